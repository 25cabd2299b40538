package com.lordato.view.services;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lordato.view.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AppRunner;
import org.robolectric.RuntimeEnvironment;



import standin.StandIn;

/** Moving the Islamic calendar to another month titles the screen with that month's Hijri date. */
@RunWith(AppRunner.class)
public class IslamicCalendarJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void changingTheMonthTitlesItsFirstDay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("Endorsement_Token", Context.MODE_PRIVATE).edit()
                .putString("securityToken", "token").putString("tokenType", "Bearer").commit();
        IslamicCalendarActivity activity = (IslamicCalendarActivity) standIn.launch(new Intent(context, IslamicCalendarActivity.class));
        standIn.idle();

        // March 2024 began on 20 Shaban 1445 in the tabular calendar, a day later than the screen's
        // one-day adjustment shows it.
        activity.listener.onChangeMonth(3, 2024);

        assertEquals("19-Shaban 1445", ((TextView) activity.findViewById(R.id.hijri_month_title_textview)).getText().toString());
        assertEquals("March 01, 2024", ((TextView) activity.findViewById(R.id.month_title_textview)).getText().toString());
    }
}
