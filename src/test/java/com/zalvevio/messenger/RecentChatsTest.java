/*
 * Checks that the messenger's recent chats list shows a conversation when a chat message arrives
 * from a saved contact. Each test signs 1001 in with 1002 saved as "Peer". It has 1002's own XMPP
 * connection send a message to 1001@localhost, then launches MessengerActivity and waits until the
 * list's first row shows the expected texts. rowShows finds those texts in a row's view tree. The
 * second test also dates the message a year back and expects the row to show that day instead of a
 * time.
 */
package com.zalvevio.messenger;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.view.R;
import com.zalvevio.ChatHost;
import com.zalvevio.database.models.contact.Contact;
import com.zalvevio.sdk.QChatSDK;

import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AppRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/** Job: recent chats: a message from a contact shows as a conversation with its unread count. */
@RunWith(AppRunner.class)
public class RecentChatsTest {

    /**
     * The rule is given both numbers the tests use: 1001 signs in to the app, and 1002 writes from
     * its own connection.
     */
    @Rule
    public ChatHost chat = new ChatHost("1001", "1002");

    /** 1001 signed in to the chat, with 1002 saved as the contact "Peer". */
    private static Context signInWithPeer() {
        Context context = ChatHost.signInToChat("1001");
        ArrayList<Contact> contacts = new ArrayList<>();
        // The contact's name "Peer" is the text the first test expects in the row in place of the
        // number 1002.
        contacts.add(new Contact("Peer", "1002", true, ""));
        QChatSDK.syncContacts(contacts, context);
        return context;
    }

    /**
     * Searches the view tree depth first for a TextView whose whole text equals the given text, so
     * "1" matches only a view showing exactly "1", not "11" or a body containing a 1.
     */
    private static boolean rowShows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (rowShows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void listsTheConversationWithUnreadCount() throws Exception {
        Context context = signInWithPeer();
        XMPPTCPConnection peer = ChatHost.peer("1002");
        Message hello = new Message("1001@localhost", Message.Type.chat);
        hello.setBody("are you there?");
        // The stanza is sent before the messenger is launched, so the conversation must come from
        // what the app kept.
        peer.sendStanza(hello);

        MessengerActivity messenger = (MessengerActivity) chat.launch(new Intent(context, MessengerActivity.class));
        // The list is looked up on each check because it may not exist yet. Only one peer writes,
        // so row 0 is expected to be its conversation, with name, body and unread count together.
        ChatHost.await(() -> {
            RecyclerView list = messenger.findViewById(R.id.rv);
            return list != null && list.getChildCount() > 0 && rowShows(list.getChildAt(0), "Peer")
                    && rowShows(list.getChildAt(0), "are you there?") && rowShows(list.getChildAt(0), "1");
        }, 30);
        assertTrue(rowShows(((RecyclerView) messenger.findViewById(R.id.rv)).getChildAt(0), "Peer"));
        // Closes 1002's connection so it does not outlive the test.
        peer.disconnect();
    }

    @Test
    public void datesAConversationFromAnEarlierYearByItsDay() throws Exception {
        Context context = signInWithPeer();
        Calendar sent = Calendar.getInstance();
        // The send time is moved back one year from now, so the message falls in an earlier year
        // than the current one.
        sent.add(Calendar.YEAR, -1);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        // The send time travels in UTC with its zone name, in the pattern "yyyy-MM-dd HH:mm:ss z".
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        XMPPTCPConnection peer = ChatHost.peer("1002");
        Message old = new Message("1001@localhost", Message.Type.chat);
        old.setBody("from last year");
        // The customInfo extension, in namespace urn:xmpp:customInfo, carries the message type and
        // the back-dated sendTime the row is dated by.
        DefaultExtensionElement info = new DefaultExtensionElement("customInfo", "urn:xmpp:customInfo");
        info.setValue("messageType", "Text");
        info.setValue("sendTime", utc.format(sent.getTime()));
        old.addExtension(info);
        peer.sendStanza(old);

        MessengerActivity messenger = (MessengerActivity) chat.launch(new Intent(context, MessengerActivity.class));
        ChatHost.await(() -> {
            RecyclerView list = messenger.findViewById(R.id.rv);
            return list != null && list.getChildCount() > 0 && rowShows(list.getChildAt(0), "from last year");
        }, 30);
        // The expected text is the send day as dd/MM/yyyy in the default time zone.
        String day = new SimpleDateFormat("dd/MM/yyyy").format(sent.getTime());
        assertTrue(rowShows(((RecyclerView) messenger.findViewById(R.id.rv)).getChildAt(0), day));
        peer.disconnect();
    }
}
