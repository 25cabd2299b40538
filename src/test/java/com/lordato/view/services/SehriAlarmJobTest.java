package com.lordato.view.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.lordato.model.UserLocationModel;
import com.lordato.service.PrayerAlarmJobTest;
import com.lordato.service.StartNotificationReceiver;
import com.lordato.sharedpreference.SharedPreferenceManager;
import com.lordato.viewmodels.SplashViewModel;

import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** With the sehri alarm on (the prayer-times screen's sehar toggle), Fajr's alarm also posts the sehri notification. */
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
        UserLocationModel place = PrayerAlarmJobTest.placeAt(3); // about 3 at night: Fajr is next
        new SplashViewModel().resetPayerSettings(context); // the prayer alerts and calculation a sign-in sets
        // the spirituality tab's widgets hold the sehri/iftar one (key 1), and the sehar alarm toggle is on
        SharedPreferenceManager.saveFlag(context, false, "HIDE_SEHAR_AFTAR_WIDGET");
        SharedPreferenceManager.saveFlag(context, true, "SEHAR_CONSTANT");

        StartNotificationReceiver.setNext(context, null, place); // as the prayer-times screen does with the device's place
        Intent fired = shadowOf(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("Fajr", fired.getStringExtra("timeIndex"));

        List<Notification> shown = PrayerAlarmJobTest.fire(context, fired, 2);
        assertEquals(2, shown.size());
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Fajr", "It is time for sehar")), new java.util.HashSet<>(
                java.util.Arrays.asList(shown.get(0).extras.getString(Notification.EXTRA_TITLE), shown.get(1).extras.getString(Notification.EXTRA_TITLE))));
    }
}
