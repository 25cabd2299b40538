/*
 * Tests group chat against a running prosody that ChatHost starts for users 1001 and 1002, with
 * the app signed in as 1001. The first test walks contacts, participant pick and group creation,
 * then has a raw Smack connection as 1002 accept the invitation, join, and confirm it receives the
 * app's message. Other tests cover pressing Done again after a failed offline try, opening the
 * detail of a group without a picture, and keeping the newest message in view while typing. App
 * state lives in static fields, so leave() resets it after each test.
 */
package com.zalvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.view.R;
import com.zalvevio.chatui.MainGroupChatActivity;
import com.zalvevio.contact.ContactsActivity;
import com.zalvevio.database.models.contact.Contact;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.xmpputils.Constants;
import com.zalvevio.utils.xmpputils.SettingsChatApp;
import com.zalvevio.xmpp.MyXMPP;
import com.zalvevio.xmpp.XmppUtils;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.AppRunner;

/**
 * Job: create a group: the contacts' create-group header, a participant picked, a title, done -> room on prosody with
 * 1002 invited, the server told, the group chat open, where the app writes to 1002; its title bar opens the group's
 * detail with its participants.
 */
@RunWith(AppRunner.class)
public class CreateGroupTest {

    /**
     * Starts prosody with both users before each test and disconnects the app's chat after it.
     */
    @Rule
    public ChatHost chat = new ChatHost("1001", "1002");

    /**
     * Set only by the first test; leave() disconnects it when it is not null.
     */
    private XMPPTCPConnection peer;

