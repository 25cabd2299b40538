package com.zalvevio.chatui.detailscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordato.view.R;
import com.zalvevio.ChatHost;
import com.zalvevio.MessageDetailActivity;
import com.zalvevio.chatui.Messages;
import com.zalvevio.database.models.contact.Contact;
import com.zalvevio.messenger.MessengerActivity;
import com.zalvevio.sdk.QChatSDK;
import com.zalvevio.sdk.translation.QChatSDKTranslations;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.xmpp.DisplayReceipt;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import standin.AppRunner;
import standin.StandIn;

/**
 * Job: one-to-one chat; the app (user 1001) and a second user (1002) exchange messages through prosody, with delivery
 * and read markers, typing, and the sent message's detail; the chat opened from the messenger shows each message once.
 */
@RunWith(AppRunner.class)
public class OneToOneChatTest {

    @Rule
    public ChatHost chat = new ChatHost("1001", "1002");

    private static boolean shows(MainChatActivity activity, String text) {
        for (Messages m : new java.util.ArrayList<>(activityMessages(activity))) {
            if (text.equals(m.getMessage())) return true;
        }
        return false;
    }

    private static java.util.List<Messages> activityMessages(MainChatActivity activity) {
        return new androidx.lifecycle.ViewModelProvider(activity).get(ChatDetailViewModel.class).getArrayList();
    }

    private static Message text(String body) {
        Message message = new Message("1001@localhost", Message.Type.chat);
        message.setBody(body);
        DefaultExtensionElement info = new DefaultExtensionElement("customInfo", "urn:xmpp:customInfo");
        info.setValue("messageType", "Text");
        message.addExtension(info);
        return message;
    }

