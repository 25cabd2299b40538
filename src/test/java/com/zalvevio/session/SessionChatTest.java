package com.zalvevio.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.zalvevio.messenger.MessengerActivity;
import com.zalvevio.sdk.QChatSDK;
import com.zalvevio.session.viewmodel.SessionsRepository;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.apputilities.PreferencesHandler;
import com.zalvevio.utils.xmpputils.WClanDatabaseProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.junit.runners.model.Statement;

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
        chatOf1001(context);
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        standIn.launch(new Intent(context, SessionChatActivity.class));
        standIn.idle();
        assertTrue(standIn.backend().stored("chat.example/index.php/groupchat/create_session").contains("\"type\":\"get\""));
        assertTrue(String.valueOf(standIn.log()), standIn.log().stream().anyMatch(l -> l.contains(MessengerActivity.class.getName())));
    }

    /** The last session's group history page, failed by the chat host, still ends the sync as that page's answer would. */
    @Test
    public void aFailedGroupHistoryPageStillEndsTheSync() throws Throwable {
        // the group's history answers 500
        StandIn host = new StandIn(StandIn.answers("chat.example/index.php/groupchat/get_message_history/POST.500.json", "{}").getPath());
        host.apply(new Statement() {
            @Override
            public void evaluate() {
                Context context = RuntimeEnvironment.getApplication();
                chatOf1001(context);
                PreferencesHandler.updatePreferences("Sync", false); // as a sync starts
                PreferencesHandler.updatePreferences("isSyncing", true);

                SessionsRepository.getInstance().fetchSessionGroupForJID(context, "g1@chat.example", "g1", 1, 0, "", null);
                host.idle();
                assertTrue(PreferencesHandler.getBooleanPreferences("Sync"));
                assertFalse(PreferencesHandler.getBooleanPreferences("isSyncing"));
            }
        }, Description.EMPTY).evaluate();
    }

    /** A one-to-one session whose history page the chat host keeps failing is asked for three times, then the sync ends. */
    @Test
    public void aFailingOneToOneHistoryPageIsAskedThreeTimesThenTheSyncEnds() throws Throwable {
        // one one-to-one session, whose history page answers 500
        StandIn host = new StandIn(StandIn.answers(
                "chat.example/index.php/groupchat/create_session/POST.json", "{\"status\":\"successful\",\"data\":"
                        + "[{\"session_with\":\"1002@chat.example\",\"name\":\"1002@chat.example\",\"session_type\":\"User\",\"dp\":\"\"}]}",
                "chat.example/index.php/groupchat/messages/POST.500.json", "{}").getPath());
        host.apply(new Statement() {
            @Override
            public void evaluate() {
                Context context = RuntimeEnvironment.getApplication();
                chatOf1001(context);
                PreferencesHandler.updatePreferences("Sync", false); // as a sync starts
                PreferencesHandler.updatePreferences("isSyncing", true);

                SessionsRepository.getInstance().getCallForRecentSession(context, true);
                host.idle(); // bounded: without the cap the requests never stop and this returns after its guard
                assertEquals(3, host.backend().received().stream().filter(r -> r.contains("/groupchat/messages")).count());
                assertTrue(PreferencesHandler.getBooleanPreferences("Sync"));
                assertFalse(PreferencesHandler.getBooleanPreferences("isSyncing"));
            }
        }, Description.EMPTY).evaluate();
    }

    /** A stored chat message is marked read and then deleted through the row address its insert gave back. */
    @Test
    public void aStoredMessageIsUpdatedAndDeletedThroughItsOwnAddress() {
        Context context = RuntimeEnvironment.getApplication();
        chatOf1001(context);
        ContentResolver resolver = context.getContentResolver();
        ContentValues message = new ContentValues();
        message.put("jid", "1002@chat.example");
        message.put("from_me", 0);
        message.put("message", "hello");
        message.put("pid", "p-read-then-delete");
        message.put("date", "1700000000000");
        message.put("from_name", "1002");
        message.put("to_name", "1001");
        message.put("msg_type", "text");
        message.put("incoming_delivery_status", "0");
        Uri row = resolver.insert(WClanDatabaseProvider.CHATS_CONTENT_URI, message);

        ContentValues read = new ContentValues();
        read.put("read", 1);
        assertEquals(1, resolver.update(row, read, null, null));
        assertEquals(1, resolver.delete(row, null, null));
        try (Cursor c = resolver.query(WClanDatabaseProvider.CHATS_CONTENT_URI, null, "pid = ?",
                new String[]{"p-read-then-delete"}, null)) {
            assertEquals(0, c.getCount());
        }
    }

    /** The chat's store, its SDK and host, for the user 1001, as the app's chat start gives them. */
    private static void chatOf1001(Context context) {
        Robolectric.setupContentProvider(WClanDatabaseProvider.class, "com.garlaren.lordato.view.utils.xmpputils");
        QChatSDK.prepare(context, "com.garlaren.lordato.view");
        ChatApplicationConstants.BaseUrl = "https://chat.example/index.php/";
        PreferencesHandler.updatePreferences(ChatApplicationConstants.msisdn, "1001");
    }
}
