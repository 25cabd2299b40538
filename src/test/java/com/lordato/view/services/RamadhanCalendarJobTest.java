/*
 * Checks the Ramadan calendar screen. A widget holding a six-entry matrix, a start date, a server
 * day and a calendar id is placed in the shared map before launch. The screen must then show six
 * cells and the widget's title. A tap on the fourth cell must set the first-click flag and post an
 * activity carrying that cell's date and the calendar id.
 */
package com.lordato.view.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.application.SharedInstance;
import com.lordato.model.HomeWidgetModel;
import com.lordato.model.NewsModel;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** The Ramadan calendar shows its days and a tap on today posts the day's activity. */
@RunWith(AppRunner.class)
public class RamadhanCalendarJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void todayPostsTheDaysActivity() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings and a token, as the app's start gives them
        NewsModel calendar = new NewsModel();
        calendar.setCalendarMatrix(new int[]{0, 1, 2, 3, 4, 5});
        calendar.setRamadanStartDate("2026-02-18");
        calendar.setServerToday("2026-02-20");
        calendar.setCalendarId(4);
        HomeWidgetModel widget = new HomeWidgetModel();
        widget.setTitle("Ramadan calendar");
        widget.setDynamic(calendar);
        // The widget goes into the shared map before launch because the intent carries no extras;
        // the screen is to find it under this key.
        SharedInstance.getInstance().getSharedHashMap().put("Intent_Cal_Matrix", widget);

        RamadhanCalendarActivity activity = (RamadhanCalendarActivity) standIn.launch(new Intent(context, RamadhanCalendarActivity.class));
        RecyclerView grid = activity.findViewById(R.id.recycle_view);
        // Six cells, one per entry of the matrix set above.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals("Ramadan calendar", ((TextView) activity.findViewById(com.garlaren.lordato.view.R.id.textview)).getText().toString());

        // getChildAt counts from 0, so this taps the fourth cell.
        grid.getChildAt(3).performClick(); // day 3: today
        standIn.idle();

        assertTrue(SharedPreferenceManager.getFlag(activity, "CALENDAR_FIRST_CLICK"));
        String posted = standIn.backend().stored("backend.example/api/RamadanCalendar/Activity");
        // The expected date 2026-02-21 is the start date 2026-02-18 plus the tapped position 3. On
        // failure, the message lists every request received followed by the posted body.
        assertTrue(String.join("\n", standIn.backend().received()) + posted, posted.contains("\"UTCDate\":\"2026-02-21\"")
                && posted.contains("\"CalendarId\":4"));
    }
}
