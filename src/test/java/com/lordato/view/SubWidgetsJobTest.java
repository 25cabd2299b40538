/*
 * Signs in, caches one bottom tab parsed by Gson whose WidgetId is 7, and launches the dashboard
 * with answers from src/test/resources/b/data. The first widget row's view-all button is clicked,
 * and standIn.follow then returns the activity that was started, which must be SubWidgetsActivity.
 * The test checks its title, that the SubWidgets request body names widget 7, and that its grid
 * holds two items.
 */
package com.lordato.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordato.model.BottomTabModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.AppRunner;
import standin.StandIn;

/** "view all" on a widget of a dashboard widget tab opens its sub-widgets screen with the sub-widgets of the backend. */
@RunWith(AppRunner.class)
public class SubWidgetsJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    @Test
    public void viewAllOpensTheWidgetsSubWidgets() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn();
        ArrayList<BottomTabModel> tabs = new Gson().fromJson("[{\"Id\":31,\"TabKey\":7,\"Name\":\"Explore\",\"SortOrder\":1,"
                + "\"TabIconUrl\":\"\",\"WidgetId\":7,\"WidgetTab\":3}]", new TypeToken<ArrayList<BottomTabModel>>() {}.getType());
        // The tab is cached before the dashboard is launched, so the dashboard builds its widget
        // tab from this entry.
        LocalCacheDataHandler.saveTabSettings(tabs);
        standIn.launch(new Intent(context, DashboardTabFragmentActivity.class));
        // idle returns an Activity, used here as the dashboard that was just launched.
        Activity dashboard = standIn.idle();
        RecyclerView widgets = dashboard.findViewById(R.id.vertical_rv);
        widgets.measure(0, 0);
        // Measuring and laying out the list creates its first widget row as child 0.
        widgets.layout(0, 0, 480, 1600);

        widgets.getChildAt(0).findViewById(R.id.general_view_view_all).performClick();
        Activity sub = standIn.follow(1, 30);

        // On failure the message joins the lines of standIn.log() to show which screens were
        // reached.
        assertTrue(String.join("\n", standIn.log()), sub instanceof SubWidgetsActivity);
        assertEquals("Islamic learning", ((TextView) sub.findViewById(com.garlaren.lordato.view.R.id.textview)).getText().toString());
        // The widget id 7 from the cached tab is sent as a string.
        assertTrue(standIn.backend().stored("backend.example/api/widgets/SubWidgets").contains("\"7\""));
        RecyclerView grid = sub.findViewById(R.id.recycle_view);
        assertEquals(2, grid.getAdapter().getItemCount());
    }
}
