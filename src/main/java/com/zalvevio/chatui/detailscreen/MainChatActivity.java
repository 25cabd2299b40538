/*
 * Runs the chat screen with one contact. ChatDetailViewModel owns the message list, and the
 * adapter shares that same list in a reversed RecyclerView, so index 0 is the newest message at
 * the bottom. LiveData observers set up in onCreate add older pages at the end, new messages at
 * the start, and replace the whole list on a reload. Sending text, camera or gallery media and
 * MediaRecorder voice notes goes through MyXMPP.sendMessage, and showSent then polls until the
 * stored message appears in the list. Broadcast receivers are registered only between onResume and
 * onPause and ignore intents for other contacts.
 */
package com.zalvevio.chatui.detailscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.view.R;
import com.zalvevio.MessageDetailActivity;
import com.zalvevio.audio_record_view.AttachmentOption;
import com.zalvevio.audio_record_view.AttachmentOptionsListener;
import com.zalvevio.audio_record_view.AudioRecordView;
import com.zalvevio.base.BaseActivity;
import com.zalvevio.chatui.MainChatAdapter;
import com.zalvevio.chatui.Messages;
import com.zalvevio.database.models.contact.Contact;
import com.zalvevio.gallery.Gallery;
import com.zalvevio.sdk.translation.QChatSDKTranslations;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.xmpputils.Constants;
import com.zalvevio.utils.xmpputils.SettingsChatApp;
import com.zalvevio.xmpp.MyXMPP;
import com.zalvevio.xmpp.XmppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import io.github.memfis19.annca.Annca;
import io.github.memfis19.annca.internal.configuration.AnncaConfiguration;

/**
 * The one-to-one chat screen with ChatApplicationConstants.ToUserMSISDN (extra "contact": the
 * chat contact, when the caller has it). Messages come from ChatDetailViewModel (the chat
 * database, paged from the newest); text, pictures, videos and voice notes go out through MyXMPP;
 * received messages, delivery/read receipts and typing arrive as MyXMPP's local broadcasts.
 */
