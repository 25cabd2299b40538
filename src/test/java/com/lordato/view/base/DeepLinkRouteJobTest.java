package com.lordato.view.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordato.application.SharedInstance;
import com.lordato.model.BottomTabModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;
import com.lordato.view.register.SplashScreenActivity;
import com.lordato.view.services.NamazTimingActivity;
import com.lordato.viewmodels.SplashViewModel;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** Deep links: a screen that needs a session, opened without one, sends the app to its start (deepLinkRoute). */
@RunWith(AppRunner.class)
public class DeepLinkRouteJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** The kept key lives in a static map that outlives the test's process: gone, as in a new process. */
    @After
    public void forgetTheKey() {
        SharedInstance.getInstance().getSharedHashMap().remove(RuntimeEnvironment.getApplication().getString(R.string.NAMAZ_TIMING_DEEP_LINK_URL));
    }

    @Test
    public void guestOpeningPrayerTimesIsSentToTheStartWithTheScreenKept() {
        // a guest (no token, as a new process without a sign-in) with the settings the splash fetched
        Context context = RuntimeEnvironment.getApplication();
        new SplashViewModel().fetchAppSettings();
        standIn.idle();
        // the dashboard with the spirituality tab (key 3): its prayer banner's "view all" opens the prayer times
        ArrayList<BottomTabModel> tabs = new Gson().fromJson("[{\"Id\":1,\"TabKey\":3,\"WidgetTab\":0,\"Name\":\"Spirituality\",\"SortOrder\":1}]",
                new TypeToken<ArrayList<BottomTabModel>>() {}.getType());
        LocalCacheDataHandler.saveTabSettings(tabs);
        Activity dashboard = standIn.launch(new Intent(context, DashboardTabFragmentActivity.class));
        standIn.idle();
        dashboard.findViewById(R.id.view_all_tv).performClick();
        Intent toTimes = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(NamazTimingActivity.class.getName(), toTimes.getComponent().getClassName());

        // without a session the screen routes (BaseActivity.deepLinkRoute): its link key kept for after the start,
        // the splash started and the task closed
        Activity times = standIn.launch(toTimes);
        String key = context.getString(R.string.NAMAZ_TIMING_DEEP_LINK_URL);
        assertEquals(key, SharedInstance.getInstance().getSharedHashMap().get(key));
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(times).getNextStartedActivity().getComponent().getClassName());
        assertTrue(times.isFinishing());
    }
}
