/*
 * Opens the event detail screen for event 1 and checks what its actions hand to other apps.
 * openEvent signs in, launches the screen with the event id extra and waits. binding then reads
 * the screen's data binding from the content view's first child. Each test clicks a view and reads
 * the intent Robolectric recorded as started next. The full-day test builds its own StandIn on
 * another data folder and runs the same steps inside it.
 */
package com.lordato.view.salamevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.databinding.DataBindingUtil;

import com.lordato.view.databinding.ActivitySalamEventsDetailBinding;
import com.lordato.view.location.LiveMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AppRunner;
import standin.StandIn;

/** Detail: an event opened by its id (as notifications do) shows its title; directions open the live map at its venue. */
@RunWith(AppRunner.class)
public class SalamEventsDetailJobTest {

    /**
     * Shared by the two tests that use the default data; the full-day test uses its own host.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /** Event 1 opened by its id, signed in with the settings and a token as the app's start gives them. */
    private static Activity openEvent(StandIn host) {
        host.signIn();
        Activity activity = host.launch(new Intent(RuntimeEnvironment.getApplication(), SalamEventsDetailActivity.class).putExtra("SPEVENTDETAIL", "1"));
        host.idle();
        return activity;
    }

    /**
     * The layout is the first child of android.R.id.content, so its binding is found from that
     * view.
     */
    private static ActivitySalamEventsDetailBinding binding(Activity activity) {
        return DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void showsTheEventAndGivesDirectionsToItsVenue() {
        Activity activity = openEvent(standIn);

        // The detail is fetched by the id extra, which appears as the last path segment.
        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("GET tickets.example/api/merchandise/detail/1")));
        ActivitySalamEventsDetailBinding binding = binding(activity);
        assertEquals("Eid family day", binding.salamEventsDetail.title.getText().toString());

        // Directions start LiveMap with the venue's name and its coordinates as string extras.
        binding.salamEventsDetail.tvGetDirection.performClick();
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveMap.class.getName(), map.getComponent().getClassName());
        assertEquals("Community hall 1", map.getStringExtra("locationName"));
        assertEquals("55.6761", map.getStringExtra("lat"));
        assertEquals("12.5683", map.getStringExtra("lng"));
    }

    /** Calendar, share: the date row hands the event to a calendar app; the menu's share hands its title and link to a share chooser. */
    @Test
    public void addsTheEventToTheCalendarAndSharesIt() {
        Activity activity = openEvent(standIn);
        ActivitySalamEventsDetailBinding binding = binding(activity);

        // The date row's click starts an ACTION_EDIT on the calendar events URI, carrying title,
        // location and the begin and end times in milliseconds.
        binding.salamEventsDetail.dataLayout.performClick();
        Intent calendar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        assertEquals("Eid family day", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Community hall 1", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        assertEquals(1932890400000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0)); // 2031-04-02 10:00 UTC
        assertEquals(1932912000000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));   // 16:00 UTC

        // The header's right button shows a bottom sheet. Its share button is the third child of
        // the sheet's first child, and the text check below catches a change in that order.
        activity.findViewById(com.lordato.view.R.id.right_button_header).performClick();
        String share = activity.getString(com.lordato.view.R.string.d_share);
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        View button = ((ViewGroup) sheet.getChildAt(0)).getChildAt(2);
        assertEquals(share, ((Button) button).getText().toString());
        button.performClick();
        // The share is wrapped in a chooser, and the ACTION_SEND inside carries the title, a
        // space, then the event's link ending in its id.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Eid family day https://events.example/event/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A full-day event still hands its day to the calendar app. */
    @Test
    public void addsAFullDayEventToTheCalendarOnItsDay() throws Throwable {
        // A @Rule field cannot take a folder per test, so this host is applied by hand around a
        // Statement.
        StandIn host = new StandIn("src/test/resources/d3/data"); // the event is a full-day one
        host.apply(new Statement() {
            @Override
            public void evaluate() {
                ActivitySalamEventsDetailBinding binding = binding(openEvent(host));

                binding.salamEventsDetail.dataLayout.performClick();
                Intent calendar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // A full-day event sets the all-day flag and keeps the same begin time as the
                // timed event.
                assertTrue(calendar.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false));
                assertEquals(1932890400000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0)); // 2031-04-02
            }
        }, Description.EMPTY).evaluate();
    }
}