public class MainChatActivity extends BaseActivity implements MainChatAdapter.unSelectMsg,
        AudioRecordView.RecordingListener, AttachmentOptionsListener {

    /** Where the view model hands back receipts and newly received messages. */
    public interface ChatDetailViewModelListener {
        void updateDeliveryStatus(Messages messages);

        void updateNewMessage(int position, ArrayList<Messages> messages);
    }

    /**
     * These request codes tell camera results from gallery results in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 56, REQUEST_GALLERY = 57;

    private ChatDetailViewModel viewModel;
    private MainChatAdapter adapter;
    private RecyclerView recyclerView;
    private AudioRecordView audioRecordView;
    private TextView presence;
    /**
     * recorder is non-null only while a recording runs. recording keeps the last file after the
     * recorder stops, so the complete and cancel handlers can send or delete it.
     */
    private MediaRecorder recorder;
    private File recording;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays false until the first onPause, so only later resumes reload messages.
     */
    private boolean paused;
    /**
     * Runs after the typing text has shown for a while and replaces it with the contact's
     * availability.
     */
    private final Runnable presenceRefresh = () -> viewModel.getAvailability(this);

    private final ChatDetailViewModelListener listener = new ChatDetailViewModelListener() {
        @Override
        public void updateDeliveryStatus(Messages messages) {
            // Finds the message through Messages equality. A message that is no longer in the list
            // causes no refresh.
            int index = viewModel.getArrayList().indexOf(messages);
            if (index >= 0) adapter.notifyItemChanged(index);
        }

        /**
         * messages end with the one held at position (-1: not held); above it, date headers and the messages they bring
         * again give way to the ones before it. Held messages of its date, which messages (dated after it) leave out, stay.
         */
        @Override
        public void updateNewMessage(int position, ArrayList<Messages> messages) {
            // Worked case: the list is [hdr, m1, m2] and m2 is at position 2, so the list starts
            // [hdr, m1] and messages [hdr', m1, m2]. Dropping the last element leaves [hdr', m1].
            // The loop removes m1 (its id is loaded) and hdr (its id is null), leaving [m2], and
            // showNewMessages then puts [hdr', m1] before it.
            if (position >= 0) {
                messages.remove(messages.size() - 1);
                Set<String> loaded = new HashSet<>();
                for (Messages m : messages) loaded.add(m.getPacketId());
                // The loop walks downward, so each removal leaves the indices still to visit
                // unchanged.
                for (int i = position - 1; i >= 0; i--) {
                    String packetId = viewModel.getArrayList().get(i).getPacketId();
                    if (packetId == null || loaded.contains(packetId)) viewModel.getArrayList().remove(i);
                }
            }
            showNewMessages(messages);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_chat, true);
        String friendJid = XmppUtils.getBareJID(ChatApplicationConstants.ToUserMSISDN);
        Contact contact = getIntent().getParcelableExtra("contact");
        // When the caller passes no contact, it is looked up by the bare number of the friend's
        // JID.
        if (contact == null) contact = XmppUtils.getContact(this, XmppUtils.getBareNumberFromJID(friendJid));

        // The view model gets its context, resolver, JID and contact before any loading starts.
        // createFileDirectoryForUsers needs the contact set first.
        viewModel = new ViewModelProvider(this).get(ChatDetailViewModel.class);
        viewModel.setContext(this);
        viewModel.setContentResolver(getContentResolver());
        viewModel.setUserFriendJid(friendJid);
        viewModel.setContact(contact);
        viewModel.createFileDirectoryForUsers(contact);
        // The screen assumes it is online until the first connectivity broadcast says otherwise.
        viewModel.isInternetAvailable.set(true);
        networkChangeReceiver.setNetListener(online -> {
            viewModel.isInternetAvailable.set(online);
            // The listener is a Kotlin (Boolean) -> Unit, so from Java the lambda must return
            // Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });

        Toolbar toolbar = findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.toolbar_title)).setText(ChatApplicationConstants.ToUserName);
        presence = findViewById(R.id.presence);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.back2).setOnClickListener(v -> onBackPressed());
        // The long-press toolbar is closed before the detail screen opens.
        findViewById(R.id.infoMessage).setOnClickListener(v -> {
            removeInfoIcon();
            startActivity(new Intent(this, MessageDetailActivity.class));
        });

        audioRecordView = new AudioRecordView();
        audioRecordView.initView(findViewById(R.id.chat_container_view));
        audioRecordView.setRecordingListener(this);
        audioRecordView.setAttachmentOptions(AttachmentOption.getDefaultList(), this);
        audioRecordView.getMessageView().setHint(QChatSDKTranslations.getTextTypeAMessage().toString());
        audioRecordView.getSendView().setOnClickListener(v -> sendText());
        audioRecordView.getCameraView().setOnClickListener(v -> openCamera());
        audioRecordView.getMessageView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only edits that add characters send typing info, so pure deletions do not.
                if (count > 0) viewModel.sendTypingInfo();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        recyclerView = findViewById(R.id.chatrecyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // With a reversed layout, index 0 is drawn at the bottom, which is why new messages go to
        // the start of the list and older pages to its end.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MainChatAdapter(this, viewModel.getArrayList(), this);
        adapter.setOnItemLongClickListener((message, position) -> {
            // The long-pressed message is kept in a static field and the toolbar switches to its
            // long-press layout. removeInfoIcon switches the toolbar back.
            SettingsChatApp.messagesOBJ = message;
            findViewById(R.id.longpresslayout).setVisibility(View.VISIBLE);
            findViewById(R.id.normaltoolbarlayout).setVisibility(View.GONE);
        });
        recyclerView.setAdapter(adapter);
        // Scrolling is handled by the view model's own listener.
        recyclerView.addOnScrollListener(viewModel.getOnScrollListener());

        viewModel.getLazyLoadingRetrieverLiveData().observe(this, messages -> {
            // An older page goes to the end of the list, which is the top of the screen.
            viewModel.addEndOfArrayList(messages);
            adapter.notifyDataSetChanged();
            viewModel.notifyTheirMessageRead();
        });
        viewModel.getLoadNewMessageLiveData().observe(this, this::showNewMessages);
        // Received messages pass through the view model, which calls listener.updateNewMessage so
        // that duplicates above the held message are dropped.
        viewModel.getLoadNewMessageReceivedLiveData().observe(this, messages -> viewModel.addNewMessageRecieved(messages, listener));
        viewModel.getReloadAllMessageLiveData().observe(this, messages -> {
            viewModel.createNewList(messages);
            adapter.setNewMessagesList(viewModel.getArrayList());
            adapter.notifyDataSetChanged();
        });
        viewModel.getAfterIntentCameDeliveryStatusUpdate().observe(this, messages -> adapter.notifyDataSetChanged());
        viewModel.getNotifyPresenceDateLiveDate().observe(this, text -> presence.setText(text));

        // This loads the stored messages, registers the chat session, zeroes the unread counter,
        // reports analytics, asks for presence and clears this contact's notification.
        viewModel.loadSavedMessages();
        viewModel.addToChatHisotrySession(this);
        viewModel.markMessageCounterToZero(this);
        viewModel.postAnalyticsDataToParentApp(this);
        viewModel.getAvailability(this);
        MyXMPP.getInstance(this).clearNotification(friendJid);
    }

    private void showNewMessages(ArrayList<Messages> messages) {
        // An empty batch neither scrolls nor sends read receipts.
        if (messages.isEmpty()) return;
        viewModel.addStartOfArrayList(messages);
        adapter.notifyDataSetChanged();
        // Position 0 is the newest message, so the list scrolls to the bottom.
        recyclerView.scrollToPosition(0);
        viewModel.notifyTheirMessageRead();
    }

    private void sendText() {
        String text = audioRecordView.getMessageView().getText().toString().trim();
        // Text that is blank after trimming is not sent.
        if (text.isEmpty()) return;
        // Without an authenticated connection, nothing is sent and the typed text stays in the
        // field.
        if (MyXMPP.connection == null || !MyXMPP.connection.isAuthenticated()) {
            Toast.makeText(this, "Device disconnected", Toast.LENGTH_LONG).show();
            return;
        }
        String packetId = MyXMPP.sendMessage("1", getApplicationContext(), ChatApplicationConstants.ToUserMSISDN, text, "",
                "Text", ChatApplicationConstants.ToUserName, "", "", "", "", null);
        // The field is cleared only after sendMessage has returned the packet id.
        audioRecordView.getMessageView().setText("");
        showSent(packetId);
    }

    /**
     * Loads the message just stored into the list, again each 1.1 s until it shows (the load gives way while another
     * new-message load runs). Stored dates have whole seconds and the view model's fallback reload takes messages
     * older than now, so the load waits for the next second.
     */
    private void showSent(String packetId) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Once the packet id is in the list, the runnable returns without posting itself
                // again, which ends the polling.
                for (Messages m : viewModel.getArrayList()) if (packetId.equals(m.getPacketId())) return;
                // A destroyed screen stops the polling too.
                if (isDestroyed()) return;
                viewModel.loadNewMessagesWithPacketId(packetId);
                handler.postDelayed(this, 1100);
            }
        }, 1100);
    }

    /** Sends the picture, video or voice note at path. */
    private void sendMedia(String path, String type) {
        // Images use the translated photo label, videos the video string, and any other type the
        // audio string.
        String label = "Image".equals(type) ? QChatSDKTranslations.getTextPhoto().toString()
                : getString("Video".equals(type) ? R.string.video : R.string.audio);
        showSent(MyXMPP.sendMessage("1", getApplicationContext(),
                ChatApplicationConstants.ToUserMSISDN, label, "", type, ChatApplicationConstants.ToUserName, "", path, "", "", null));
    }

    private static String mediaType(String path) {
        String lower = path.toLowerCase();
        // Only .jpg, .jpeg and .png count as images, ignoring case, and anything else is sent as
        // video. For example, "IMG_1.PNG" becomes "IMG_1.png" and is sent as Image.
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") ? "Image" : "Video";
    }

    private void openCamera() {
        new Annca(new AnncaConfiguration.Builder(this, REQUEST_CAMERA).build()).launchCamera();
    }

    @Override
    public void onClick(AttachmentOption attachmentOption) {
        if (attachmentOption.getId() == AttachmentOption.CAMERA_ID) {
            openCamera();
        } else {
            // The gallery returns its picks as a string list under "result".
            startActivityForResult(new Intent(this, Gallery.class), REQUEST_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or one without data sends nothing.
        if (resultCode != RESULT_OK || data == null) return;
        if (requestCode == REQUEST_CAMERA && data.getStringExtra(Annca.EXTRA_FILE_PATH) != null) {
            String path = data.getStringExtra(Annca.EXTRA_FILE_PATH);
            sendMedia(path, mediaType(path));
        } else if (requestCode == REQUEST_GALLERY && data.getStringArrayListExtra("result") != null) {
            // Each picked path is sent as its own message with its own showSent polling.
            for (String path : data.getStringArrayListExtra("result")) sendMedia(path, mediaType(path));
        }
    }

    @Override
    public void onRecordingStarted() {
        try {
            // Each recording gets a new cache file named after the current time in milliseconds.
            recording = new File(getCacheDir(), "voice_" + System.currentTimeMillis() + ".3gp");
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recording.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // After a failed start the recorder is released and cleared, so the stop and cancel
            // handlers treat it as not recording.
            if (recorder != null) recorder.release();
            recorder = null;
            Toast.makeText(this, "Recording failed", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean stopRecording() {
        if (recorder == null) return false;
        try {
            // stop throws a RuntimeException when nothing usable was recorded, for example after a
            // very short press. That case returns false, so nothing is sent.
            recorder.stop();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            // The recorder is released and cleared on both paths, so a second stop returns false
            // at once.
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void onRecordingLocked() {
    }

    @Override
    public void onRecordingCompleted() {
        // Only a recording that stopped cleanly is sent as "Audio".
        if (stopRecording()) sendMedia(recording.getAbsolutePath(), "Audio");
    }

    @Override
    public void onRecordingCanceled() {
        // Without an active recorder there is nothing to stop or delete.
        if (recorder != null) {
            stopRecording();
            recording.delete();
        }
    }

    @Override
    public void onCancelSendRecording() {
        // This behaves the same as a slide-off cancel.
        onRecordingCanceled();
    }

    @Override
    public void onSendRecording() {
        // This behaves the same as a completed recording.
        onRecordingCompleted();
    }

    @Override
    public void removeInfoIcon() {
        findViewById(R.id.longpresslayout).setVisibility(View.GONE);
        findViewById(R.id.normaltoolbarlayout).setVisibility(View.VISIBLE);
    }

    private boolean isThisChat(String jid) {
        // Both JIDs are compared in bare form and ignoring case, so the resource part and letter
        // case do not matter.
        return jid != null && XmppUtils.getBareJID(jid).equalsIgnoreCase(viewModel.getUserFriendJid());
    }

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isThisChat(intent.getStringExtra(ChatApplicationConstants.receiveFromBroadCast))) {
                String packetId = intent.getStringExtra(ChatApplicationConstants.receiveStenzaBroadCast);
                // With a packet id, only that message is loaded. Without one, the general
                // new-message load runs.
                if (packetId != null) viewModel.loadNewMessagesWithPacketId(packetId);
                else viewModel.loadNewMessages();
                // The chat is open, so its unread counter is reset on each incoming message.
                viewModel.markMessageCounterToZero(context);
            }
        }
    };

    private final BroadcastReceiver deliveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = intent.getStringExtra(ChatApplicationConstants.deliverStanzaStatusBroadCast);
            if (isThisChat(intent.getStringExtra(ChatApplicationConstants.deliverFromBroadCast)) && status != null) {
                // The status extra is parsed as an integer before the view model updates that
                // message.
                viewModel.markMessageDeliveryStatus(intent.getStringExtra(ChatApplicationConstants.deliverStanzaBroadCast),
                        Integer.parseInt(status), listener);
            }
        }
    };

    private final BroadcastReceiver typingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a true typing flag for this contact shows the typing text.
            if (isThisChat(intent.getStringExtra("rcontact_jid")) && intent.getBooleanExtra("isTypingStatus", false)) {
                presence.setText(QChatSDKTranslations.getTextTyping().toString());
                // Each typing event pushes the presence refresh back by 3 seconds, so the typing
                // text stays up while events keep coming.
                handler.removeCallbacks(presenceRefresh);
                handler.postDelayed(presenceRefresh, 3000);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.registerReceiver(messageReceiver, new IntentFilter(Constants.XMPP_CHAT_RECEIVED_MESSAGE));
        manager.registerReceiver(deliveryReceiver, new IntentFilter(Constants.XMPP_CHAT_DELIVERED_MESSAGE));
        manager.registerReceiver(typingReceiver, new IntentFilter("Typing"));
        // Messages that came while the screen was paused; on the first resume onCreate's load covers them.
        if (paused) viewModel.loadNewMessages();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.unregisterReceiver(messageReceiver);
        manager.unregisterReceiver(deliveryReceiver);
        manager.unregisterReceiver(typingReceiver);
        // A pending presence refresh is dropped so it cannot run while the screen is paused.
        handler.removeCallbacks(presenceRefresh);
        // Marks the pause so the next onResume loads messages that arrive while the receivers are
        // unregistered.
        paused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A recording still running when the screen closes is stopped and its file is deleted.
        onRecordingCanceled();
        super.onDestroy();
    }
}
