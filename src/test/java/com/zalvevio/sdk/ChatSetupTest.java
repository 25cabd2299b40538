package com.zalvevio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.lanrozo.MyFcmListenerService;
import com.zalvevio.ChatHost;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.apputilities.PreferencesHandler;
import com.zalvevio.utils.xmpputils.SettingsChatApp;
import com.zalvevio.utils.xmpputils.WClanDatabaseProvider;
import com.zalvevio.xmpp.ConnectXmpp;
import com.zalvevio.xmpp.MyXMPP;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.junit.runners.model.Statement;

import standin.AppRunner;
import standin.StandIn;
import org.robolectric.Robolectric;

/** Job: set up the chat: register the user with the chat back end, then the chat service connects to prosody. */
@RunWith(AppRunner.class)
public class ChatSetupTest {

    @Rule
    public ChatHost chat = new ChatHost("1001");

    @Test
    public void registersAndConnects() {
        Context context = RuntimeEnvironment.getApplication();
        // The chat store is registered under its authority before the SDK is prepared.
        Robolectric.setupContentProvider(WClanDatabaseProvider.class, "com.garlaren.lordato.view.utils.xmpputils");
        QChatSDK.prepare(context, "com.garlaren.lordato.view");
        QChatSDK.setChatServer("localhost");
        QChatSDK.setChatDomain("localhost");
        ChatApplicationConstants.BaseUrl = "https://chat.example/index.php/";
        // A one-element array lets the anonymous listener set the flag, since captured locals must
        // be effectively final.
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
        // Registration leaves "chat-api-key" as the api password in preferences.
        assertEquals("chat-api-key", PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword));
        // The body the back end received for create_user_using_password must carry the number as
        // JSON, "MSISDN":"1001".
        assertTrue(chat.backend().stored("chat.example/index.php/customer/create_user_using_password").contains("\"MSISDN\":\"1001\""));

        // connectXMPP reads the user through these static fields, filled from what the
        // registration saved.
        SettingsChatApp.UserMSISDN = PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn);
        SettingsChatApp.UserChatPassword = PreferencesHandler.getStringPreferences(ChatApplicationConstants.chatPassword);
        ChatApplicationConstants.connectXMPP(true, context);
        Intent started = shadowOf((Application) context).getNextStartedService();
        // Robolectric only records started services in order, so others are skipped. If
        // ConnectXmpp never started, the queue runs out and the null intent ends the test with an
        // exception.
        while (started.getComponent() == null || !ConnectXmpp.class.getName().equals(started.getComponent().getClassName())) { // the app's start started others first
            started = shadowOf((Application) context).getNextStartedService();
        }
        // The recorded start is replayed by hand: the service is created with that intent and
        // given onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(ConnectXmpp.class, started).create().startCommand(0, 1);
        ChatHost.await(() -> MyXMPP.connection != null && MyXMPP.connection.isAuthenticated(), 20);
        // The full JID is user@domain/resource, with the resource "app".
        assertEquals("1001@localhost/app", MyXMPP.connection.getUser());
    }

    /** A new push token that the chat back end refuses is sent to it three times in all, then the app stops asking. */
    @Test
    public void aRefusedPushTokenIsSentThreeTimesInAll() throws Throwable {
        // the chat back end answers the device registration with a failure
        StandIn host = new StandIn(StandIn.answers("chat.example/index.php/security/add_device_guids/POST.json", "{\"status\":\"failed\"}").getPath(),
                "src/test/resources/e/data");
        host.apply(new Statement() {
            @Override
            public void evaluate() {
                ChatHost.signInToChat("1001");
                // A new token makes the app send it to add_device_guids, which the answers above
                // refuse with "failed".
                Robolectric.setupService(MyFcmListenerService.class).onNewToken("push-token-2");
                host.idle(); // bounded: without the cap the requests never stop and this returns after its guard
                // Three matching requests is the first send plus the repeats the app allows before
                // it stops.
                assertEquals(3, host.backend().received().stream().filter(r -> r.contains("/security/add_device_guids")).count());
            }
        }, Description.EMPTY).evaluate();
    }
}
