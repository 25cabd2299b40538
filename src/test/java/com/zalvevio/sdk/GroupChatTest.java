/*
 * Checks group chat end to end. 1001 signs in, and 1002's own connection joins any room it is
 * invited to. The app then creates a group with 1002 as its only member, and a message 1002 sends
 * to that room must appear exactly once in the app's chat store. The invitation listener runs on
 * another thread, so it hands its room back through an AtomicReference, and the group callback
 * sets a one-element flag.
 */
package com.zalvevio.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.zalvevio.ChatHost;
import com.zalvevio.database.models.contact.Contact;
import com.zalvevio.utils.xmpputils.WClanDatabaseProvider;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AppRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** Job: group chat: the app creates a group with a contact, who joins and writes to it; the app keeps the message. */
@RunWith(AppRunner.class)
public class GroupChatTest {

    @Rule
    public ChatHost chat = new ChatHost("1001", "1002");

    /**
     * Counts stored rows for this room with exactly this text and from_me = 0, which are messages
     * received rather than sent. A null cursor counts as 0.
     */
    private static int stored(Context context, String room, String text) {
        try (Cursor c = context.getContentResolver().query(WClanDatabaseProvider.CHATS_CONTENT_URI, new String[]{"message"},
                "jid = ? AND message = ? AND from_me = 0", new String[]{room, text}, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    @Test
    public void createsGroupAndReceivesItsMessages() throws Exception {
        Context context = ChatHost.signInToChat("1001");
        XMPPTCPConnection peer = ChatHost.peer("1002");
        AtomicReference<MultiUserChat> joined = new AtomicReference<>();
        // Joins with the nickname "1002"; a join failure is rethrown unchecked because the
        // listener cannot throw checked exceptions.
        MultiUserChatManager.getInstanceFor(peer).addInvitationListener((conn, room, inviter, reason, password, message) -> {
            try {
                room.join("1002");
                // The room is published only after the join, so the wait below never sees a room
                // that was not joined.
                joined.set(room);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        ArrayList<Contact> members = new ArrayList<>();
        members.add(new Contact("Peer", "1002", true, ""));
        boolean[] created = {false};
        // a new room each run: prosody keeps a room's history, which the app receives again on joining
        String group = "friends" + System.currentTimeMillis(), room = group + "@conference.localhost";
        QChatCreateChatGroup.getInstance().createGroupForJID(context, group, "Friends", members, null, "", false,
                new QChatCreateChatGroup.OnGroupCallbackListener() {
                    @Override
                    public void onGroupCreated() {
                        created[0] = true;
                    }

                    @Override
                    public void onFailed(String reason) {
                    }
                });
        ChatHost.await(() -> created[0] && joined.get() != null, 30);
        // The invitation must be for the room the app was asked to create.
        assertEquals(room, joined.get().getRoom());

        joined.get().sendMessage("hello group");
        // Exactly 1 also catches the message being stored twice.
        ChatHost.await(() -> stored(context, room, "hello group") == 1, 20);
        peer.disconnect();
    }
}
