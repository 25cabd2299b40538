/*
 * Checks that picture, video and voice messages in the chat with 1002 reach the peer with an
 * uploaded file's URL. Each test signs 1001 in, connects the peer and collects its chat messages,
 * then either drives the chat screen (the attachment menu and a gallery result, or a press and
 * release on the record button) or runs the pending-video scan directly. awaitSent polls that
 * collector until a message with a customInfo extension arrives, then checks that the backend got
 * a PUT under the chat's bucket path. openChat has to run before awaitSent, because it is what
 * sets inbox.
 */
package com.zalvevio.chatui.detailscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import com.lordato.view.R;
import com.zalvevio.ChatHost;
import com.zalvevio.gallery.Gallery;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.xmpp.XmppUtils;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import standin.AppRunner;

/**
 * Job: picture, video and voice messages in the one-to-one chat: the attachment's gallery pick or a recorded voice note
 * is uploaded to the chat's S3 bucket (a video compressed first) and the message with the file's URL reaches the peer
 * (1002) on prosody.
 */
@RunWith(AppRunner.class)
public class MediaMessageTest {

    /**
     * Rule for users 1001 and 1002; launch and backend() come from it.
     */
    @Rule
    public ChatHost chat = new ChatHost("1001", "1002");

    /**
     * Set by openChat or by the pending-video test; null if a test failed before connecting, which
     * disconnectPeer checks.
     */
    private XMPPTCPConnection peer;
    /**
     * Collects the peer's chat-type messages. It is created before anything is sent, so the
     * outgoing message cannot arrive before it exists.
     */
    private PacketCollector inbox;

    @Test
    public void sendsAPickedPictureThroughTheUpload() throws Exception {
        // Lives in the app's cache dir, so the same absolute path can be registered with the
        // content resolver later.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "e_picked.png");
        // A real 40x30 RGB image, all black, so the upload has a valid PNG to read.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picked);
        DefaultExtensionElement info = pickAndSend(picked);
        assertEquals("Image", info.getValue("messageType"));
        // The URL sits under Chat/1001_1002/ in the bucket and keeps the picked file's .png
        // extension.
        assertTrue(info.getValue("mediaURL"), info.getValue("mediaURL").matches("https://videos\\.s3\\.eu-central-1\\.amazonaws\\.com/Chat/1001_1002/.+\\.png"));
    }

