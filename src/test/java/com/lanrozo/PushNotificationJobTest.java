/*
 * Signs a user in, turns notifications on for that user's own stored contact, then hands the FCM
 * listener service a data message and reads back from the shadowed NotificationManager which
 * screen the posted notification opens.
 */
package com.lanrozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.elrirex.IMManager;
import com.lordato.model.PhoneBookContacts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.AppRunner;
import standin.StandIn;

/** A data push for a signed-in user, with the app in the background, becomes a notification that opens the named profile. */
@RunWith(AppRunner.class)
public class PushNotificationJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void dataMessageBecomesANotificationOpeningTheProfile() {
        Context context = standIn.signIn("u1");
        // the user's own contact with notifications on (a push in the background notifies only then)
        PhoneBookContacts me = IMManager.getIMManager().getContactById("u1");
        me.setNotificationStatus(true);
        // Saved before the push is delivered, so the stored contact already carries the flag when
        // the service handles the message.
        IMManager.getIMManager().saveContactById(me);

        // Action USERPROFILE with EntityId 42 should come back below as UserDetailActivity and its
        // VIEW_USER_PROFILE_ID extra.
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("Action", "USERPROFILE").addData("EntityId", "42").addData("alert", "Sara followed you").build());

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The PendingIntent's saved Intent is what a tap on the notification would start.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertNotNull(opens);
        assertEquals("com.lordato.view.user.UserDetailActivity", opens.getComponent().getClassName());
        assertEquals("42", opens.getStringExtra("VIEW_USER_PROFILE_ID"));
    }
}
