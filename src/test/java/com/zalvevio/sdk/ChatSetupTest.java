package com.zalvevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.zalvevio.ChatHost;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.apputilities.PreferencesHandler;
import com.zalvevio.utils.xmpputils.SettingsChatApp;
import com.zalvevio.utils.xmpputils.WClanDatabaseProvider;
import com.zalvevio.xmpp.ConnectXmpp;
import com.zalvevio.xmpp.MyXMPP;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import standin.AppRunner;
import org.robolectric.Robolectric;

/** Job: set up the chat: register the user with the chat back end, then the chat service connects to prosody. */
@RunWith(AppRunner.class)
public class ChatSetupTest {

    @Rule
    public ChatHost chat = new ChatHost("1001");

    @Test
    public void registersAndConnects() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(WClanDatabaseProvider.class, "com.garlaren.lordato.view.utils.xmpputils");
        QChatSDK.prepare(context, "com.garlaren.lordato.view");
        QChatSDK.setChatServer("localhost");
        QChatSDK.setChatDomain("localhost");
        ChatApplicationConstants.BaseUrl = "https://chat.example/index.php/";
        boolean[] registered = {false};
        QChatRegisterUser.getInstance(context).registerNumber(context, "1001", new QChatRegisterUser.OnRegisterUserListener() {
            @Override
            public void onUserRegistered() {
                registered[0] = true;
            }

            @Override
            public void onErrorEncountered(String error) {
            }
        }, "Ann");
        ChatHost.await(() -> registered[0], 15);
        assertEquals("chat-api-key", PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword));
        assertTrue(chat.backend().stored("chat.example/index.php/customer/create_user_using_password").contains("\"MSISDN\":\"1001\""));

        SettingsChatApp.UserMSISDN = PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn);
        SettingsChatApp.UserChatPassword = PreferencesHandler.getStringPreferences(ChatApplicationConstants.chatPassword);
        ChatApplicationConstants.connectXMPP(true, context);
        Intent started = shadowOf((Application) context).getNextStartedService();
        while (started.getComponent() == null || !ConnectXmpp.class.getName().equals(started.getComponent().getClassName())) { // the app's start started others first
            started = shadowOf((Application) context).getNextStartedService();
        }
        Robolectric.buildService(ConnectXmpp.class, started).create().startCommand(0, 1);
        ChatHost.await(() -> MyXMPP.connection != null && MyXMPP.connection.isAuthenticated(), 20);
        assertEquals("1001@localhost/app", MyXMPP.connection.getUser());
    }
}
