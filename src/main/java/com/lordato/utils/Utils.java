package com.lordato.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.lordato.data.SessionHandler;
import com.lordato.model.GooglePlaceDetailModel;
import com.lordato.model.ImageListingModel;
import com.lordato.model.UserLocationModel;
import com.lordato.model.UserProfileModel;
import com.lordato.view.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared helpers of the screens: sizes, dates, files, text and the app events they log.
 */
public final class Utils {
    /**
     * The pattern of the dates that the servers write.
     */
    public static final String serverDateFormat = "yyyy-MM-dd HH:mm:ss";

    private Utils() {
    }

    public static float convertDpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Sets the height ratio (height / width) of an image, at most the ratio that lets it fit the screen height at the
     * screen width (half the width when the image sits in a two-column grid).
     */
    public static ImageListingModel checkRespectiveModel(ImageListingModel model, double screenHeight, DisplayMetrics displayMetrics, boolean isGrid) {
        if (model == null) return new ImageListingModel();
        double width = model.getWidth();
        double height = model.getHeight();
        if (width <= 0 || height <= 0) return model;
        double viewWidth = isGrid ? displayMetrics.widthPixels / 2.0 : displayMetrics.widthPixels;
        double ratio = height / width;
        if (screenHeight > 0 && viewWidth > 0) ratio = Math.min(ratio, screenHeight / viewWidth);
        model.setHeigtRatio(ratio);
        return model;
    }