    @Test
    public void createsTheGroupAndOpensItsChat() throws Exception {
        Context context = ChatHost.signInToChat("1001");
        peer = ChatHost.peer("1002");
        // Written from the peer connection's listener, read by the test's await loop;
        // AtomicReference makes a value set on that other thread visible to the test.
        AtomicReference<String> invited = new AtomicReference<>(), heard = new AtomicReference<>();
        // On an invitation the peer registers the message listener, joins the room, and only then
        // records the room.
        MultiUserChatManager.getInstanceFor(peer).addInvitationListener((conn, room, inviter, reason, password, message) -> {
            room.addMessageListener(m -> {
                // Records who sent the app's message, as the proof the peer received it.
                if ("hello friends".equals(m.getBody())) heard.set(m.getFrom());
            });
            try {
                // join throws checked exceptions, which the listener lambda cannot declare, so
                // they are rethrown unchecked.
                room.join("1002");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Set after joining, so once the await sees it the peer is in the room and will get
            // the message sent later.
            invited.set(room.getRoom());
        });
        // Puts the peer in the contact database so it shows in the pick list; it is its only
        // entry, at position 0.
        XmppUtils.addContactToDatabase(context, "Peer", "1002", true, "", null);

        // contacts -> the list's header (create group) -> pick the peer -> done
        ListView contacts = chat.launch(new Intent(context, ContactsActivity.class)).findViewById(R.id.listView);
        // Child 0 of the contact list is the create-group header.
        contacts.getChildAt(0).performClick();
        Activity select = chat.follow(1, 30);
        assertTrue(String.valueOf(select), select instanceof SelectParticipantsActivity);
        shadowOf((ListView) select.findViewById(R.id.listView_invite)).performItemClick(0);
        select.findViewById(R.id.done_b).performClick();
        Activity create = chat.follow(1, 30);
        assertTrue(String.valueOf(create), create instanceof CreateGroupActivity);
        ((TextView) create.findViewById(R.id.group_edt)).setText("Friends");
        create.findViewById(R.id.done).performClick();
        Activity group = chat.follow(1, 30);

        // await never waits less than 60 seconds, so this 10 means up to 60 seconds.
        ChatHost.await(() -> invited.get() != null, 10);
        // The room the peer was invited to must be the group id the app stored in
        // Constants.UNIQUE_GROUP_ID.
        assertEquals(Constants.UNIQUE_GROUP_ID, invited.get());
        assertTrue(chat.backend().received().toString(), chat.backend().received().stream()
                .anyMatch(r -> r.startsWith("POST chat.example/index.php/groupchat/create_group")));
        assertTrue(String.valueOf(group), group instanceof MainGroupChatActivity);
        assertEquals("Friends", ((TextView) group.findViewById(R.id.toolbar_title)).getText().toString());
        // the app writes to the group; the peer, who joined, gets it
        ((TextView) group.findViewById(R.id.e_message)).setText("hello friends");
        group.findViewById(R.id.e_send).performClick();
        // Waits until the peer's listener has seen the message.
        ChatHost.await(() -> heard.get() != null, 15);

        group.findViewById(R.id.normaltoolbarlayout).performClick();
        Activity detail = chat.follow(1, 30);
        assertTrue(String.valueOf(detail), detail instanceof GroupDetailActivity);
        // Two participants: the creator 1001 and the peer 1002.
        assertEquals(2, ((ListView) detail.findViewById(R.id.participants_list)).getAdapter().getCount());
    }

    @Test
    public void sendsEachMemberOnceWhenDoneIsPressedAgain() throws Exception {
        Context context = ChatHost.signInToChat("1001");
        // The pick list as the participant screen would leave it, so CreateGroupActivity can be
        // launched directly.
        ChatApplicationConstants.arrayListParticipants = new ArrayList<>();
        ChatApplicationConstants.arrayListParticipants.add(new Contact("Peer", "1002", true, ""));
        Activity create = chat.launch(new Intent(context, CreateGroupActivity.class));
        ((TextView) create.findViewById(R.id.group_edt)).setText("Friends");

        // the chat is offline, so the first try fails; back online, done again
        MyXMPP.disconnectConnection();
        // Pressed while offline, so this first try fails.
        create.findViewById(R.id.done).performClick();
        chat.idle();
        ChatApplicationConstants.connectXMPP(true, context, true);
        // Waits until the app is signed in to the chat again.
        ChatHost.await(() -> MyXMPP.connection != null && MyXMPP.connection.isAuthenticated(), 20);
        create.findViewById(R.id.done).performClick();
        chat.follow(1, 30);

        // The first stored create_group body, read as a JSON array.
        String sent = new JSONArray(chat.backend().stored("chat.example/index.php/groupchat/create_group")).getJSONObject(0).getString("json_participants");
        // Each member appears exactly once, 1002 not admin and 1001 admin; members carried over
        // from the failed try would repeat 1002.
        assertEquals("[{\"msisdn\":\"1002\",\"is_admin\":\"0\"},{\"msisdn\":\"1001\",\"is_admin\":\"1\"}]", sent);
    }

    @Test
    public void opensTheDetailOfAGroupWithoutAPicture() throws Exception {
        Context context = ChatHost.signInToChat("1001");
        // a group the chat list holds without a picture (the server gave it no dp)
        String room = "club@conference.localhost";
        // Stores the group in the recent chats with an empty picture field.
        XmppUtils.updateChatMessageInRecentDB(context, "", "Club", 1, room, "", XmppUtils.getGMTTime(), "", "f", null);
        // The intent carries no extras; the open chat is set through these static fields, which
        // leave() clears.
        ChatApplicationConstants.ToUserMSISDN = room;
        ChatApplicationConstants.ToUserName = "Club";
        Activity detail = chat.launch(new Intent(context, GroupDetailActivity.class));
        chat.idle();
        assertEquals(2, ((ListView) detail.findViewById(R.id.participants_list)).getAdapter().getCount());
    }

    /** A group chat longer than the screen opens at its newest message, and typing a letter keeps that message in view. */
    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen
    public void typingKeepsTheNewestGroupMessageInView() throws Exception {
        Context context = ChatHost.signInToChat("1001");
        String room = "club@conference.localhost";
        // Forty messages, timed a minute apart: i = 5 gives "2024-03-01 10:05:00 GMT".
        for (int i = 1; i <= 40; i++) {
            // stored as the app stores a message it wrote to the group
            XmppUtils.addChatMessageToDatabase(context, "1001@localhost", room, "message " + i, 1,
                    String.format("2024-03-01 10:%02d:00 GMT", i), "pid" + i, "Text", "", "", "", "", "", "", room, "", "");
        }
        ChatApplicationConstants.ToUserMSISDN = room;
        ChatApplicationConstants.ToUserName = "Club";
        Activity group = chat.launch(new Intent(context, MainGroupChatActivity.class)
                .putExtra(ChatApplicationConstants.group_title, "Club"));
        chat.idle();
        RecyclerView list = group.findViewById(R.id.chatrecyclerview);
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        // A first visible position above 0 means the list opened scrolled past its top, at the
        // newest messages.
        assertTrue("the chat is longer than the screen", rows.findFirstVisibleItemPosition() > 0);

        ((EditText) group.findViewById(R.id.e_message)).append("h");
        chat.idle();
        // The last row stays visible after typing: with n rows its position is n - 1.
        assertEquals(list.getAdapter().getItemCount() - 1, rows.findLastVisibleItemPosition());
    }

    /** Leaving: the peer goes, the open chat and the picks are cleared as in a new start (the rule closes the screens). */
    @After
    public void leave() {
        // Static chat fields outlive the test in the same JVM, so they are cleared here as a new
        // start would leave them.
        if (peer != null) peer.disconnect();
        ChatApplicationConstants.ToUserMSISDN = "";
        ChatApplicationConstants.ToUserName = "";
        ChatApplicationConstants.arrayListParticipants = null;
        Constants.UNIQUE_GROUP_ID = "";
        SettingsChatApp.UserFriendJIDGroup = "";
    }
}
