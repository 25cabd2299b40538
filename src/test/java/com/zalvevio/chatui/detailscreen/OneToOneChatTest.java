package com.zalvevio.chatui.detailscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.lordato.view.R;
import com.zalvevio.ChatHost;
import com.zalvevio.chatui.Messages;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job: one-to-one chat; the app (user 1001) and a second user (1002) exchange messages through prosody. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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

    @Test
    public void sendsAndReceivesTextWithReceipts() throws Exception {
        ChatHost.signIn("1001");
        XMPPTCPConnection peer = ChatHost.peer("1002");
        DeliveryReceiptManager.getInstanceFor(peer).setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
        PacketCollector inbox = peer.createPacketCollector(MessageTypeFilter.CHAT);

        ChatApplicationConstants.ToUserMSISDN = "1002@localhost";
        ChatApplicationConstants.ToUserName = "Peer";
        ActivityController<MainChatActivity> screen = Robolectric.buildActivity(MainChatActivity.class).setup();
        MainChatActivity activity = screen.get();
        ((EditText) activity.findViewById(R.id.e_message)).setText("hello from 1001");
        activity.findViewById(R.id.e_send).performClick();

        Message sent = null;
        for (long end = System.currentTimeMillis() + 10000; sent == null && System.currentTimeMillis() < end; ) {
            Message m = (Message) inbox.nextResult(200);
            if (m != null && m.getBody() != null) sent = m;
        }
        assertEquals("hello from 1001", sent.getBody());
        ChatHost.await(() -> activityMessages(activity).stream().anyMatch(m -> "hello from 1001".equals(m.getMessage()) && m.getStatus() >= 2), 15);

        Message reply = new Message("1001@localhost", Message.Type.chat);
        reply.setBody("hi 1001");
        DefaultExtensionElement info = new DefaultExtensionElement("customInfo", "urn:xmpp:customInfo");
        info.setValue("messageType", "Text");
        reply.addExtension(info);
        peer.sendStanza(reply);
        ChatHost.await(() -> shows(activity, "hi 1001"), 15);
        assertTrue(activityMessages(activity).stream().anyMatch(m -> "hi 1001".equals(m.getMessage()) && m.isTheirMessage()));
        // leaving the chat: it stops listening (else it would read the next test's messages in this JVM)
        screen.pause().stop().destroy();
        peer.disconnect();
    }
}
