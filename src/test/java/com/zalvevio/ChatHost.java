package com.zalvevio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lordato.application.EndorsementApplication;
import com.lordato.data.SessionHandler;
import com.lordato.data.remote.response.SignUpTokenModel;
import com.lordato.sharedpreference.SharedPreferenceUserProfile;
import com.zalvevio.sdk.QChatSDK;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.apputilities.PreferencesHandler;
import com.zalvevio.utils.xmpputils.SettingsChatApp;
import com.zalvevio.utils.xmpputils.WClanDatabaseProvider;
import com.zalvevio.xmpp.MyXMPP;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/**
 * Test rule and helper: the backend stand-in (StandIn) with prosody on 127.0.0.1 (stubs/chat/prosody.sh) for the
 * given users, the chat disconnected after each test; the app's chat set up as a user, and a peer user.
 */
public final class ChatHost extends StandIn {
    private final String[] users;

    public ChatHost(String... users) {
        super("src/test/resources/e/data");
        this.users = users;
    }

    @Override
    protected void before() throws Exception {
        super.before();
        startProsody(users);
    }

    @Override
    protected void after() {
        MyXMPP.disconnectConnection();
        super.after();
    }

    private static void startProsody(String... users) throws Exception {
        String[] command = new String[users.length + 3];
        command[0] = "bash";
        command[1] = new File(standin.StandIn.PROJECT, "stubs/chat/prosody.sh").getPath();
        command[2] = "start";
        System.arraycopy(users, 0, command, 3, users.length);
        Process p = new ProcessBuilder(command).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("prosody did not start");
    }

    /** Prepares the chat SDK as the app does at start, signed in as user (chat settings of the settings JSON). */
    public static Context signInToChat(String user) {
        Context context = RuntimeEnvironment.getApplication();
        if (context instanceof EndorsementApplication) {
            // the app's own session as after its sign-in (the chat user is the app's user id)
            SignUpTokenModel token = new SignUpTokenModel();
            token.setUserId(user);
            SharedPreferenceUserProfile.saveUserToken(token, context);
            SessionHandler.INSTANCE.updateProfile();
        }
        // no chat open yet, as in a new process (an earlier test in this JVM may have opened one)
        ChatApplicationConstants.ToUserMSISDN = "";
        ChatApplicationConstants.ToUserName = "";
        Robolectric.setupContentProvider(WClanDatabaseProvider.class, "com.garlaren.lordato.view.utils.xmpputils");
        QChatSDK.prepare(context, "com.garlaren.lordato.view");
        QChatSDK.setChatServer("localhost");
        QChatSDK.setChatDomain("localhost");
        QChatSDK.setPortNumber(5222);
        QChatSDK.setChatGroupDomain("conference.localhost");
        ChatApplicationConstants.BaseUrl = "https://chat.example/index.php/";
        PreferencesHandler.updatePreferences(ChatApplicationConstants.msisdn, user);
        PreferencesHandler.updatePreferences(ChatApplicationConstants.chatPassword, user);
        PreferencesHandler.updatePreferences(ChatApplicationConstants.apiPassword, "chat-api-key");
        SettingsChatApp.UserMSISDN = user;
        SettingsChatApp.UserChatPassword = user;
        ChatApplicationConstants.connectXMPP(true, context, true);
        await(() -> MyXMPP.connection != null && MyXMPP.connection.isAuthenticated(), 20);
        return context;
    }

    public static XMPPTCPConnection peer(String user) throws Exception {
        XMPPTCPConnection peer = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(user, user).setServiceName("localhost").setHost("127.0.0.1").setPort(5222)
                .setResource("peer").setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        peer.connect();
        peer.login();
        return peer;
    }

    /** Runs the main looper until condition holds; fails after seconds, at least 60 (the bound only guards a hang). */
    public static void await(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + Math.max(seconds, 60) * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
