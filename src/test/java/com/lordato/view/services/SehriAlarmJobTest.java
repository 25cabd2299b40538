package com.lordato.view.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lordato.model.UserLocationModel;
import com.lordato.service.StartNotificationReceiver;
import com.lordato.sharedpreference.SharedPreferenceManager;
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

import standin.AppRunner;
import standin.StandIn;

/** Job 1: with the sehri alarm on (the prayer-times screen's sehar toggle), Fajr's alarm also posts the sehri notification. */
@RunWith(AppRunner.class)
public class SehriAlarmJobTest {

    @Rule
    public StandIn standIn = new StandIn();
    private final TimeZone savedZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void fajrsAlarmAlsoPostsTheSehriNotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // a place where it is now about 3 at night (its zone, its longitude near that zone's meridian): Fajr is next
        int hours = Math.floorMod(3 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", hours)));
        new SplashViewModel().resetPayerSettings(context); // the prayer alerts and calculation a sign-in sets
        // the spirituality tab's widgets hold the sehri/iftar one (key 1), and the sehar alarm toggle is on
        SharedPreferenceManager.saveFlag(context, false, "HIDE_SEHAR_AFTAR_WIDGET");
        SharedPreferenceManager.saveFlag(context, true, "SEHAR_CONSTANT");
        UserLocationModel place = new UserLocationModel();
        place.setLatitude(21.4225);
        place.setLongitude(15.0 * hours + 1);
        place.setCityName("");
        place.setCountryName("Old Town, Example Country");

        StartNotificationReceiver.setNext(context, null, place); // as the prayer-times screen does with the device's place
        Intent fired = shadowOf(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("Fajr", fired.getStringExtra("timeIndex"));

        context.sendBroadcast(fired);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (long end = System.currentTimeMillis() + 10_000; shadowOf(manager).getAllNotifications().size() < 2
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Fajr", "It is time for sehar")), new java.util.HashSet<>(
                java.util.Arrays.asList(shown.get(0).extras.getString(Notification.EXTRA_TITLE), shown.get(1).extras.getString(Notification.EXTRA_TITLE))));
    }
}
