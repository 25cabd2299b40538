// Stand-in for the com.sahaab hijri calendar library (not served): Hijri dates by the tabular (civil) Islamic calendar.
package com.sahaab.hijricalendar;

import java.util.Calendar;

public class HijriCalendarDate {

    private static final String[] MONTHS = {"Muharram", "Safar", "Rabi al-Awwal", "Rabi al-Thani",
            "Jumada al-Awwal", "Jumada al-Thani", "Rajab", "Shaban", "Ramadan", "Shawwal",
            "Dhul Qadah", "Dhul Hijjah"};
    private static final double EPOCH = 1948439.5;

    /** "day month year" of the Hijri date of the calendar's day moved by adjustDays. */
    public static String getSimpleDate(Calendar calendar, int adjustDays) {
        int[] h = toHijri(calendar, adjustDays);
        return h[2] + " " + MONTHS[h[1] - 1] + " " + h[0];
    }

    public static String getSimpleDateDay(Calendar calendar, int adjustDays) {
        return String.valueOf(toHijri(calendar, adjustDays)[2]);
    }

    public static String getSimpleDateMonth(Calendar calendar, int adjustDays) {
        return MONTHS[toHijri(calendar, adjustDays)[1] - 1];
    }

    public static String getSimpleDateYear(Calendar calendar, int adjustDays) {
        return String.valueOf(toHijri(calendar, adjustDays)[0]);
    }

    /** {year, month 1..12, day} */
    static int[] toHijri(Calendar calendar, int adjustDays) {
        int y = calendar.get(Calendar.YEAR), m = calendar.get(Calendar.MONTH) + 1;
        if (m <= 2) {
            y -= 1;
            m += 12;
        }
        double a = Math.floor(y / 100.0);
        double jd = Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1))
                + calendar.get(Calendar.DAY_OF_MONTH) + 2 - a + Math.floor(a / 4) - 1524.5 + adjustDays;
        int year = (int) Math.floor((30 * (jd - EPOCH) + 10646) / 10631);
        int month = (int) Math.min(12, Math.ceil((jd - (29 + toJulian(year, 1, 1))) / 29.5) + 1);
        int day = (int) (jd - toJulian(year, month, 1)) + 1;
        return new int[]{year, month, day};
    }

    private static double toJulian(int year, int month, int day) {
        return day + Math.ceil(29.5 * (month - 1)) + (year - 1) * 354 + Math.floor((3 + 11 * year) / 30.0) + EPOCH - 1;
    }
}
