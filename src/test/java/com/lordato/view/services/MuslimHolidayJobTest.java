package com.lordato.view.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** Job 3: the Muslim holidays of the backend are listed with their Islamic dates. */
@RunWith(AppRunner.class)
public class MuslimHolidayJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void listsTheHolidaysOfTheBackend() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings and a token, as the app's start gives them
        MuslimHolidayActivity activity = (MuslimHolidayActivity) standIn.launch(new Intent(context, MuslimHolidayActivity.class));
        standIn.idle();

        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("GET backend.example/api/holidays/get")));
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(3, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Start of Ramadan", ((TextView) second.findViewById(R.id.date_textview)).getText().toString());
        assertEquals("1 Ramadan 1453", ((TextView) second.findViewById(R.id.hijri_date_textview)).getText().toString());
    }
}
