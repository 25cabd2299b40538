/*
 * Checks the prayer-times screen at a simulated Makkah fix under the Asia/Riyadh zone. Setup saves
 * the calculation, juristic and angle-base choices in shared preferences, turns location on and
 * feeds a GPS fix; teardown restores the default zone. The main test recomputes the day's times
 * with PrayTimes and the same settings and compares them with each shown row. The other tests
 * check the header place after Done in the settings dialog and run the share flow from
 * FollowingJobTest.
 */
package com.lordato.view.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.prayer.PrayTimes;
import com.lordato.view.R;
import com.lordato.view.user.FollowingJobTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AppRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import standin.StandIn;

/** The prayer-times screen lists the day's prayers for the device's place with the saved calculation settings. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone tall enough to show the six rows
public class NamazTimingJobTest {

    @Rule
    public StandIn standIn = new StandIn();
    /**
     * This holds the JVM-wide default zone, so that the change made here does not carry into later
     * tests.
     */
    private TimeZone savedZone;

    @Before
    public void placeAndSettings() {
        savedZone = TimeZone.getDefault();
        // The expected times use an offset of 3 hours, which is Riyadh's fixed UTC+3;
        // Calendar.getInstance and the time formatter also use this default zone, so both sides
        // work in the same zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings and a token, as the app's start gives them
        // These saved values are what the screen reads; calculation method 4 and juristic method 1
        // are set again on the expected PrayTimes below.
        SharedPreferenceManager.saveInt(context, 4, "NAMAZ_CALCULATION_METHOD");
        SharedPreferenceManager.saveInt(context, 1, "NAMAZ_JURISTIC_METHOD");
        SharedPreferenceManager.saveInt(context, 0, "NAMAZ_ANGLE_BASE_METHOD");
        // Location mode is switched on in secure settings before the fix is simulated, so the
        // screen's location lookup sees location as enabled.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Location makkah = new Location(LocationManager.GPS_PROVIDER);
        makkah.setLatitude(21.4225);
        makkah.setLongitude(39.8262);
        // Stamping the fix with the current time makes it a fresh fix, not an old one.
        makkah.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(makkah);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void listsTodaysPrayersWithoutSunsetForTheDevicesPlace() {
        Context context = RuntimeEnvironment.getApplication();
        NamazTimingActivity activity = (NamazTimingActivity) standIn.launch(new Intent(context, NamazTimingActivity.class));
        standIn.idle();

        PrayTimes expected = new PrayTimes(context);
        expected.setCalcMethod(4);
        expected.setAsrJuristic(1);
        ArrayList<Date> times = expected.getPrayerTimes(Calendar.getInstance(), 21.4225, 39.8262, 3);
        // kk gives hours 1 to 24, so a time at midnight shows as 24:00.
        SimpleDateFormat hhmm = new SimpleDateFormat("kk:mm");

        RecyclerView list = activity.findViewById(R.id.recycle_view);
        assertEquals(6, list.getAdapter().getItemCount());
        String[] names = {"Fajr", "Sunrise", "Dhuhr", "Asr", "Maghrib", "Isha"};
        // This maps each row to its index in times; index 4 is skipped, so for example the Maghrib
        // row (row 4) is compared with times.get(5).
        int[] index = {0, 1, 2, 3, 5, 6};
        for (int row = 0; row < 6; row++) {
            android.view.View item = list.getLayoutManager().findViewByPosition(row);
            assertEquals(names[row], ((TextView) item.findViewById(R.id.namaz_name_text_view)).getText().toString());
            assertEquals(hhmm.format(times.get(index[row])),
                    ((TextView) item.findViewById(R.id.namaz_value_text_views)).getText().toString());
        }
    }

    /** Settings: Done in the settings keeps the device's place, as geocoding named it, in the header. */
    @Test
    public void theSettingsDoneKeepsThePlaceInTheHeader() {
        NamazTimingActivity activity = (NamazTimingActivity) standIn.launch(new Intent(RuntimeEnvironment.getApplication(), NamazTimingActivity.class));
        standIn.idle();

        activity.findViewById(com.garlaren.lordato.view.R.id.right_button_header).performClick();
        // The latest dialog is the settings dialog that the header button has just shown.
        Dialog settings = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.right_text_header).performClick();
        standIn.idle();

        // The expected text is the name that geocoding returns in the test environment for the
        // simulated fix.
        assertEquals("Lahore, Punjab, Pakistan", ((TextView) activity.findViewById(R.id.location_text_view)).getText().toString());
    }

    @Test
    public void sharesTheAppWithTheUsersNameByEachChoiceOfTheShareToggle() {
        // Signing in as u1 gives the share text a user's name.
        standIn.signIn("u1");
        NamazTimingActivity activity = (NamazTimingActivity) standIn.launch(new Intent(RuntimeEnvironment.getApplication(), NamazTimingActivity.class));
        standIn.idle();
        FollowingJobTest.eachShareChoiceSendsTheUsersNameAndTheStoreLink(standIn, activity);
    }
}
