package standin.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import standin.AppRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 2 of the start (issue 3): the manifest's Application and launcher fetch the settings, the countries and the tab
 * settings from the backend stand-in and open the Dashboard with the tabs the stand-in lists.
 */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {
    @Rule
    public StandIn standIn = new StandIn();

    @After
    public void stopKoin() {
        GlobalContextExtKt.stopKoin(); // Koin is process-wide: the next test's Application starts it again
    }

    @Test
    public void launcherReachesTheDashboardWithTheTabsOfTheSettings() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        standIn.launch(launcher);
        Activity top = standIn.follow(3, 60);

        assertEquals(standIn.log().toString(), "com.lordato.view.DashboardTabFragmentActivity",
                top == null ? null : top.getClass().getName());
        List<String> requests = standIn.backend().received();
        for (String call : new String[]{"GET settings.example/Settings/AppSettingsV3.json",
                "POST backend.example/api/Countries/AllCountries", "GET backend.example/api/tabs"}) {
            assertTrue(call + " in " + requests, requests.stream().anyMatch(r -> r.startsWith(call) && r.endsWith(" 200")));
        }
        AHBottomNavigation tabs = find(top.getWindow().getDecorView(), AHBottomNavigation.class);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getItemsCount(); i++) titles.add(tabs.getItem(i).getTitle(top));
        assertEquals(Arrays.asList("Videos", "Discover", "Bazar", "Chat", "Services"), titles);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
