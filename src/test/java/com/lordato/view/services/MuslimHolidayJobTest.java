/*
 * Opens the holidays screen through SignedInScreen.open, giving the GET request it should have
 * sent. It then reads the list's adapter directly: three holidays, and the second one's name and
 * Hijri date.
 */
package com.lordato.view.services;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.AppRunner;
import standin.StandIn;

/** The Muslim holidays of the backend are listed with their Islamic dates. */
@RunWith(AppRunner.class)
public class MuslimHolidayJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void listsTheHolidaysOfTheBackend() {
        MuslimHolidayActivity activity = SignedInScreen.open(standIn, MuslimHolidayActivity.class, "GET backend.example/api/holidays/get");
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(3, list.getAdapter().getCount());
        // Calling getView with a null convertView inflates a fresh row for position 1, so no
        // layout pass is needed.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Start of Ramadan", ((TextView) second.findViewById(R.id.date_textview)).getText().toString());
        assertEquals("1 Ramadan 1453", ((TextView) second.findViewById(R.id.hijri_date_textview)).getText().toString());
    }
}