    @Test
    public void sendsAndReceivesTextWithReceipts() throws Exception {
        android.content.Context context = ChatHost.signInToChat("1001");
        XMPPTCPConnection peer = ChatHost.peer("1002");
        DeliveryReceiptManager.getInstanceFor(peer).setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
        ArrayList<Contact> contacts = new ArrayList<>();
        contacts.add(new Contact("Peer", "1002", true, ""));
        QChatSDK.syncContacts(contacts, context);
        peer.sendStanza(text("are you there?"));

        // as the user opens it: the messenger's recent chats (under the chat from then on), a touch on the peer's row
        MessengerActivity messenger = (MessengerActivity) chat.launch(new Intent(context, MessengerActivity.class));
        RecyclerView chats = messenger.findViewById(R.id.rv);
        ChatHost.await(() -> chats.getChildCount() > 0, 30);
        chat.tap(messenger, chats.getChildAt(0));
        MainChatActivity activity = (MainChatActivity) chat.follow(1, 60);
        PacketCollector inbox = peer.createPacketCollector(MessageTypeFilter.CHAT);
        ((EditText) activity.findViewById(R.id.e_message)).setText("hello from 1001");
        activity.findViewById(R.id.e_send).performClick();

        Message sent = null;
        for (long end = System.currentTimeMillis() + 60_000; sent == null && System.currentTimeMillis() < end; ) {
            Message m = (Message) inbox.nextResult(200);
            if (m != null && m.getBody() != null) sent = m;
        }
        assertEquals("hello from 1001", sent.getBody());
        ChatHost.await(() -> activityMessages(activity).stream().anyMatch(m -> "hello from 1001".equals(m.getMessage()) && m.getStatus() >= 2), 15);

        Message reply = text("hi 1001");
        peer.sendStanza(reply);
        ChatHost.await(() -> shows(activity, "hi 1001"), 15);
        assertTrue(activityMessages(activity).stream().anyMatch(m -> "hi 1001".equals(m.getMessage()) && m.isTheirMessage()));
        // each message shows once: the one the chat opened with, the sent one and the reply
        for (String text : new String[]{"are you there?", "hello from 1001", "hi 1001"}) {
            assertEquals(text, 1, activityMessages(activity).stream().filter(m -> text.equals(m.getMessage())).count());
        }
        // the reply shown is marked read to its sender (after the marker of the message the chat opened with)
        DisplayReceipt read = null;
        for (long end = System.currentTimeMillis() + 60_000; read == null && System.currentTimeMillis() < end; ) {
            Message m = (Message) inbox.nextResult(200);
            DisplayReceipt marker = m == null ? null : DisplayReceipt.from(m);
            if (marker != null && reply.getStanzaId().equals(marker.getId())) read = marker;
        }
        assertNotNull("the reply is not marked read", read);

        // the peer types: the chat shows it
        Message typing = new Message("1001@localhost", Message.Type.chat);
        typing.addExtension(new ChatStateExtension(ChatState.composing));
        peer.sendStanza(typing);
        TextView presence = activity.findViewById(R.id.presence);
        ChatHost.await(() -> QChatSDKTranslations.getTextTyping().toString().equals(presence.getText().toString()), 10);

        // message detail: a long press on the sent message, then its info
        RecyclerView list = activity.findViewById(R.id.chatrecyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.message_text_view);
            if (text != null && "hello from 1001".equals(text.getText().toString())) list.getChildAt(i).performLongClick();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.longpresslayout).getVisibility());
        activity.findViewById(R.id.infoMessage).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<MessageDetailActivity> detail = Robolectric.buildActivity(MessageDetailActivity.class, opened).setup();
        assertEquals("hello from 1001", ((TextView) detail.get().findViewById(R.id.message_text_view)).getText().toString());
        assertFalse(((TextView) detail.get().findViewById(R.id.deliverd_date)).getText().toString().isEmpty());
        detail.pause().stop().destroy();

        // three more sent by touch half a second apart (the screen's clock) while another new-message load runs: each
        // send loads its message 1.1 s later and that load gives way to the running one; each shows once, in order
        DeliveryReceiptManager.getInstanceFor(peer).setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.disabled);
        ChatDetailViewModel model = new androidx.lifecycle.ViewModelProvider(activity).get(ChatDetailViewModel.class);
        CountDownLatch gaveWay = new CountDownLatch(3);
        model.loadNewMessageDispable = new Disposable() {
            @Override
            public void dispose() {
            }

            @Override
            public boolean isDisposed() {
                gaveWay.countDown();
                return false;
            }
        };
        String[] quick = {"one", "two", "three"};
        for (String text : quick) {
            ((EditText) activity.findViewById(R.id.e_message)).setText(text);
            chat.tap(activity, activity.findViewById(R.id.e_send));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        ChatHost.await(() -> gaveWay.getCount() == 0, 15);
        model.loadNewMessageDispable = Disposables.disposed(); // the other load ends
        ChatHost.await(() -> shows(activity, "one") && shows(activity, "two") && shows(activity, "three"), 15);
        java.util.List<String> shown = new ArrayList<>();
        for (Messages m : activityMessages(activity)) shown.add(0, m.getMessage()); // the list holds the newest first
        for (String text : quick) assertEquals(shown.toString(), shown.indexOf(text), shown.lastIndexOf(text));
        assertTrue(shown.toString(), shown.indexOf("one") < shown.indexOf("two") && shown.indexOf("two") < shown.indexOf("three"));

        // the peer replies a second later (its date is taken on arrival): the three sent (one second's) stay, once each
        String sentAt = activityMessages(activity).stream().filter(m -> "three".equals(m.getMessage())).findFirst().get().getSendDate();
        ChatHost.await(() -> com.zalvevio.xmpp.XmppUtils.getGMTTime().compareTo(sentAt) > 0, 5);
        peer.sendStanza(text("got them"));
        ChatHost.await(() -> shows(activity, "got them"), 15);
        shown.clear();
        for (Messages m : activityMessages(activity)) shown.add(0, m.getMessage());
        for (String text : new String[]{"one", "two", "three", "got them"}) assertEquals(shown.toString(), 1, shown.stream().filter(text::equals).count());
        assertTrue(shown.toString(), shown.indexOf("one") < shown.indexOf("two") && shown.indexOf("two") < shown.indexOf("three")
                && shown.indexOf("three") < shown.indexOf("got them"));
        peer.disconnect();
    }

    @Test
    public void showsWhenThePeerWasLastSeen() throws Exception {
        android.content.Context context = ChatHost.signInToChat("1001");
        ChatApplicationConstants.ToUserMSISDN = "1002@localhost";
        ChatApplicationConstants.ToUserName = "Peer";
        TextView presence = chat.launch(new Intent(context, MainChatActivity.class)).findViewById(R.id.presence);
        // the peer is not online to the app (not in its roster): the chat asks the server when it was last seen
        String lastSeen = QChatSDKTranslations.getTextLastSeen().toString();
        ChatHost.await(() -> presence.getText().toString().startsWith(lastSeen), 15);
        assertTrue(presence.getText().toString(), presence.getText().toString().contains("2024"));
        String asked = chat.backend().stored("chat.example/index.php/status/get_last_status");
        assertTrue(asked, new org.json.JSONArray(asked).getJSONObject(0).getString("dial_numbers").equals("1002"));
    }

    /** Scrolled up past its first message, the chat asks for older history; the chat host failing, it asks three times in all. */
    @Test
    public void aFailedHistoryIsAskedForThreeTimesInAll() throws Throwable {
        // the chat host answers the history with an error
        StandIn host = new StandIn(StandIn.answers("chat.example/index.php/chat/message_history/POST.500.json", "{}").getPath(),
                "src/test/resources/e/data");
        host.apply(new Statement() {
            @Override
            public void evaluate() throws Throwable {
                android.content.Context context = ChatHost.signInToChat("1001");
                XMPPTCPConnection peer = ChatHost.peer("1002");
                ArrayList<Contact> contacts = new ArrayList<>();
                contacts.add(new Contact("Peer", "1002", true, ""));
                QChatSDK.syncContacts(contacts, context);
                peer.sendStanza(text(String.join("\n", java.util.Collections.nCopies(80, "a message taller than the screen"))));

                MessengerActivity messenger = (MessengerActivity) host.launch(new Intent(context, MessengerActivity.class));
                host.idle();
                host.tap(messenger, ((RecyclerView) messenger.findViewById(R.id.rv)).getChildAt(0));
                MainChatActivity activity = (MainChatActivity) host.follow(1, 60);
                peer.sendStanza(text("and a short one"));
                ChatHost.await(() -> shows(activity, "and a short one"), 15);
                // the user scrolls up to the first message, the short one out of sight
                ((RecyclerView) activity.findViewById(R.id.chatrecyclerview)).scrollBy(0, -20000);
                host.idle();
                assertEquals(3, host.backend().received().stream().filter(r -> r.contains("chat/message_history")).count());
                peer.disconnect();
            }
        }, Description.EMPTY).evaluate();
    }
}
