package com.lordato.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lordato.model.UserLocationModel;
import com.lordato.viewmodels.SplashViewModel;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.AppRunner;
import standin.StandIn;

/** The alarm of the next prayer is set for the device's place; when it goes off, the receiver posts that prayer's notification. */
@RunWith(AppRunner.class)
public class PrayerAlarmJobTest {

    @Rule
    public StandIn standIn = new StandIn();
    private final TimeZone savedZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void nextPrayersAlarmPostsItsNotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserLocationModel place = placeAt(10); // about 10 in the morning: Dhuhr is next
        new SplashViewModel().resetPayerSettings(context); // the prayer alerts and calculation a sign-in sets

        // as the prayer-times screen does once it has the device's place and its name (NamazTimingActivity)
        StartNotificationReceiver.setNext(context, null, place);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertNotNull(alarm);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(StartNotificationReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("Dhuhr", fired.getStringExtra("timeIndex"));

        List<Notification> posted = fire(context, fired, 1);
        assertEquals(1, posted.size());
        Notification shown = posted.get(0);
        assertEquals("Dhuhr", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(fired.getStringExtra("actualTime"), shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Old Town, Example Country", shown.extras.getString(Notification.EXTRA_SUB_TEXT));
    }

    /** A place where it is now about the given hour: the default zone becomes its zone, its longitude is near that zone's meridian. */
    public static UserLocationModel placeAt(int localHour) {
        int hours = Math.floorMod(localHour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", hours)));
        UserLocationModel place = new UserLocationModel();
        place.setLatitude(21.4225);
        place.setLongitude(15.0 * hours + 1); // never exactly 0: the app takes a 0 coordinate for no place
        place.setCityName("");
        place.setCountryName("Old Town, Example Country");
        return place;
    }

    /** Sends the alarm's intent as the alarm manager does, then waits for the given number of notifications (60 s: a hang). */
    public static List<Notification> fire(Context context, Intent fired, int count) throws InterruptedException {
        context.sendBroadcast(fired);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (long end = System.currentTimeMillis() + 60_000; shadowOf(manager).getAllNotifications().size() < count
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return shadowOf(manager).getAllNotifications();
    }
}
