/*
 * Tests PrayTimes on fixed dates and coordinates. compute asks for a day's seven times and formats
 * each one in the same zone, which makes the lists comparable as strings. The tests change one
 * setting at a time (calculation method, Asr rule, high-latitude rule) and check how the times
 * move. Index 0 is Fajr, 1 is sunrise, 3 is Asr, 5 is Maghrib and 6 is Isha.
 */
package com.lordato.utils.prayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** Expected times were worked out by hand from the same solar formulas (declination, equation of time, hour angle). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrayTimesTest {

    private static String hhmm(Date date, String zone) {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm");
        f.setTimeZone(TimeZone.getTimeZone(zone));
        return f.format(date);
    }

    private static ArrayList<String> compute(PrayTimes p, int y, int m, int d, double lat, double lng, double tz, String zone) {
        Calendar cal = new GregorianCalendar(TimeZone.getTimeZone(zone));
        // clear zeroes the seconds, milliseconds and every other field, so only the date and the
        // noon set below count.
        cal.clear();
        // Calendar months start at zero, so March is passed as 2.
        cal.set(y, m - 1, d, 12, 0);
        ArrayList<String> out = new ArrayList<>();
        // A time the method cannot give stays null rather than being formatted, as with Fajr under
        // ANGLE_NONE.
        for (Date t : p.getPrayerTimes(cal, lat, lng, tz)) out.add(t == null ? null : hhmm(t, zone));
        return out;
    }

    @Test
    public void makkahAtEquinoxWithMuslimWorldLeagueAndBothAsrRules() {
        PrayTimes p = new PrayTimes(RuntimeEnvironment.getApplication());
        p.setCalcMethod(PrayerConstant.CAL_MWL);
        p.setAsrJuristic(PrayerConstant.JURISTIC_SHAFII);
        assertEquals("[05:11, 06:25, 12:28, 15:53, 18:32, 18:32, 19:42]",
                compute(p, 2024, 3, 20, 21.4225, 39.8262, 3, "GMT+3").toString());
        // Hanafi Asr waits for a shadow twice an object's length, where Shafii waits for one
        // length, so Asr falls later: 16:50 against 15:53.
        p.setAsrJuristic(PrayerConstant.JURISTIC_HANAFI);
        assertEquals("16:50", compute(p, 2024, 3, 20, 21.4225, 39.8262, 3, "GMT+3").get(3));
        // Umm al-Qura: Isha a fixed 90 minutes after Maghrib
        p.setCalcMethod(PrayerConstant.CAL_MAKKAH);
        ArrayList<String> t = compute(p, 2024, 3, 20, 21.4225, 39.8262, 3, "GMT+3");
        assertEquals("18:32", t.get(5));
        // 18:32 plus 90 minutes gives 20:02.
        assertEquals("20:02", t.get(6));
    }

    @Test
    public void highLatitudeSummerUsesTheAngleBasedNightPortionOrLeavesFajrUnset() {
        PrayTimes p = new PrayTimes(RuntimeEnvironment.getApplication());
        p.setCalcMethod(PrayerConstant.CAL_MWL);
        p.setAdjustHighLats(PrayerConstant.ANGLE_BASE);
        // At 55.68° N in late June the sun sinks only about 11° below the horizon, short of the
        // Fajr angle. Fajr therefore needs the night-portion rule, and without that rule index 0
        // is null.
        ArrayList<String> t = compute(p, 2024, 6, 21, 55.6761, 12.5683, 2, "GMT+2");
        assertEquals("02:29", t.get(0));
        assertEquals("04:25", t.get(1));
        assertEquals("21:58", t.get(4));
        assertEquals("23:48", t.get(6));
        p.setAdjustHighLats(PrayerConstant.ANGLE_NONE);
        assertNull(compute(p, 2024, 6, 21, 55.6761, 12.5683, 2, "GMT+2").get(0));
    }

    @Test
    public void nextTimeIndexSkipsSunriseAndWrapsToFajr() {
        PrayTimes p = new PrayTimes(RuntimeEnvironment.getApplication());
        p.setCalcMethod(PrayerConstant.CAL_MWL);
        // The result is discarded; the call runs getPrayerTimes on p before nextTimeIndex, which
        // is given only a context and a time.
        compute(p, 2024, 3, 20, 21.4225, 39.8262, 3, "GMT+3");
        Calendar now = new GregorianCalendar(TimeZone.getTimeZone("GMT+3"));
        now.clear();
        now.set(2024, 2, 20, 6, 0);
        // At 06:00 the next time is Dhuhr (2), because sunrise at 06:25 is skipped. At 18:00 it is
        // Maghrib (5), and at 21:00, after Isha at 19:42, it wraps to Fajr (0).
        assertEquals(2, p.nextTimeIndex(RuntimeEnvironment.getApplication(), now));
        now.set(2024, 2, 20, 18, 0);
        assertEquals(5, p.nextTimeIndex(RuntimeEnvironment.getApplication(), now));
        now.set(2024, 2, 20, 21, 0);
        assertEquals(0, p.nextTimeIndex(RuntimeEnvironment.getApplication(), now));
    }
}
