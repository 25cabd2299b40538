package com.lordato.view;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.lordato.view.services.SignedInScreen;
import standin.AppRunner;
import standin.StandIn;

/** The old event detail screen loads its event from the tickets host and shows it with its dates and venue. */
@RunWith(AppRunner.class)
public class SalamEventDetailJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void showsTheEventOfTheTicketsHost() {
        SalamEventDetailActivity activity = SignedInScreen.open(standIn, SalamEventDetailActivity.class, "GET tickets.example/api/Merchandise/Detail/");
        assertEquals("Family iftar", ((TextView) activity.findViewById(R.id.event_title)).getText().toString());
        assertEquals("By Community centre", ((TextView) activity.findViewById(R.id.arranged_by_text_view)).getText().toString());
        ViewGroup info = activity.findViewById(R.id.add_event_info_layout);
        assertEquals(2, info.getChildCount()); // the date row and the venue row
        assertEquals("Town hall", ((TextView) info.getChildAt(1).findViewById(R.id.event_date_text_view)).getText().toString());
    }
}
