package standin.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import standin.AppRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start: the manifest's Application and launcher fetch the settings, the countries and the tab
 * settings from the backend stand-in and open the Dashboard with the tabs the stand-in lists; each tab's icon (the
 * bar shows no titles) tells it apart from the others, and the selected one from the rest.
 */
@RunWith(AppRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the icons' real pixels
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

        // the first tab is selected; a tap on the second selects it: every tab seen unselected, two selected
        List<Bitmap> first = icons(tabs);
        standIn.tap(top, tabs.getViewAtPosition(1));
        standIn.idle();
        assertEquals(1, tabs.getCurrentItem());
        List<Bitmap> second = icons(tabs), off = new ArrayList<>(first);
        off.set(0, second.get(0));
        for (int i = 0; i < off.size(); i++) {
            for (int j = i + 1; j < off.size(); j++) assertFalse(titles.get(i) + " looks like " + titles.get(j), off.get(i).sameAs(off.get(j)));
        }
        assertFalse("the two selected tabs look alike", first.get(0).sameAs(second.get(1)));
        assertFalse("Videos looks the same selected", first.get(0).sameAs(off.get(0)));
        assertFalse("Discover looks the same selected", second.get(1).sameAs(off.get(1)));
    }

    /** Each tab's icon as the bar draws it. */
    private static List<Bitmap> icons(AHBottomNavigation tabs) {
        List<Bitmap> icons = new ArrayList<>();
        for (int i = 0; i < tabs.getItemsCount(); i++) {
            ImageView icon = find(tabs.getViewAtPosition(i), ImageView.class);
            Bitmap b = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
            icon.draw(new Canvas(b));
            icons.add(b);
        }
        return icons;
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
