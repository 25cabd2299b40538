/*
 * Seeds app settings, a profile id and a preferred language in shared preferences, then starts
 * InitialDownloadIntentService. After idling, it checks that the categories request reached the
 * backend, that InitialDataDBManager stored two categories, and that the final friend-list request
 * was sent. The rule's StandIn is built from the a2 data directory instead of the default one.
 */
package com.lordato.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import com.lordato.data.managers.InitialDataDBManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** After a sign-in the initial download fetches the app's data step by step (the categories are kept) up to the home screen's start. */
@RunWith(AppRunner.class)
public class InitialDownloadJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/a2/data");

    @Test
    public void downloadsAndKeepsTheCategories() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The settings name the backend, feed and rewards hosts, plus a dataUpdateModel with a
        // Categories date and a SearchRadius; the expected request prefixes below use the backend
        // host given here.
        app.getSharedPreferences("CATEGORY_LIST_SHARED_PREFERENCE", Context.MODE_PRIVATE).edit()
                .putString("APP_SETTINGS_KEY", "{\"BackendURL\":\"https://backend.example/\",\"FeedBaseURL\":\"https://feed.example/\",\"RewardBackendURL\":\"https://rewards.example/\","
                        + "\"dataUpdateModel\":{\"Categories\":\"2026-12-01T00:00:00\",\"SearchRadius\":\"20\"}}")
                .commit();
        app.getSharedPreferences("Endorsement_Token", Context.MODE_PRIVATE).edit().putString("profileID", "u1").commit();
        app.getSharedPreferences("PROFILE", Context.MODE_PRIVATE).edit().putString("Pre_Language_Id", "1").commit();

        app.startService(new Intent(app, InitialDownloadIntentService.class));
        standIn.idle();

        List<String> received = standIn.backend().received();
        assertTrue(String.join("\n", received), received.stream().anyMatch(r -> r.startsWith("GET backend.example/api/categories/null/User/")));
        // A count of 2 read from the database shows the downloaded categories were stored, not
        // just requested.
        assertEquals(2, InitialDataDBManager.getInstance(app).getCategoryList(0).size());
        // the last step (the home screen's start) asks for the user's friends
        assertTrue(String.join("\n", received), received.stream().anyMatch(r -> r.startsWith("POST backend.example/api/FriendRequests/GetList")));
    }
}
