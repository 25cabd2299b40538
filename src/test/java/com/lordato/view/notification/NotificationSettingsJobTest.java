/*
 * Walks the push-notification setting from the app settings screen to the backend and the local
 * contact. It signs in as u1, opens AppSettingActivity and taps its notification row, then checks
 * that the activity reached is NotificationsSettingActivity. It then turns the push box on and
 * checks three places: a POST to UpdateUserDetail was received, the body stored for that endpoint
 * carries NotificationStatus true, and the IMManager contact for u1 reports notification status
 * on.
 */
package com.lordato.view.notification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckedTextView;

import com.elrirex.IMManager;
import com.lordato.view.NotificationsSettingActivity;
import com.lordato.view.R;
import com.lordato.view.services.AppSettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.AppRunner;
import standin.StandIn;

/**
 * Settings: the app settings open the notification settings; turning push on is sent (api/UpdateUserDetail)
 * and kept on the signed-in user's stored contact.
 */
@RunWith(AppRunner.class)
public class NotificationSettingsJobTest {

    @Rule
    public StandIn standIn = new StandIn("src/test/resources/b/data");

    @Test
    public void turningPushOnIsSent() {
        Context context = standIn.signIn("u1");
        Activity settings = standIn.launch(new Intent(context, AppSettingActivity.class));
        // Lets pending work run before the row is found and clicked.
        standIn.idle();
        settings.findViewById(R.id.notification_setting_text_view).performClick();
        Activity notifications = standIn.follow(1, 30);
        assertTrue(String.valueOf(notifications), notifications instanceof NotificationsSettingActivity);

        CheckedTextView push = notifications.findViewById(R.id.push_notification_button);
        // The box starts unchecked for u1, so only the click below can make the later checks on
        // true pass.
        assertFalse(push.isChecked());
        push.performClick();
        standIn.idle();
        // If the request is missing, the failure message lists every request received, one per
        // line.
        assertTrue(String.join("\n", standIn.backend().received()), standIn.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST identity.example/api/UpdateUserDetail")));
        // The failure message is the stored body itself, so a wrong value shows what was sent.
        assertTrue(standIn.backend().stored("identity.example/api/UpdateUserDetail"),
                standIn.backend().stored("identity.example/api/UpdateUserDetail").contains("\"NotificationStatus\":true"));
        assertTrue(IMManager.getIMManager().getContactById("u1").isNotificationStatus());
    }
}
