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
import com.lordato.data.SessionHandler;
import com.lordato.model.PhoneBookContacts;
import com.lordato.data.remote.response.SignUpTokenModel;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.AppRunner;
import standin.StandIn;

/** A data push for a signed-in user, with the app in the background, becomes a notification that opens the named profile. */
@RunWith(AppRunner.class)
public class PushNotificationJobTest {

    @Rule
    public StandIn standIn = new StandIn();

    @After
    public void signOut() {
        // signed out as the app's logout leaves it: the session is process-wide and the next test starts signed out
        SharedPreferenceUserProfile.DeleteUserProfile(RuntimeEnvironment.getApplication());
        SessionHandler.INSTANCE.clearSession();
    }

    @Test
    public void dataMessageBecomesANotificationOpeningTheProfile() {
        Context context = RuntimeEnvironment.getApplication();
        standIn.signIn(); // the settings as the app's start gives them; the user's token below replaces the sign-in's
        SignUpTokenModel token = new SignUpTokenModel();
        token.setUserId("u1");
        SharedPreferenceUserProfile.saveUserToken(token, context);
        PhoneBookContacts me = new PhoneBookContacts();
        me.setUserId("u1");
        me.setNotificationStatus(true);
        IMManager.getIMManager().saveContactById(me);
        SessionHandler.INSTANCE.updateProfile();

        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("Action", "USERPROFILE").addData("EntityId", "42").addData("alert", "Sara followed you").build());

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertNotNull(opens);
        assertEquals("com.lordato.view.user.UserDetailActivity", opens.getComponent().getClassName());
        assertEquals("42", opens.getStringExtra("VIEW_USER_PROFILE_ID"));
    }
}
