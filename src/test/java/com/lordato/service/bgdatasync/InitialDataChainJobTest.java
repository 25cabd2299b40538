package com.lordato.service.bgdatasync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.lordato.service.bgdatasync.manager.DataDownloadManager;
import com.lordato.sharedpreference.SharedPreferenceManager;

import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import standin.AppRunner;
import standin.StandIn;

/** The start's initial data download runs its worker chain, step by step, against the stand-in. */
@RunWith(AppRunner.class)
public class InitialDataChainJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void chainRunsEveryStepOnAConnectedDevice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // a device online (a validated network, which WorkManager's CONNECTED constraint asks from API 26) with its
        // battery not low: the chain's constraints
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // a signed-in user (the language step updates the user's language). signIn refreshes the session once the
        // user's details are in, as the app's sign-in does
        standIn.signIn("u-1");

        // as the splash does once the settings are in (downloadData)
        new DataDownloadManager(context).enqueueInitialDataDownloading(true);
        WorkManager work = WorkManager.getInstance(context);
        long end = System.currentTimeMillis() + 60_000;
        List<WorkInfo> steps = work.getWorkInfosForUniqueWork("initial_Data_Download").get();
        while (System.currentTimeMillis() < end && !steps.stream().allMatch(s -> s.getState().isFinished())) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            steps = work.getWorkInfosForUniqueWork("initial_Data_Download").get();
        }
        standIn.idle();

        String received = String.join("\n", standIn.backend().received());
        assertEquals(received, 6, steps.size());
        assertTrue(steps + "\n" + received, steps.stream().allMatch(s -> s.getState() == WorkInfo.State.SUCCEEDED));
        assertTrue(received, received.contains("GET settings-prod.example/Categories/MpCategories.json 200"));
        assertTrue(received, received.contains("GET backend.example/api/tabs"));
        String language = standIn.backend().stored("identity.example/api/UserLocation");
        assertTrue(language + "\n" + received, language.contains("\"UserId\":\"u-1\"") && language.contains("\"LanguageId\":\"1\""));
        assertEquals("1", SharedPreferenceManager.getString(context, "Pre_Language_Id"));
    }
}
