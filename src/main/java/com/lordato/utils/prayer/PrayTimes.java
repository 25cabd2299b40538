package com.lordato.utils.prayer;

import android.content.Context;

import com.lordato.view.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Computes the day's prayer times (Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha) for a place
 * and date from the sun's position, with the calculation settings of {@link PrayerConstant}.
 */
public class PrayTimes {

    /**
     * Per calculation method: Fajr angle, Maghrib (0 = angle, 1 = minutes after sunset) and its
     * value, Isha (0 = angle, 1 = minutes after Maghrib) and its value. Indexed by CAL_*.
     */
    private static final double[][] METHOD_PARAMS = {
            {16, 0, 4, 0, 14},      // Jafari
            {18, 1, 0, 0, 18},      // Karachi
            {15, 1, 0, 0, 15},      // ISNA
            {18, 1, 0, 0, 17},      // MWL
            {18.5, 1, 0, 1, 90},    // Makkah
            {19.5, 1, 0, 0, 17.5},  // Egypt
            {17.7, 0, 4.5, 0, 14},  // Tehran
            {18, 1, 0, 0, 17},      // Custom
    };
    private static final double SUN_ANGLE = 0.833;

    private final Context context;
    private int timeFormat = PrayerConstant.TIME_24;
    private int calcMethod = PrayerConstant.CAL_MWL;
    private int asrJuristic = PrayerConstant.JURISTIC_SHAFII;
    private int adjustHighLats = PrayerConstant.ANGLE_BASE;
    private double latitude;
    private double julianDate;
    private ArrayList<Date> lastTimes;
    private int currentPrayerIndex;

    public ArrayList<String> nNamesList;
    public ArrayList<Date> nTimesList;

    public PrayTimes(Context context) {
        this.context = context;
    }

    public void setTimeFormat(int timeFormat) {
        if (timeFormat >= PrayerConstant.TIME_12 && timeFormat <= PrayerConstant.TIME_FLOATING)
            this.timeFormat = timeFormat;
    }

    public void setCalcMethod(int calcMethod) {
        if (calcMethod >= 0 && calcMethod < METHOD_PARAMS.length) this.calcMethod = calcMethod;
    }

    public void setAsrJuristic(int asrJuristic) {
        if (asrJuristic == PrayerConstant.JURISTIC_SHAFII || asrJuristic == PrayerConstant.JURISTIC_HANAFI)
            this.asrJuristic = asrJuristic;
    }

    public void setAdjustHighLats(int adjustHighLats) {
        if (adjustHighLats >= PrayerConstant.ANGLE_BASE && adjustHighLats <= PrayerConstant.ANGLE_NONE)
            this.adjustHighLats = adjustHighLats;
    }

    /** The names of the times, in the order of {@link #getPrayerTimes}. */
    public ArrayList<String> getTimeNames() {
        int[] ids = {R.string.fajr_title, R.string.sunrise_title, R.string.dhuhr_title, R.string.asr_title,
                R.string.sunset_title, R.string.maghrib_title, R.string.isha_title};
        ArrayList<String> names = new ArrayList<>();
        for (int id : ids) names.add(context.getString(id));
        return names;
    }

    /**
     * The seven times of the given calendar's day at the place, each rounded to the minute; null
     * where the sun never reaches the needed angle and no high-latitude rule applies.
     *
     * @param timeZone the place's offset from UTC in hours
     */
    public ArrayList<Date> getPrayerTimes(Calendar date, double lat, double lng, double timeZone) {
        int year = date.get(Calendar.YEAR), month = date.get(Calendar.MONTH), day = date.get(Calendar.DAY_OF_MONTH);
        latitude = lat;
        julianDate = julian(year, month + 1, day) - lng / (15 * 24.0);
        double[] times = {5, 6, 12, 13, 18, 18, 18};
        for (int i = 0; i < 2; i++) times = computeTimes(times);
        adjustTimes(times, lng, timeZone);

        GregorianCalendar utcMidnight = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utcMidnight.clear();
        utcMidnight.set(year, month, day);
        long base = utcMidnight.getTimeInMillis();
        ArrayList<Date> result = new ArrayList<>();
        for (double t : times) {
            result.add(Double.isNaN(t) ? null : new Date(base + Math.round((t - timeZone) * 60) * 60000L));
        }
        lastTimes = result;
        return new ArrayList<>(result);
    }

    /** Index of the next prayer (not sunrise or sunset) after the given time in the last computed day; 0 when all have passed. */
    public int nextTimeIndex(Context context, Calendar now) {
        return nextTimeIndex(context, now, lastTimes, getTimeNames());
    }

    public static int nextTimeIndex(Context context, Calendar now, ArrayList<Date> times, ArrayList<String> names) {
        if (times == null) return 0;
        String sunrise = context.getString(R.string.sunrise_title);
        String sunset = context.getString(R.string.sunset_title);
        for (int i = 0; i < times.size() && i < names.size(); i++) {
            if (names.get(i).equals(sunrise) || names.get(i).equals(sunset) || times.get(i) == null) continue;
            if (times.get(i).getTime() > now.getTimeInMillis()) return i;
        }
        return 0;
    }

