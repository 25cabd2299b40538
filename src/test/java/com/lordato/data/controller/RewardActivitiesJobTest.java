/*
 * Drives RewardController's reward-activities step directly through an RxJava Single, with only
 * the app settings and a profile id seeded in shared preferences. It then checks the worker result
 * the step emitted and the request the StandIn backend recorded.
 */
package com.lordato.data.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.work.ListenableWorker;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** The start's reward-activities step asks the rewards host and completes its worker for a user who has no chat contact yet. */
@RunWith(AppRunner.class)
public class RewardActivitiesJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void userWithoutChatContactStillCompletesTheStep() {
        Application app = RuntimeEnvironment.getApplication();
        // The settings JSON names the rewards host; the assertion below expects a request to that
        // host, so changing RewardBackendURL means changing the expected prefix too.
        app.getSharedPreferences("CATEGORY_LIST_SHARED_PREFERENCE", Context.MODE_PRIVATE).edit()
                .putString("APP_SETTINGS_KEY", "{\"BackendURL\":\"https://backend.example/\",\"RewardBackendURL\":\"https://rewards.example/\"}")
                .commit();
        app.getSharedPreferences("Endorsement_Token", Context.MODE_PRIVATE).edit().putString("profileID", "u1").commit();

        List<Object> results = new ArrayList<>();
        // Single.create hands its emitter to getRewardActivities, and both the success and the
        // error callback add to results, so an error shows up in the assertion message instead of
        // being thrown.
        Single.<ListenableWorker.Result>create(emitter -> new RewardController(null).getRewardActivities(emitter))
                .subscribe(results::add, results::add);
        // results is read only after standIn.idle(), so the step's queued work can finish first.
        standIn.idle();

        assertEquals(results.toString(), ListenableWorker.Result.success(), results.get(0));
        assertTrue(standIn.backend().received().toString(),
                standIn.backend().received().stream().anyMatch(r -> r.startsWith("GET rewards.example/programactivities/1/")));
    }
}
