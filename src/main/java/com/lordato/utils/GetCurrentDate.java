package com.lordato.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers: the server writes its dates in UTC as "yyyy-MM-dd HH:mm:ss"; the screens show them in the device's
 * time zone.
 */
public final class GetCurrentDate {
    public static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private GetCurrentDate() {
    }

    private static SimpleDateFormat format(String pattern, TimeZone zone, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setTimeZone(zone);
        return format;
    }

    /**
     * Reads a UTC date text of the given pattern; null when the text is empty or does not match.
     */
    public static Date getLocalDate(String utcDate, String pattern) {
        return parse(utcDate, pattern, TimeZone.getTimeZone("UTC"));
    }

    /**
     * Reads a date text of the given pattern written in the time zone timezoneId (UTC when it is empty).
     */
    public static Date getLocalDate(String date, String pattern, String timezoneId) {
        return parse(date, pattern, TextUtils.isEmpty(timezoneId) ? TimeZone.getTimeZone("UTC") : TimeZone.getTimeZone(timezoneId));
    }

    private static Date parse(String date, String pattern, TimeZone zone) {
        if (TextUtils.isEmpty(date)) return null;
        try {
            return format(pattern, zone, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Writes a date with the given pattern in the device's time zone; "" for no date.
     */
    public static String getDateString(Date date, String pattern) {
        if (date == null) return "";
        return format(pattern, TimeZone.getDefault(), Locale.ENGLISH).format(date);
    }

    /**
     * Writes a date with the given pattern in the time zone timezoneId; translated into the device's language when
     * translate is set (names of days and months), else in English.
     */
    public static String getDateString(Date date, String pattern, String timezoneId, boolean translate) {
        if (date == null) return "";
        TimeZone zone = TextUtils.isEmpty(timezoneId) ? TimeZone.getDefault() : TimeZone.getTimeZone(timezoneId);
        return format(pattern, zone, translate ? Locale.getDefault() : Locale.ENGLISH).format(date);
    }

    /**
     * The current time in the device's time zone, written with the given pattern.
     */
    public static String getTime(String pattern) {
        return getDateString(new Date(), pattern);
    }

    /**
     * The current day-of-week or time text of the given pattern, in English (e.g. "Monday" for "EEEE").
     */
    public static String getDateTime(String pattern) {
        return getDateString(new Date(), pattern);
    }

    /**
     * The current UTC time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getUTCDate() {
        return format(SERVER_FORMAT, TimeZone.getTimeZone("UTC"), Locale.ENGLISH).format(new Date());
    }

    public static long getCurrentUnixTime() {
        return System.currentTimeMillis() / 1000L;
    }

    public static Date StringToDate(String pattern, String date) {
        return parse(date, pattern, TimeZone.getDefault());
    }

    public static String DateToString(String pattern, Date date) {
        return getDateString(date, pattern);
    }

    /**
     * True when the server's update stamp is newer than the stamp saved at the last fetch, or when there is no saved
     * stamp; stamps that are no server dates count as newer when they differ.
     */
    public static boolean compareTwoDates(String serverStamp, String savedStamp) {
        if (TextUtils.isEmpty(savedStamp)) return true;
        if (TextUtils.isEmpty(serverStamp)) return false;
        Date server = getLocalDate(serverStamp, SERVER_FORMAT);
        Date saved = getLocalDate(savedStamp, SERVER_FORMAT);
        if (server == null || saved == null) return !serverStamp.equals(savedStamp);
        return server.after(saved);
    }

    /**
     * True when more hours than threshold have passed since date (written by getTime("yyyy-MM-dd HH:mm:ss")), or
     * when either is missing.
     */
    public static boolean findThresholdDifference(String threshold, String date) {
        Date saved = StringToDate("yyyy-MM-dd HH:mm:ss", date);
        if (saved == null || TextUtils.isEmpty(threshold)) return true;
        try {
            long hours = Long.parseLong(threshold.trim());
            return System.currentTimeMillis() - saved.getTime() > TimeUnit.HOURS.toMillis(hours);
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * The whole days from startDate to endDate, both "yyyy-MM-dd"; 0 when either cannot be read.
     */
    public static int differenceTwoDates(String startDate, String endDate) {
        Date start = parse(startDate, "yyyy-MM-dd", TimeZone.getTimeZone("UTC"));
        Date end = parse(endDate, "yyyy-MM-dd", TimeZone.getTimeZone("UTC"));
        if (start == null || end == null) return 0;
        return (int) TimeUnit.MILLISECONDS.toDays(end.getTime() - start.getTime());
    }

    /**
     * True when the quiz's UTC end date has passed.
     */
    public static boolean isQuizExpired(String utcEndDate) {
        Date end = getLocalDate(utcEndDate, SERVER_FORMAT);
        return end != null && end.before(new Date());
    }
}
