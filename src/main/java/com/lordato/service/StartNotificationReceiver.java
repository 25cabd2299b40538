/*
 * Schedules prayer-time alarms with AlarmManager and handles them when they fire. setNext chooses
 * the day to use, moving to tomorrow after an Isha alarm, and loads the location. checkTime then
 * computes that day's prayer times with the saved calculation settings and passes the next
 * prayer's name, time and location to set, which registers a wake-up alarm back to this receiver
 * under request code 0. setWidgetNotification computes a reminder a given number of minutes before
 * the next prayer and registers it through widgetNotification under request code 1. onReceive
 * sends widget alarms to in-app listeners and hands prayer alarms to a background task, which
 * schedules the following alarm and then posts whichever notifications the saved flags allow.
 */
package com.lordato.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lordato.handlers.NotificationHandler;
import com.lordato.model.UserLocationModel;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.utils.GetCurrentDate;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.utils.prayer.PrayTimes;
import com.lordato.view.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class StartNotificationReceiver extends BroadcastReceiver {

    /**
     * Pattern for the display time carried in the alarm intent; in an English locale 17:07 becomes
     * "05:07 PM".
     */
    private static final String timeFormat = "hh:mm aa";
    /**
     * Extra keys shared by the scheduling methods and onReceive; the name extra holds either a
     * prayer title or the widget marker "NAMAZ_WIDGET_ALARM".
     */
    private static final String INTENT_PRAYER_NAME = "timeIndex";
    private static final String INTENT_PRAYER_TIME = "actualTime";
    private static final String INTENT_PRAYER_LOCATION = "prayerlocation";
    /**
     * Kept different from the prayer alarms' request code 0, so scheduling one kind of alarm does
     * not replace a pending alarm of the other kind.
     */
    private static final int WIDGET_ALARM_REQUEST_CODE = 1;

    /**
     * Schedules the next prayer alarm. alarmIntent is the alarm that just fired, or null to plan
     * from today; a null previousLocationModel falls back to the default location. Any exception
     * is printed and swallowed, so a failure leaves no new alarm set.
     */
    public static void setNext(Context context, Intent alarmIntent, UserLocationModel previousLocationModel) {
        try {
//          To get the Calendar DATE and TIME
            Calendar calendar = Calendar.getInstance();
            Log.e("before", "CalendarTime:" + calendar.getTime());
            // Only an intent carrying both prayer extras can move the day forward; a null intent
            // or one without extras plans from the current moment.
            if (alarmIntent != null && alarmIntent.getExtras() != null
                    && alarmIntent.getExtras().containsKey(INTENT_PRAYER_TIME)
                    && alarmIntent.getExtras().containsKey(INTENT_PRAYER_NAME)) {

                // When the Isha alarm is the one that fired, times are computed for tomorrow. The
                // calendar is lenient, so on 31 January the day becomes 1 February rather than
                // failing.
                if (alarmIntent.getStringExtra(INTENT_PRAYER_NAME).equals(context.getString(R.string.isha_title))) {
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);//go to next day

                }
            }
            Log.e("after", "CalendarTime:" + calendar.getTime());

            PrayTimes mPrayers = new PrayTimes(context);
            UserLocationModel userLocationModel = previousLocationModel;
            if (userLocationModel == null) {
                userLocationModel = Utils.getDefaultLocation(context);
            }

            // A latitude or longitude of exactly 0 is treated as having no location, and no alarm
            // is scheduled.
            if (userLocationModel.getLatitude() == 0 || userLocationModel.getLongitude() == 0) {
                return;
            }
            double lat = userLocationModel.getLatitude();
            double lon = userLocationModel.getLongitude();

            checkTime(context, mPrayers, calendar, userLocationModel);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes the prayer times for the day held in calendar and schedules the alarm for the one
     * at nextTimeIndex. Example offset: UTC+5:30 gives 19,800,000 ms divided by 3,600,000, which
     * is 5.5 hours. The offset is read at the calendar's own instant, so daylight saving for that
     * day is included.
     */
    private static void checkTime(Context context, PrayTimes mPrayers, Calendar calendar, UserLocationModel userLocationModel) {
        double hoursDifference =
                (double) (calendar.getTimeZone()).getOffset(calendar.getTimeInMillis())
                        / TimeUnit.HOURS.toMillis(1);

        // The four saved settings configure the PrayTimes instance and must be applied before
        // getPrayerTimes is called, or the times would use its defaults.
        mPrayers.setTimeFormat(SharedPreferenceManager.getInt(context, "NAMAZ_TIME_FORMAT"));
        mPrayers.setCalcMethod(SharedPreferenceManager.getInt(context, "NAMAZ_CALCULATION_METHOD"));
        mPrayers.setAsrJuristic(SharedPreferenceManager.getInt(context, "NAMAZ_JURISTIC_METHOD"));
        mPrayers.setAdjustHighLats(SharedPreferenceManager.getInt(context, "NAMAZ_ANGLE_BASE_METHOD"));


        // Separate copy of calendar for the next-index lookup. After an Isha alarm it already
        // holds tomorrow's date, so the lookup runs against the shifted time rather than now.
        Calendar calendarCurrentTime = Calendar.getInstance();
        calendarCurrentTime.setTime(calendar.getTime());

        ArrayList<Date> prayerTimes = mPrayers.getPrayerTimes(calendar, userLocationModel.getLatitude(), userLocationModel.getLongitude(), hoursDifference);
        ArrayList<String> prayerNames = mPrayers.getTimeNames();
        Log.e("after", "CalendarTime:" + calendarCurrentTime.getTime());
        // The same index is used on both lists, so names and times have to stay in the same order.
        int nextPrayerIndex = mPrayers.nextTimeIndex(context, calendarCurrentTime);

        if (prayerNames != null && prayerTimes != null) {

            // Builds the label "City, Country" when both are set, for example "Cairo, Egypt", or
            // only the country when the city is empty. Otherwise it stays null.
            String location = null;
            if (!TextUtils.isEmpty(userLocationModel.getCityName()) && !TextUtils.isEmpty(userLocationModel.getCountryName())) {
                location = userLocationModel.getCityName() + ", " + userLocationModel.getCountryName();
            } else if (!TextUtils.isEmpty(userLocationModel.getCountryName())) {
                location = userLocationModel.getCountryName();
            }
            set(context, prayerNames.get(nextPrayerIndex), prayerTimes.get(nextPrayerIndex), location);
        }
    }

    /**
     * Schedules a widget reminder minutesSet minutes before the next prayer, always counted from
     * the current moment and the default location. Exceptions are printed and swallowed.
     */
    public static void setWidgetNotification(Context context, int minutesSet) {
        try {
//          To get the Calendar DATE and TIME
            Calendar calendar = Calendar.getInstance();
            Log.e("before", "CalendarTime:" + calendar.getTime());

            Log.e("after", "CalendarTime:" + calendar.getTime());

            PrayTimes mPrayers = new PrayTimes(context);
            UserLocationModel userLocationModel = null;
            userLocationModel = Utils.getDefaultLocation(context);

            if (userLocationModel == null || userLocationModel.getLatitude() == 0 || userLocationModel.getLongitude() == 0) {
                return;
            }

            double hoursDifference =
                    (double) (calendar.getTimeZone()).getOffset(calendar.getTimeInMillis())
                            / TimeUnit.HOURS.toMillis(1);

            mPrayers.setTimeFormat(SharedPreferenceManager.getInt(context, "NAMAZ_TIME_FORMAT"));
            mPrayers.setCalcMethod(SharedPreferenceManager.getInt(context, "NAMAZ_CALCULATION_METHOD"));
            mPrayers.setAsrJuristic(SharedPreferenceManager.getInt(context, "NAMAZ_JURISTIC_METHOD"));
            mPrayers.setAdjustHighLats(SharedPreferenceManager.getInt(context, "NAMAZ_ANGLE_BASE_METHOD"));


            Calendar calendarCurrentTime = Calendar.getInstance();
            calendarCurrentTime.setTime(calendar.getTime());

            ArrayList<Date> prayerTimes = mPrayers.getPrayerTimes(calendar, userLocationModel.getLatitude(), userLocationModel.getLongitude(), hoursDifference);
            ArrayList<String> prayerNames = mPrayers.getTimeNames();
            Log.e("after", "CalendarTime:" + calendarCurrentTime.getTime());
            // Unlike checkTime, the lookup uses the present moment, so no day shift applies here.
            int nextPrayerIndex = mPrayers.nextTimeIndex(context, Calendar.getInstance());

            if (prayerNames != null && prayerTimes != null) {

                // Seconds are cleared, then the time goes through a "yy/MM/dd HH:mm" text form and
                // back. That pattern has no seconds or milliseconds field.
                Calendar cal = Calendar.getInstance();
                cal.setTime(prayerTimes.get(nextPrayerIndex));
                cal.set(Calendar.SECOND, 0);

                int minutesSetMillis = minutesSet * 60 * 1000;
                cal.getTimeInMillis();

                cal.setTime(Utils.getDate(GetCurrentDate.getDateString(cal.getTime(), "yy/MM/dd HH:mm"), "yy/MM/dd HH:mm"));

                // Milliseconds left until the next prayer. A negative value means it is already
                // past, and adding one day turns −30 minutes into 23 hours 30 minutes.
                long mills = cal.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();

                Calendar calDiff = Calendar.getInstance();
                calDiff.setTimeInMillis(mills);
                calDiff.set(Calendar.SECOND, 0);


                Log.d("mills:", mills + ": ");
                if (mills < 0) {
                    mills = mills + TimeUnit.DAYS.toMillis(1);
                }

                Calendar widgetTime = Calendar.getInstance();
                // Example: minutesSet 15 gives 900,000 ms. With 10 minutes (600,000 ms) left, the
                // reminder would fall before now, so the following prayer is used and the reminder
                // becomes its time minus 15 minutes.
                if (mills <= minutesSetMillis) {
                    // too close to the next prayer, move on to the following one (wrapping to the first)
                    if (nextPrayerIndex == prayerNames.size() - 1) {
                        // Wrapping to index 0 takes the first entry of today's list.
                        // widgetNotification moves it to the next day only when it is Fajr and
                        // already past.
                        nextPrayerIndex = 0;
                    } else {
                        nextPrayerIndex = nextPrayerIndex + 1;
                    }
                    widgetTime.setTimeInMillis(prayerTimes.get(nextPrayerIndex).getTime() - minutesSetMillis);
                    widgetTime.set(Calendar.SECOND, 0);


                } else {
                    // Enough time remains, so the reminder is this prayer's time minus the lead,
                    // with seconds cleared.
                    widgetTime.setTimeInMillis(prayerTimes.get(nextPrayerIndex).getTime() - minutesSetMillis);
                    widgetTime.set(Calendar.SECOND, 0);
                }
                Log.d("TAG", "widget time:" + widgetTime.getTime() + ":" + prayerTimes.get(nextPrayerIndex) + ":" + Calendar.getInstance().getTime());

                if (mills < 0) {
                    mills = -mills;
                }
                // Splits the remaining time. For example, 5,400,000 ms gives 1 hour and 30
                // minutes.
                int hours = (int) (mills / (1000 * 60 * 60));
                int mins = (int) (mills / (1000 * 60)) % 60;

                String strHour;
                String strMin;
                if (hours > 1) {
                    strHour = hours + context.getString(R.string.hours_title);
                } else if (hours == 1) {
                    strHour = hours + context.getString(R.string.one_hour_title);
                }
                if (mins > 1) {
                    strMin = context.getString(R.string.mins);
                } else if (mins == 1) {
                    strMin = context.getString(R.string.mins);
                }

                // The chosen prayer's name is passed so widgetNotification can recognise Fajr; the
                // name itself is not stored in the alarm.
                widgetNotification(context, prayerNames.get(nextPrayerIndex), widgetTime.getTime());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Registers the prayer alarm for alarmTime with key as the prayer name. A time already past
     * returns without scheduling anything, and in that case this call leaves any earlier pending
     * alarm in place.
     */
    public static void set(Context context, String key, Date alarmTime, String location) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(alarmTime);
        calendar.set(Calendar.SECOND, 0);

        Log.d("notifications set", "Name:" + key + ": :" + Utils.getDateString(calendar.getTime(), timeFormat));

        // Seconds are cleared before this check. An alarm for 17:07 is skipped when it is now
        // 17:07:20, because 17:07:00 is already past.
        if (Calendar.getInstance().getTime().after(calendar.getTime())) {
            return;
        }
        Intent intent = new Intent(context, StartNotificationReceiver.class);

        intent.putExtra(INTENT_PRAYER_NAME, key);
        // The time travels as display text, not milliseconds, and is shown as-is in the
        // notification.
        intent.putExtra(INTENT_PRAYER_TIME, Utils.getDateString(calendar.getTime(), timeFormat));
        intent.putExtra(INTENT_PRAYER_LOCATION, location);

        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Prayer alarms use request code 0 and the same receiver class, and PendingIntent
        // matching ignores extras, so a new prayer alarm replaces the pending one and
        // FLAG_UPDATE_CURRENT swaps in the new extras. The widget alarm uses its own request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), PendingIntent
                    .getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        else {
            // setAndAllowWhileIdle exists only from API 23, so older devices use plain set.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), PendingIntent
                    .getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }


    /**
     * Registers the widget reminder for alarmTime. key is only used for the Fajr check, and the
     * alarm always carries the widget marker instead.
     */
    public static void widgetNotification(Context context, String key, Date alarmTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(alarmTime);
        calendar.set(Calendar.SECOND, 0);
        // A Fajr time already past is treated as the next day's Fajr here. Any other prayer keeps
        // its date and is dropped if it is already past.
        if (key.equals(context.getString(R.string.fajr_title))
                && Calendar.getInstance().getTime().after(calendar.getTime())) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        }

        Log.d("notifications set", "Name:" + key + ": :" + Utils.getDateString(calendar.getTime(), timeFormat));

        // After the Fajr shift, any time still in the past is dropped without scheduling.
        if (Calendar.getInstance().getTime().after(calendar.getTime())) {
            return;
        }
        Intent intent = new Intent(context, StartNotificationReceiver.class);
        // This marker lets onReceive tell widget alarms apart from prayer alarms.
        intent.putExtra(INTENT_PRAYER_NAME, "NAMAZ_WIDGET_ALARM");
        intent.putExtra(INTENT_PRAYER_TIME, Utils.getDateString(calendar.getTime(), timeFormat));

        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Unlike set, this uses plain set on every API level.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), PendingIntent
                .getBroadcast(context, WIDGET_ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Cancels both the prayer alarm and the widget alarm. Nothing in this class sets them again
     * until setNext or setWidgetNotification is called.
     */
    public static void removeAlarmOnLowBattery(Context context) {

        // This intent carries no extras but still matches the pending prayer and widget alarms,
        // because extras are ignored when matching, so cancelling both request codes clears them.
        Intent intent = new Intent(context, StartNotificationReceiver.class);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        );
        manager.cancel(PendingIntent.getBroadcast(context, WIDGET_ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        );
    }

    @Override
    public void onReceive(Context context, Intent alarmIntent) {

        try {
            if (alarmIntent.getExtras() != null && alarmIntent.getExtras().containsKey(INTENT_PRAYER_TIME)
                    && alarmIntent.getExtras().containsKey(INTENT_PRAYER_NAME)) {
                if (alarmIntent.getStringExtra(INTENT_PRAYER_NAME).equals("NAMAZ_WIDGET_ALARM")) {
                    // Clears the HIDE_NAMAZ_WIDGET_ALARM flag and tells in-app listeners through a
                    // local broadcast. The widget alarm is not rescheduled here.
                    SharedPreferenceManager.saveFlag(context, false, "HIDE_NAMAZ_WIDGET_ALARM");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("NAMAZ_WIDGET_ALARM"));
                } else {
                    // Prayer alarms are handled on a new thread, so scheduling and notification
                    // work runs off the thread that calls onReceive.
                    new Thread(new StartNotificationTask(context, alarmIntent)).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Handles one fired prayer alarm: it schedules the next alarm, then posts notifications based
     * on the intent's extras and the saved flags.
     */
    final class StartNotificationTask implements Runnable {
        private Context context;
        private Intent intent;

        /**
         * Keeps the fired intent so its name, time and location extras are available in run.
         */
        private StartNotificationTask(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void run() {
            // The next alarm is scheduled first, and the fired intent is passed so an Isha alarm
            // moves to tomorrow. This happens before the alert flag is checked, so the chain of
            // alarms continues even when alerts are off.
            Log.d("sending", " notification");
            //schedule the next prayer alarm
            StartNotificationReceiver.setNext(context, intent, null);


            // PRAYER_ALERT_NOTIFICATION controls all notifications below. When it is off, nothing
            // is posted, though the next alarm is already set.
            if (SharedPreferenceManager.getFlag(context, "PRAYER_ALERT_NOTIFICATION")) {

                if (this.intent.getExtras() != null && this.intent.getExtras().containsKey(INTENT_PRAYER_TIME)
                        && this.intent.getExtras().containsKey(INTENT_PRAYER_NAME)) {
                    String title = this.intent.getStringExtra(INTENT_PRAYER_NAME);
                    String time = this.intent.getStringExtra(INTENT_PRAYER_TIME);
                    String location = null;
                    if (this.intent.hasExtra(INTENT_PRAYER_LOCATION))
                        location = this.intent.getStringExtra(INTENT_PRAYER_LOCATION);

                    Log.d("sending", " notification" + title + ":" + time);
                    // The title is matched against the localized prayer strings, so a name that
                    // matches none of them posts nothing.
                    if (title.equals(context.getString(R.string.fajr_title))) {

                        //send fasting notification
                        if (SharedPreferenceManager.getFlag(context, "SEHAR_CONSTANT")
                                && !SharedPreferenceManager.getFlag(context, "HIDE_SEHAR_AFTAR_WIDGET")) {
                            // The sehar message needs SEHAR_CONSTANT set and
                            // HIDE_SEHAR_AFTAR_WIDGET unset. It does not depend on FAJR_CONSTANT,
                            // so it can be sent without the Fajr prayer notification.
                            NotificationHandler.getInstance(context).seharIftarNotification(context,
                                    context.getString(R.string.sehar_notification_text),
                                    context.getString(R.string.sehar_dua_text));
                        }

                        //send prayer notification
                        if (SharedPreferenceManager.getFlag(context, "FAJR_CONSTANT"))
                            NotificationHandler.getInstance(context).startPrayerNotification(context, title, time, location);
                    } else if (title.equals(context.getString(R.string.dhuhr_title))) {
                        // Each remaining prayer has its own saved flag, checked only for its own
                        // title.
                        if (SharedPreferenceManager.getFlag(context, "DHUHR_CONSTANT"))
                            NotificationHandler.getInstance(context).startPrayerNotification(context, title, time, location);
                    } else if (title.equals(context.getString(R.string.asr_title))) {
                        if (SharedPreferenceManager.getFlag(context, "ASER_CONSTANT"))
                            NotificationHandler.getInstance(context).startPrayerNotification(context, title, time, location);
                    } else if (title.equals(context.getString(R.string.maghrib_title))) {

                        //send iftar notification
                        if (SharedPreferenceManager.getFlag(context, "IFTAR_CONSTANT")
                                && !SharedPreferenceManager.getFlag(context, "HIDE_SEHAR_AFTAR_WIDGET")) {
                            // The iftar message follows the same rule as sehar but uses
                            // IFTAR_CONSTANT, independent of MAGRIB_CONSTANT.
                            NotificationHandler.getInstance(context).seharIftarNotification(context,
                                    context.getString(R.string.iftar_notification_text),
                                    context.getString(R.string.iftar_dus_text));
                        }


                        //send prayer notification
                        if (SharedPreferenceManager.getFlag(context, "MAGRIB_CONSTANT"))
                            NotificationHandler.getInstance(context).startPrayerNotification(context, title, time, location);
                    } else if (title.equals(context.getString(R.string.isha_title))) {
                        // Isha posts only its prayer notification; no fasting message is tied to
                        // it.
                        if (SharedPreferenceManager.getFlag(context, "ISHA_CONSTANT"))
                            NotificationHandler.getInstance(context).startPrayerNotification(context, title, time, location);
                    }
                }
            }


        }
    }


}
