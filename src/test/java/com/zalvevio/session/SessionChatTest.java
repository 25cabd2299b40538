package com.zalvevio.session;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.zalvevio.messenger.MessengerActivity;
import com.zalvevio.sdk.QChatSDK;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.apputilities.PreferencesHandler;
import com.zalvevio.utils.xmpputils.WClanDatabaseProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.AppRunner;
import org.robolectric.Robolectric;

import standin.StandIn;

/** Job: chat sessions: the screen asks the chat back end for the user's sessions; with none to restore it opens the messenger. */
@RunWith(AppRunner.class)
public class SessionChatTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void fetchesSessionsThenOpensMessenger() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(WClanDatabaseProvider.class, "com.garlaren.lordato.view.utils.xmpputils");
        QChatSDK.prepare(context, "com.garlaren.lordato.view");
        ChatApplicationConstants.BaseUrl = "https://chat.example/index.php/";
        PreferencesHandler.updatePreferences(ChatApplicationConstants.msisdn, "1001");
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        standIn.launch(new Intent(context, SessionChatActivity.class));
        standIn.idle();
        assertTrue(standIn.backend().stored("chat.example/index.php/groupchat/create_session").contains("\"type\":\"get\""));
        assertTrue(String.valueOf(standIn.log()), standIn.log().stream().anyMatch(l -> l.contains(MessengerActivity.class.getName())));
    }
}
