/*
 * Pins the default time zone to Asia/Riyadh around the test, seeds one Spirituality tab and a
 * simulated GPS fix at Makkah, and launches the dashboard. It then compares the banner's first
 * word with the prayer name that a separate PrayTimes computes for the same place and moment. The
 * @Before and @After pair keeps the zone change from leaking into other tests, because
 * TimeZone.setDefault is process-wide.
 */
package com.lordato.fragment.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordato.model.BottomTabModel;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.prayer.PrayTimes;
import com.lordato.view.DashboardTabFragmentActivity;
import com.lordato.view.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import standin.AppRunner;
import standin.StandIn;

/** The dashboard's spirituality tab shows the upcoming prayer of the device's place, computed by PrayTimes. */
@RunWith(AppRunner.class)
public class PrayerBannerJobTest {

    @Rule
    public StandIn standIn = new StandIn();
    private TimeZone savedZone;

    @Before
    public void place() {
        savedZone = TimeZone.getDefault();
        // The expected PrayTimes below reads the current time through Calendar.getInstance(),
        // which uses the default zone, so fixing the zone keeps local time the same for the
        // coordinates on every machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void spiritualityTabShowsTheUpcomingPrayer() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings and a token, as the app's start gives them
        ArrayList<BottomTabModel> tabs = new Gson().fromJson("[{\"Id\":1,\"TabKey\":3,\"WidgetTab\":0,\"Name\":\"Spirituality\",\"SortOrder\":1}]",
                new TypeToken<ArrayList<BottomTabModel>>() {}.getType());
        LocalCacheDataHandler.saveTabSettings(tabs); // as the sign-in saves the tabs of api/tabs
        // Location mode is switched to high accuracy before the fix is simulated, so location
        // counts as enabled on the device.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Location makkah = new Location(LocationManager.GPS_PROVIDER);
        makkah.setLatitude(21.4225);
        makkah.setLongitude(39.8262);
        makkah.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(makkah);

        standIn.launch(new Intent(context, DashboardTabFragmentActivity.class));
        Activity dashboard = standIn.idle();

        PrayTimes expected = new PrayTimes(context);
        // Uses the same coordinates as the simulated fix; if one pair changes without the other,
        // the expected name and the banner can differ.
        expected.getPrayerTimes(Calendar.getInstance(), 21.4225, 39.8262, 3);
        String upcoming = expected.getTimeNames().get(expected.nextTimeIndex(context, Calendar.getInstance()));
        String banner = ((TextView) dashboard.findViewById(R.id.prayer_name_textView)).getText().toString();
        // Only the text before the first space is compared; if the banner has no space, indexOf
        // returns -1 and substring throws.
        assertEquals(upcoming, banner.substring(0, banner.indexOf(' ')));
    }
}