    @Test
    public void sendsAPickedVideoThroughItsCompression() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "e_picked.mp4");
        // 2048 zero bytes under an .mp4 name stand for the picked video; the test checks only the
        // Video type and the .mp4 URL.
        Files.write(picked.toPath(), new byte[2048]);
        DefaultExtensionElement info = pickAndSend(picked);
        assertEquals("Video", info.getValue("messageType"));
        assertTrue(info.getValue("mediaURL"), info.getValue("mediaURL").matches("https://videos\\.s3\\.eu-central-1\\.amazonaws\\.com/Chat/1001_1002/.+\\.mp4"));
    }

    @Test
    public void sendsAVoiceNoteThroughTheUpload() throws Exception {
        Activity screen = openChat();
        View record = screen.findViewById(R.id.e_audio);
        // Pressing starts the recording, after which the screen's private recording field holds
        // the recorder's output file.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // what the microphone would have written to the recorder's file
        Field recording = MainChatActivity.class.getDeclaredField("recording");
        recording.setAccessible(true);
        File voice = (File) recording.get(screen);
        // 1024 bytes play the recorded audio. The path is registered with the resolver because the
        // upload reads the file through it.
        Files.write(voice.toPath(), new byte[1024]);
        shadowOf(screen.getContentResolver()).registerInputStream(Uri.parse(voice.getAbsolutePath()), new FileInputStream(voice));
        // Releasing ends the recording and starts the upload and send; the resulting URL ends in
        // .3gp.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        DefaultExtensionElement info = awaitSent();
        assertEquals("Audio", info.getValue("messageType"));
        assertTrue(info.getValue("mediaURL"), info.getValue("mediaURL").matches("https://videos\\.s3\\.eu-central-1\\.amazonaws\\.com/Chat/1001_1002/.+\\.3gp"));
    }

    /** A video left pending (as a send while offline leaves it) goes out from the background scan to its chat. */
    @Test
    public void sendsAPendingVideoFromTheScan() throws Exception {
        // No screen is opened here; the scan alone has to find the stored message and send it.
        Context context = ChatHost.signInToChat("1001");
        peer = ChatHost.peer("1002");
        inbox = peer.createPacketCollector(MessageTypeFilter.CHAT);
        File pending = new File(context.getCacheDir(), "e_pending.mp4");
        Files.write(pending.toPath(), new byte[2048]);
        shadowOf(context.getContentResolver()).registerInputStream(Uri.parse(pending.getAbsolutePath()), new FileInputStream(pending));
        // Stores a message from 1001 to 1002 with body Sunset that points at the local file. That
        // body is what the peer must later receive.
        XmppUtils.addChatMessageToDatabase(context, "1001@localhost", "1002@localhost", "Sunset", 1, XmppUtils.getGMTTime(),
                "pending-video", "20", pending.getAbsolutePath(), "", "", "", "", "", "1002@localhost", "", "");
        // Runs the pending-upload scan for the chat with 1002.
        XmppUtils.executePendingVideoUploadings("1002@localhost", context.getContentResolver(), context);
        // One-element array, so the lambda can hand out the message it polled.
        Message[] sent = new Message[1];
        ChatHost.await(() -> (sent[0] = (Message) inbox.pollResult()) != null, 40);
        assertEquals("Sunset", sent[0].getBody());
        DefaultExtensionElement info = sent[0].getExtension("customInfo", "urn:xmpp:customInfo");
        // Only the Chat/ prefix and the .mp4 ending are checked here, since this path skips
        // awaitSent's PUT check.
        assertTrue(info.getValue("mediaURL"), info.getValue("mediaURL").matches("https://videos\\.s3\\.eu-central-1\\.amazonaws\\.com/Chat/.+\\.mp4"));
    }

    /** Opens the chat with 1002, picks the file in the attachment's gallery; returns the info of the message 1002 gets. */
    private DefaultExtensionElement pickAndSend(File picked) throws Exception {
        Activity screen = openChat();
        // The attachment button opens a popup menu. Item 0 is run through its click listener,
        // which must start Gallery for a result.
        screen.findViewById(R.id.e_attachment).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Gallery.class.getName(), gallery.intent.getComponent().getClassName());
        // Robolectric's resolver does not answer a plain path by itself (Android's throws FileNotFoundException there,
        // which the upload's local copy catches; the same for the voice note)
        shadowOf(screen.getContentResolver()).registerInputStream(Uri.parse(picked.getAbsolutePath()), new FileInputStream(picked));
        ArrayList<String> result = new ArrayList<>();
        result.add(picked.getAbsolutePath());
        // The pick comes back as a one-path string list under the extra "result".
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", result));
        return awaitSent();
    }

    private Activity openChat() throws Exception {
        Context context = ChatHost.signInToChat("1001");
        peer = ChatHost.peer("1002");
        inbox = peer.createPacketCollector(MessageTypeFilter.CHAT);
        ChatApplicationConstants.ToUserMSISDN = "1002@localhost";
        ChatApplicationConstants.ToUserName = "Peer";
        return chat.launch(new Intent(context, MainChatActivity.class));
    }

    /** The message 1002 gets once the file is on S3: its customInfo. */
    private DefaultExtensionElement awaitSent() {
        // AtomicReference, because the polling lambda writes it. A message without customInfo
        // leaves it null, so polling goes on.
        AtomicReference<DefaultExtensionElement> sent = new AtomicReference<>();
        ChatHost.await(() -> {
            Message m = (Message) inbox.pollResult();
            if (m != null) sent.set(m.getExtension("customInfo", "urn:xmpp:customInfo"));
            return sent.get() != null;
        }, 40);
        String received = chat.backend().received().toString();
        // Checked once the message has arrived: the file went to the chat's bucket path for 1001
        // and 1002.
        assertTrue(received, received.contains("PUT videos.s3.eu-central-1.amazonaws.com/Chat/1001_1002/"));
        return sent.get();
    }

    @After
    public void disconnectPeer() {
        // Closes the peer so the next test connects afresh.
        if (peer != null) peer.disconnect();
    }
}