    public static void logUnlockedAchievementEvent(Context context, String description) {
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, description);
        AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, params);
    }

    public static void logRatedEvent(Context context, String contentType, String contentId, int maxRatingValue, double ratingGiven) {
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        params.putInt(AppEventsConstants.EVENT_PARAM_MAX_RATING_VALUE, maxRatingValue);
        AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_RATED, ratingGiven, params);
    }

    /**
     * The user's default location: the profile's location ("lat,lng" and its name), else no coordinates and the
     * device's country.
     */
    public static UserLocationModel getDefaultLocation(Context context) {
        UserLocationModel location = new UserLocationModel();
        UserProfileModel profile = SessionHandler.INSTANCE.getProfile();
        String latLong = profile != null ? profile.getDefaultLocationLatLong() : null;
        if (!TextUtils.isEmpty(latLong) && latLong.contains(",")) {
            try {
                String[] parts = latLong.split(",");
                location.setLatitude(Double.parseDouble(parts[0].trim()));
                location.setLongitude(Double.parseDouble(parts[1].trim()));
            } catch (NumberFormatException e) {
                Log.e("Utils", "default location: " + latLong);
            }
            location.setCountryName(profile.getDefaultLocationName());
        } else {
            location.setCountryName(SessionHandler.INSTANCE.getDeviceCountryName());
        }
        return location;
    }

    /**
     * How long ago a date was ("5 minutes ago", "Yesterday", ...), in the device's language.
     */
    public static String getDateStatus(Date date, Context context) {
        if (date == null) return "";
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static String getDateString(Date date, String pattern) {
        return GetCurrentDate.getDateString(date, pattern);
    }

    /**
     * A date in the device's language (names of days and months translated).
     */
    public static String getTranslateDate(Date date, String pattern) {
        if (date == null) return "";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * A UTC date text of the server, shown with another pattern in the device's time zone.
     */
    public static String getModifyMonth(String utcDate, String pattern) {
        return getTranslateDate(GetCurrentDate.getLocalDate(utcDate, serverDateFormat), pattern);
    }

    /**
     * Reads a date written by Date.toString() (the chat's message times); null when it does not match.
     */
    public static Date getDate(String date) {
        return getDate(date, "EEE MMM d HH:mm:ss z yyyy");
    }

    public static Date getDate(String date, String pattern) {
        if (TextUtils.isEmpty(date)) return null;
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date getDateUTC(String date, String pattern) {
        return GetCurrentDate.getLocalDate(date, pattern);
    }

    /**
     * A prayer time of the given pattern, read in the device's time zone.
     */
    public static Date getNamazTimeDate(String time, String pattern) {
        return getDate(time, pattern);
    }

    public static String getUTCDate() {
        return GetCurrentDate.getUTCDate();
    }

    public static String getCurrentTimeStamp() {
        return GetCurrentDate.getTime(serverDateFormat);
    }

    public static Date convertUnixToDate(long unixSeconds, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(format.format(new Date(unixSeconds * 1000L)));
        } catch (ParseException e) {
            return new Date(unixSeconds * 1000L);
        }
    }

    /**
     * Writes the 12-hour times of a text ("9:00 AM – 5:00 PM") as 24-hour times ("09:00 – 17:00").
     */
    public static String convertTo24HoursFormat(String text) {
        if (text == null) return "";
        Matcher matcher = Pattern.compile("(\\d{1,2}):(\\d{2})\\s*([AaPp][Mm])").matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            int hour = Integer.parseInt(matcher.group(1)) % 12;
            if (matcher.group(3).equalsIgnoreCase("PM")) hour += 12;
            matcher.appendReplacement(result, String.format(Locale.ENGLISH, "%02d:%s", hour, matcher.group(2)));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * The opening and closing time of a period ("0900" and "1700") as "09:00 - 17:00", in the given colour.
     */
    public static SpannableString parseOpeningPeriods(Context context, int day, GooglePlaceDetailModel.DayTime open,
                                                      GooglePlaceDetailModel.DayTime close, int colorRes) {
        String text = time(open.getTime()) + " - " + time(close.getTime());
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private static String time(String hhmm) {
        if (hhmm == null || hhmm.length() != 4) return hhmm == null ? "" : hhmm;
        return hhmm.substring(0, 2) + ":" + hhmm.substring(2);
    }

    /**
     * The distance in kilometres between two points.
     */
    public static double calculateDistance(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        float[] results = new float[1];
        Location.distanceBetween(fromLatitude, fromLongitude, toLatitude, toLongitude, results);
        return results[0] / 1000.0;
    }

    /**
     * Where a book's audio file is kept once downloaded.
     */
    public static File getBookFileName(Context context, String id, String extension) {
        return new File(FileDownloadUtils.getDefaultSaveRootPath(), com.downloadersp.utils.Utils.getBookFileName(context, id, extension));
    }

    /**
     * Where an ayah's recitation is kept once downloaded.
     */
    public static File getAyahFile(Context context, String surahId, String ayahId) {
        return new File(FileDownloadUtils.getDefaultSaveRootPath(), com.downloadersp.utils.Utils.getFileName(context, surahId, ayahId));
    }

    public static String getReadableFileSize(long size) {
        if (size <= 0) return "0";
        String[] units = {"B", "kB", "MB", "GB", "TB"};
        int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.ENGLISH, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public static long sizeOf(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getByteCount();
    }

    /**
     * The URLs written in a text, in order.
     */
    public static List<String> extractUrls(Context context, String text) {
        List<String> urls = new ArrayList<>();
        if (text == null) return urls;
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            urls.add(matcher.group());
        }
        return urls;
    }

    /**
     * The text with the given section in the given size (sp).
     */
    public static SpannableString setSectionOfTextSize(String text, String section, int sizeSp) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (text != null && !TextUtils.isEmpty(section)) {
            int start = text.indexOf(section);
            if (start >= 0) {
                span.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, start + section.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    public static boolean isValidEmailAddress(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Compares two dotted version names part by part: negative when the first is older, 0 when equal, positive
     * when newer.
     */
    public static int compareVersionNames(String first, String second) {
        String[] a = first == null ? new String[0] : first.trim().split("\\.");
        String[] b = second == null ? new String[0] : second.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The placeholder of a post's image while it loads.
     */
    public static int getPlaceHolder(int categoryId) {
        return R.drawable.generic_holder_horizontal;
    }

    public static int getSmallPlaceHolder(int categoryId) {
        return R.drawable.small_generic_placeholder;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isGreaterThen21() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isGreaterThen28() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }
}