    public int getCurrentPrayerIndex() {
        return currentPrayerIndex;
    }

    public void setCurrentPrayerIndex(int currentPrayerIndex) {
        this.currentPrayerIndex = currentPrayerIndex;
    }

    public ArrayList<String> getnNamesList() {
        return nNamesList;
    }

    public void setnNamesList(ArrayList<String> nNamesList) {
        this.nNamesList = nNamesList;
    }

    public ArrayList<Date> getnTimesList() {
        return nTimesList;
    }

    public void setnTimesList(ArrayList<Date> nTimesList) {
        this.nTimesList = nTimesList;
    }

    // ---- the sun's position and the times (hours, local solar day) ----

    private double[] computeTimes(double[] t) {
        double[] p = METHOD_PARAMS[calcMethod];
        return new double[]{
                sunAngleTime(p[0], t[0] / 24, true),
                sunAngleTime(SUN_ANGLE, t[1] / 24, true),
                midDay(t[2] / 24),
                asrTime(1 + asrJuristic, t[3] / 24),
                sunAngleTime(SUN_ANGLE, t[4] / 24, false),
                p[1] == 0 ? sunAngleTime(p[2], t[5] / 24, false) : t[5],
                p[3] == 0 ? sunAngleTime(p[4], t[6] / 24, false) : t[6],
        };
    }

    private void adjustTimes(double[] t, double lng, double timeZone) {
        for (int i = 0; i < t.length; i++) t[i] += timeZone - lng / 15;
        double[] p = METHOD_PARAMS[calcMethod];
        if (p[1] == 1) t[5] = t[4] + p[2] / 60;
        if (p[3] == 1) t[6] = t[5] + p[4] / 60;
        if (adjustHighLats == PrayerConstant.ANGLE_NONE) return;
        double night = fixHour(t[1] - t[4]);
        double fajrPortion = nightPortion(p[0], night);
        if (Double.isNaN(t[0]) || fixHour(t[1] - t[0]) > fajrPortion) t[0] = t[1] - fajrPortion;
        if (p[1] == 0) {
            double portion = nightPortion(p[2], night);
            if (Double.isNaN(t[5]) || fixHour(t[5] - t[4]) > portion) t[5] = t[4] + portion;
        }
        if (p[3] == 0) {
            double portion = nightPortion(p[4], night);
            if (Double.isNaN(t[6]) || fixHour(t[6] - t[4]) > portion) t[6] = t[4] + portion;
        }
    }

    private double nightPortion(double angle, double night) {
        if (adjustHighLats == PrayerConstant.ONE_SEVENTH) return night / 7;
        if (adjustHighLats == PrayerConstant.MIDDLE_OF_NIGHT) return night / 2;
        return angle / 60 * night;
    }

    /** Time at which the sun is the given angle below the horizon, before (ccw) or after noon. */
    private double sunAngleTime(double angle, double dayFraction, boolean beforeNoon) {
        double decl = sunPosition(julianDate + dayFraction)[0];
        double noon = midDay(dayFraction);
        double cos = (-dsin(angle) - dsin(decl) * dsin(latitude)) / (dcos(decl) * dcos(latitude));
        double span = Math.toDegrees(Math.acos(cos)) / 15;
        return noon + (beforeNoon ? -span : span);
    }

    /** Asr: an object's shadow is its noon shadow plus factor times its length. */
    private double asrTime(int factor, double dayFraction) {
        double decl = sunPosition(julianDate + dayFraction)[0];
        double altitude = Math.toDegrees(Math.atan(1 / (factor + Math.tan(Math.toRadians(Math.abs(latitude - decl))))));
        return sunAngleTime(-altitude, dayFraction, false);
    }

    private double midDay(double dayFraction) {
        return fixHour(12 - sunPosition(julianDate + dayFraction)[1]);
    }

    /** {declination in degrees, equation of time in hours} at a Julian date. */
    private static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = fixAngle(357.529 + 0.98560028 * d);
        double q = fixAngle(280.459 + 0.98564736 * d);
        double l = fixAngle(q + 1.915 * dsin(g) + 0.020 * dsin(2 * g));
        double e = 23.439 - 0.00000036 * d;
        double ra = fixHour(Math.toDegrees(Math.atan2(dcos(e) * dsin(l), dcos(l))) / 15);
        double decl = Math.toDegrees(Math.asin(dsin(e) * dsin(l)));
        double eqt = q / 15 - ra;
        eqt -= 24 * Math.round(eqt / 24);
        return new double[]{decl, eqt};
    }

    private static double julian(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    private static double dsin(double deg) {
        return Math.sin(Math.toRadians(deg));
    }

    private static double dcos(double deg) {
        return Math.cos(Math.toRadians(deg));
    }

    private static double fixAngle(double a) {
        a = a - 360 * Math.floor(a / 360);
        return a < 0 ? a + 360 : a;
    }

    private static double fixHour(double h) {
        h = h - 24 * Math.floor(h / 24);
        return h < 0 ? h + 24 : h;
    }
}
