/*
 * Shows one group conversation and keeps it in step with the chats table of WClanDatabaseProvider,
 * keyed by the jid held in ChatApplicationConstants.ToUserMSISDN. onCreate reads the target from
 * the launching intent, then binds the views and registers a screen-state receiver. onResume
 * rebuilds the whole message list from the database. It also registers local broadcast receivers
 * for incoming messages, delivery updates and typing events, and onStop and onDestroy remove them
 * again. Outgoing text, camera and gallery media go out through MyXMPP.sendMessage, and each text
 * send is followed by a database reload. The activity shares static state with other code:
 * ChatApplicationConstants.ToUserMSISDN and ToUserName, SettingsChatApp.UserFriendJIDGroup, and
 * the selected SettingsChatApp.messagesOBJ.
 */
package com.zalvevio.chatui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalvevio.GroupDetailActivity;
import com.zalvevio.GroupMessageDetailActivity;
import com.zalvevio.apimodel.GroupDetails;
import com.zalvevio.apimodel.GroupParticipant;
import com.zalvevio.audio_record_view.AttachmentOption;
import com.zalvevio.audio_record_view.AttachmentOptionsListener;
import com.zalvevio.audio_record_view.AudioRecordView;
import com.zalvevio.base.BaseActivity;
import com.zalvevio.gallery.Gallery;
import com.zalvevio.messenger.MessengerActivity;
import com.zalvevio.messenger.chat.ChatsFragment;
import com.zalvevio.network.ChatDataListener;
import com.zalvevio.network.ChatNetworkController;
import com.zalvevio.sdk.translation.QChatSDKTranslations;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.apputilities.ChatLogs;
import com.zalvevio.utils.apputilities.PreferencesHandler;
import com.zalvevio.utils.xmpputils.SettingsChatApp;
import com.zalvevio.utils.xmpputils.Utilities;
import com.zalvevio.utils.xmpputils.WClanDatabaseProvider;
import com.zalvevio.xmpp.MyXMPP;
import com.zalvevio.xmpp.XmppUtils;
import com.google.gson.Gson;
import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.tokenization.QueryToken;
import com.linkedin.android.spyglass.tokenization.interfaces.QueryTokenReceiver;
import com.lordato.view.R;

import io.github.memfis19.annca.Annca;
import io.github.memfis19.annca.internal.configuration.AnncaConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainGroupChatActivity extends BaseActivity implements View.OnClickListener, ChatDataListener,
        QueryTokenReceiver, MainChatAdapter.unSelectMsg, AudioRecordView.RecordingListener, AttachmentOptionsListener {

    /**
     * Sole bucket name that onQueryReceived hands back to the mention tokenizer, wrapped in a
     * one-element list.
     */
    private static final String BUCKET = "members-network";

    Toolbar toolbarTop;
    TextView mTitle, presence;

    RecyclerView mRecyclerView;
    LinearLayoutManager mLayoutManager;
    MainChatAdapter mChatAdapter;
    ImageView toolbaarImageview;
    ConstraintLayout constraintLayout;
    RelativeLayout longpresslayout, normaltoolbarlayout;
    LinearLayout attachmentview, audioview, gallery;
    ImageButton imageButtonAttachment, imageButtonAudio, imageButtonSend, imageButtonCamera, infoMessage, copyMessage;
    /**
     * Starts empty, and no code in this class assigns or reads it after that.
     */
    String statusAvailable = "";
    ImageView toolbaar_Image;
    /**
     * Built in initLayout. It owns the message box, send button and camera button that the other
     * setup steps look up, so it must exist before setLayouts, setLayoutListeners or
     * setTranslations run.
     */
    private AudioRecordView audioRecordView;
    TextView mTransferBtn;
    /**
     * Copied from the create_group intent extra in init, with false as the default. When true,
     * back leaves through MessengerActivity and clears the task instead of popping this screen.
     */
    private boolean create;
    /**
     * Delay in milliseconds before a name shown as typing is dropped; 3000 means a typing label
     * lasts three seconds after its last refresh.
     */
    int delayReceiveTyping = 3000;
    /**
     * Single shared Timer for typing timeouts. setTypingStatus cancels and replaces it on each
     * typing event, and onDestroy cancels it and sets it to null.
     */
    Timer timer;
    /**
     * Backing list for the adapter built in getChatFromDB. It holds message items and inserted
     * date-header items in display order, and every reload clears and refills this same instance.
     */
    ArrayList<Messages> arrayList = new ArrayList<>();
    /**
     * Names currently shown as typing, each key mapped to itself. Keys are added by the typing
     * receiver and removed by the timer tasks in setTypingStatus.
     */
    HashMap<String, String> typingNames = new HashMap<>();
    /**
     * names is the typing label under construction, each entry stored as a leading comma plus name
     * plus the typing word, such as ",participant typing". fromName is the label used for whoever
     * is typing.
     */
    String names = "", fromName = "";
    /**
     * Phone number of the participant whose profile is fetched. It is chosen in
     * getParticipantProfile from the first two group members.
     */
    private String participantID;
    /**
     * Filled by Gson from a successful group response. showParticipants reads the title and
     * picture from element 0 of its group data.
     */
    GroupDetails groupDetails;
    /**
     * Copy of the participant array from groupDetails. It stays null until a successful group
     * response arrives, and showParticipants checks it before touching groupDetails.
     */
    ArrayList<GroupParticipant> group_participantsArrayList;
    ContactsList.PersonLoader personLoader;
    List<ContactsList> contacts = new ArrayList<>();
    /**
     * First name of the fetched participant, with the last name appended when present. It stays
     * null until the profile call succeeds, and then drives the subtitle and the typing label.
     */
    private String participantName;
    /**
     * True while the normal toolbar is shown. longPress sets it to false to enter message
     * selection, and in that state back clears the selection instead of leaving.
     */
    private boolean backAction = true;
    /**
     * The three flags below start false and are only read on a normal back press, where each one
     * set true triggers the matching callback on the ChatsFragment listener.
     */
    private boolean messageSent;
    private boolean countChanged;
    private boolean messageReceived;
    ChatNetworkController chatNetworkController;
    /**
     * Registered for screen-off and user-present broadcasts in init and unregistered in onDestroy,
     * so it is active for the whole life of the activity.
     */
    private BaseActivity.LockScreenStateReceiver mLockScreenStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The preferences singleton is built first because later steps read the phone number and
        // API password from it.
        super.onCreate(savedInstanceState);
        PreferencesHandler.buildInstance(getApplicationContext());
        // setContentView here is the two-argument variant from BaseActivity.
        setContentView(R.layout.activity_main_chat, true);
        // The target jid and name must be in place before bindViews, because setLayouts copies
        // ToUserName into the toolbar title.
        handleIntentNotification();
        // bindViews runs before init because init sets the layout manager on mRecyclerView and
        // setSupportActionBar on toolbarTop, and both are found by bindViews.
        bindViews();
        init();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Passes every touch straight to the default dispatch with no handling of its own.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Process new Intents as initiated when our existing activity is on top.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so that getIntent inside handleIntentNotification returns this
        // new intent and not the one the activity was first started with.
        setIntent(intent);
        handleIntentNotification();
        // Only the title is refreshed here. The message list is reloaded by the onResume that
        // follows a new intent.
        mTitle.setText(ChatApplicationConstants.ToUserName);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void handleIntentNotification() {
        // Intents without the rgroup_chat extra leave the current target untouched, so a normal
        // launch keeps whatever ToUserMSISDN was already set.
        if (getIntent().getStringExtra("rgroup_chat") != null) {
            // rcontact_jid is reduced to its bare form by XmppUtils.getBareJID before it becomes
            // the shared target that queries and sends use.
            ChatApplicationConstants.ToUserMSISDN = XmppUtils.getBareJID(getIntent().getStringExtra("rcontact_jid"));
            ChatApplicationConstants.ToUserName = getIntent().getStringExtra("rcontact_name");
        }
    }

    private void initLayout() {
        audioRecordView = new AudioRecordView();
        // Builds the input bar inside chat_container_view and attaches the default attachment
        // options, with this activity as both the recording listener and the attachment listener.
        audioRecordView.initView((ViewGroup) findViewById(R.id.chat_container_view));
        audioRecordView.setRecordingListener(this);
        audioRecordView.setAttachmentOptions(AttachmentOption.getDefaultList(), this);
        audioRecordView.removeAttachmentOptionAnimation(false);
        // The toolbar becomes the support action bar so that the home item reaches
        // onOptionsItemSelected.
        toolbarTop = (Toolbar) findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbarTop);
        mTitle = (TextView) toolbarTop.findViewById(R.id.toolbar_title);
        presence = (TextView) toolbarTop.findViewById(R.id.presence);
        constraintLayout = (ConstraintLayout) findViewById(R.id.rootlayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.chatrecyclerview);
        longpresslayout = (RelativeLayout) findViewById(R.id.longpresslayout);
        normaltoolbarlayout = (RelativeLayout) findViewById(R.id.normaltoolbarlayout);
        toolbaar_Image = (ImageView) findViewById(R.id.toolbaarImage);
        // This manager is the one setLayouts configures. init later creates another manager and
        // installs that one on the RecyclerView.
        mLayoutManager = new LinearLayoutManager(this);


    }

    private void setTranslations() {
        // Runs after setLayouts in bindViews, so this translated hint replaces the type_text
        // string hint set there.
        audioRecordView.getMessageView().setHint(QChatSDKTranslations.getTextTypeAMessage().toString());
    }

    private void bindViews() {
        // Order matters: initLayout finds the views, and the three steps after it read those
        // fields.
        initLayout();
        setLayouts();
        setLayoutListeners();
        setTranslations();
    }

    private void setLayoutListeners() {
        // Both back buttons and the home menu item go through onBackPressed, so each one gets the
        // same selection-aware handling.
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.back2).setOnClickListener(view -> onBackPressed());
        // Tapping the normal toolbar opens the group details through onClick(View).
        normaltoolbarlayout.setOnClickListener(this);
        // The camera button starts with a permission check, and the camera itself only opens once
        // CAMERA is granted.
        audioRecordView.getCameraView().setOnClickListener(view -> requestCameraPermission());
        audioRecordView.getSendView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button reads and clears the message box through sendMessage.
                sendMessage();
            }
        });
        audioRecordView.getMessageView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Scrolling to the newest message waits until an adapter exists, so typing before
                // the first load does nothing here.
                if (mChatAdapter != null) {
                    // The layout manager in use after init is a fresh one, so the last index,
                    // getItemCount() - 1, is the bottom of a top-to-bottom list.
                    mRecyclerView.scrollToPosition(mChatAdapter.getItemCount() - 1);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                editable.toString().equals("");
            }
        });

    }

    private void setLayouts() {
        audioRecordView.getMessageView().setHint(getString(R.string.type_text));
        // Reverse layout and prefetch are set on the manager created in initLayout, before init
        // replaces it.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setItemPrefetchEnabled(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The title shows ToUserName as it stands at this point. A group_title extra read later in
        // init changes the shared name but not this text.
        mTitle.setText(ChatApplicationConstants.ToUserName);
    }

    public void longPress() {
        // Hides the normal toolbar so the long-press layout can take its place, and marks that the
        // next back press must clear the selection.
        normaltoolbarlayout.setVisibility(View.GONE);
        backAction = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button on the action bar behaves like the toolbar back buttons.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds arrayList from every chats row whose jid equals
     * ChatApplicationConstants.ToUserMSISDN, oldest first, then installs a new adapter over it.
     * Group system types (group_created, GroupIconChanged, GroupTitleChanged, GroupLeft,
     * ParticipantAdded, ParticipantRemoved, ParticipantRoleChanged) become special items with no
     * time and no date header. Other rows split on from_me: "0" is built as the other side's
     * message, anything else as one of ours. Any exception stops the rebuild, for example a null
     * column value reaching equals or a column missing from the projection. The list then keeps
     * only the rows processed so far, and the adapter is not replaced but told of the change.
     */
    private void getChatFromDB() {
        // The list is cleared before the query, so calling this again never duplicates items. If
        // the query then fails, the list stays empty or partly filled.
        arrayList.clear();
        Cursor cursor_receive_msg = null;
        try {
            // Every column read below must appear in this projection, because getColumnIndex gives
            // -1 for a missing column and getString(-1) throws.
            String[] cols_receive_msg = new String[]{"_id", "jid",
                    "message", "date", "from_name", "date_deliver", "date_seen", "from_me",
                    "msg_type", "local_media_url", "is_uploading", "pid", "location_lat",
                    "location_long", "incoming_delivery_status", "read"};

            // The jid is bound as a selection argument rather than concatenated, so any characters
            // in it are matched literally.
            String whereClause_receive_msg = "jid = ?";

            // get data from chats table
            cursor_receive_msg = getContentResolver().query(WClanDatabaseProvider.CHATS_CONTENT_URI,
                    cols_receive_msg, whereClause_receive_msg,
                    new String[]{ChatApplicationConstants.ToUserMSISDN}, "date ASC");

            // Clears the unread counter for this chat when it is not already "0" and records the
            // change, so a later back press calls onChatRead.
            if (!Utilities.getCounterValue(MainGroupChatActivity.this, ChatApplicationConstants.ToUserMSISDN).equals("0")) {
                Utilities.setCounterToZero(MainGroupChatActivity.this, ChatApplicationConstants.ToUserMSISDN);
                countChanged = true;
            }

            // An empty result skips the loop and installs no new adapter, so the screen keeps any
            // adapter it already had.
            if (cursor_receive_msg != null && cursor_receive_msg.getCount() > 0) {
                while (cursor_receive_msg.moveToNext()) {
                    // msg_type is read again for each comparison, so the same getString call can
                    // run up to nine times per row before a branch is chosen.
                    if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("msg_type")).equals("group_created")) {
                        Messages messagesOBJ = new Messages();
                        // The sender name passes through Utilities.getContactName before it is
                        // shown.
                        messagesOBJ.setFromName(Utilities.getContactName(MainGroupChatActivity.this,
                                cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("from_name"))));
                        messagesOBJ.setSepcialMessage(true);
                        // For group_created, from_me only sets the other-side flag. The text is
                        // the private-chat translation in both branches, taken through string
                        // concatenation in one and toString in the other.
                        if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("from_me")).equals("0")) {
                            messagesOBJ.setSepcialMessageOther(true);
                            messagesOBJ.setMessage(QChatSDKTranslations.getTextPrivateChat() + "");
                        } else {
                            messagesOBJ.setSepcialMessageOther(false);
                            messagesOBJ.setMessage(QChatSDKTranslations.getTextPrivateChat().toString());
                        }
                        arrayList.add(messagesOBJ);
                    } else if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("msg_type")).equals("GroupIconChanged")
                            || cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("msg_type")).equals("GroupTitleChanged")
                            || cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("msg_type")).equals("GroupLeft")
                            || cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("msg_type")).equals("ParticipantAdded")
                            || cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("msg_type")).equals("ParticipantRemoved")
                            || cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("msg_type")).equals("ParticipantRoleChanged")) {
                        Messages messagesOBJ = new Messages();
                        messagesOBJ.setFromName(Utilities.getContactName(MainGroupChatActivity.this,
                                cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("from_name"))));
                        messagesOBJ.setSepcialMessage(true);
                        if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("from_me")).equals("0")) {
                            messagesOBJ.setSepcialMessageOther(true);
                        } else {
                            messagesOBJ.setSepcialMessageOther(false);
                        }
                        messagesOBJ.setMessage(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("message")));
                        arrayList.add(messagesOBJ);
                    } else {
                        // A from_me value of "0" marks a row received from another member. Any
                        // other value, including "1" or an empty string, goes to the sent-by-us
                        // branch.
                        if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("from_me")).equals("0")) {
                            Messages messagesOBJ = new Messages();
                            // The packet id becomes the item's identity and also keys the delivery
                            // receipt sent further down.
                            messagesOBJ.setPacketId(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("pid")));
                            // Only jids containing "@conference" are flagged as group messages.
                            // Other jids leave the flag at its default.
                            if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("jid")).contains("@conference")) {
                                messagesOBJ.setGroupMessage(true);
                            }
                            messagesOBJ.setFromName(Utilities.getContactName(MainGroupChatActivity.this, cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("from_name"))));
                            // msg_type "2" is shown as a received image. The path is
                            // local_media_url in both upload cases, and is_uploading only decides
                            // the uploading flag: "1" gives false and anything else gives true.
                            if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("msg_type")).equals("2")) {
                                String path = null;
                                if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("is_uploading")).equals("1")) {
                                    path = cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url"));
                                    messagesOBJ.setUploading(false);
                                } else {
                                    messagesOBJ.setUploading(true);
                                    path = cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url"));
                                }
                                // The date header logic is the same in every message branch. In an
                                // empty list the row's section date is added as a header first.
                                // Otherwise the loop walks back to the nearest item with a
                                // non-empty section date, and if that date differs from this row's
                                // it adds a header. For rows dated A, A, B the result is header A,
                                // msg, msg, header B, msg. If no earlier item carries a section
                                // date, no header is added.
                                if (arrayList.size() == 0) {
                                    Messages dateHeader = new Messages();
                                    dateHeader.setDateChanger(true);
                                    dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                    arrayList.add(dateHeader);
                                } else {
                                    for (int i = arrayList.size() - 1; i >= 0; i--) {
                                        if (!arrayList.get(i).getSectionDate().equals("")) {
                                            if (!arrayList.get(i).getSectionDate().equals(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))))) {
                                                Messages dateHeader = new Messages();
                                                dateHeader.setDateChanger(true);
                                                dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                                arrayList.add(dateHeader);
                                            }
                                            // The break stops at the first dated item found, so
                                            // only the most recent section date is compared and
                                            // older headers are never looked at.
                                            break;
                                        }
                                    }
                                }
                                // Send time and section date both come from the same date column
                                // through convertTimeInMillis, one in time format and one in
                                // section-header format.
                                messagesOBJ.setSendTime(ChatApplicationConstants.getFormattedDate(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                messagesOBJ.setThierImgMsg(true);
                                // The displayed message is local_media_url with a "0" in front,
                                // while path keeps the raw value. The item click listener tests
                                // this "0" prefix.
                                messagesOBJ.setMessage("0" + cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url")));
                                messagesOBJ.setPath(path);
                                arrayList.add(messagesOBJ);
                            } else if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("msg_type")).equals("20")) {
                                String path = null;
                                if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("is_uploading")).equals("1")) {
                                    path = cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url"));
                                    messagesOBJ.setUploading(false);
                                } else {
                                    messagesOBJ.setUploading(true);
                                    path = cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url"));

                                }

                                if (arrayList.size() == 0) {
                                    Messages dateHeader = new Messages();
                                    dateHeader.setDateChanger(true);
                                    dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                    arrayList.add(dateHeader);
                                } else {
                                    for (int i = arrayList.size() - 1; i >= 0; i--) {
                                        if (!arrayList.get(i).getSectionDate().equals("")) {

                                            if (!arrayList.get(i).getSectionDate().equals(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))))) {
                                                Messages dateHeader = new Messages();
                                                dateHeader.setDateChanger(true);
                                                dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                                arrayList.add(dateHeader);
                                            }
                                            break;
                                        }
                                    }
                                }
                                messagesOBJ.setSendTime(ChatApplicationConstants.getFormattedDate(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));

                                messagesOBJ.setTheirVdioMsg(true);
                                messagesOBJ.setMessage("0" + cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url")));
                                messagesOBJ.setPath(path);
                                arrayList.add(messagesOBJ);

                            } else if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("msg_type")).equals("mentionedText")) {
                                if (arrayList.size() == 0) {
                                    Messages dateHeader = new Messages();
                                    dateHeader.setDateChanger(true);
                                    dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                    arrayList.add(dateHeader);
                                } else {
                                    for (int i = arrayList.size() - 1; i >= 0; i--) {
                                        if (!arrayList.get(i).getSectionDate().equals("")) {

                                            if (!arrayList.get(i).getSectionDate().equals(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))))) {
                                                Messages dateHeader = new Messages();
                                                dateHeader.setDateChanger(true);
                                                dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                                arrayList.add(dateHeader);
                                            }
                                            break;
                                        }
                                    }
                                }
                                messagesOBJ.setSendTime(ChatApplicationConstants.getFormattedDate(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                messagesOBJ.setMentionTheirMsg(true);
                                messagesOBJ.setMessage(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("message")));
                                arrayList.add(messagesOBJ);
                            } else {
                                if (arrayList.size() == 0) {
                                    Messages dateHeader = new Messages();
                                    dateHeader.setDateChanger(true);
                                    dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                    arrayList.add(dateHeader);
                                } else {
                                    for (int i = arrayList.size() - 1; i >= 0; i--) {
                                        if (!arrayList.get(i).getSectionDate().equals("")) {

                                            if (!arrayList.get(i).getSectionDate().equals(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))))) {
                                                Messages dateHeader = new Messages();
                                                dateHeader.setDateChanger(true);
                                                dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                                arrayList.add(dateHeader);
                                            }
                                            break;
                                        }
                                    }
                                }
                                messagesOBJ.setSendTime(ChatApplicationConstants.getFormattedDate(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                messagesOBJ.setTheirMessage(true);
                                messagesOBJ.setMessage(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("message")));
                                messagesOBJ.setStatus(3);
                                arrayList.add(messagesOBJ);
                            }

                            // Rows whose incoming_delivery_status is not yet "3" get a delivery
                            // stanza. The stanza carries the chat jid, our own address built as
                            // the stored phone number plus "@" plus SettingsChatApp.DOMAIN, and
                            // the row's packet id.
                            if (!cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("incoming_delivery_status")).equals("3")) {
                                MyXMPP.CustomDeliveryStanza(ChatApplicationConstants.ToUserMSISDN,
                                        PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn) +
                                                "@" + SettingsChatApp.DOMAIN,
                                        cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("pid")), true);

                                // The row is then marked 3 so later reloads do not acknowledge it
                                // again. The where clause also requires from_me = 0 and a status
                                // other than 3, so repeating the update changes nothing.
                                ContentValues updateMessage = new ContentValues();
                                updateMessage.put("incoming_delivery_status", 3);
                                getContentResolver().update(WClanDatabaseProvider.CHATS_CONTENT_URI, updateMessage,
                                        "pid = ? AND incoming_delivery_status != 3 AND from_me = 0",
                                        new String[]{cursor_receive_msg.getString(cursor_receive_msg
                                                .getColumnIndex("pid"))});

                            }

                        } else {
                            Messages messagesOBJ = new Messages();
                            messagesOBJ.setPacketId(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("pid")));

                            // For our own messages the read column chooses the status. With read
                            // "3": text and mention get 3, an image gets 3 when is_uploading is
                            // "1" and 4 otherwise, and a video gets 3 or 4 the same way.
                            if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("read")).equals("3")) {
                                if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("msg_type")).equals("2")) {
                                    String path = null;
                                    if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("is_uploading")).equals("1")) {
                                        messagesOBJ.setStatus(3);
                                        path = cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url"));
                                    } else {
                                        messagesOBJ.setStatus(4);
                                        // In our own media rows, an empty local_media_url leaves
                                        // path null once the upload is done. Received rows above
                                        // set path even when the URL is empty.
                                        if (!cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url")).equals(""))
                                            path = cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url"));
                                    }

                                    if (arrayList.size() == 0) {
                                        Messages dateHeader = new Messages();
                                        dateHeader.setDateChanger(true);
                                        dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                        arrayList.add(dateHeader);
                                    } else {
                                        for (int i = arrayList.size() - 1; i >= 0; i--) {
                                            if (!arrayList.get(i).getSectionDate().equals("")) {

                                                if (!arrayList.get(i).getSectionDate().equals(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))))) {
                                                    Messages dateHeader = new Messages();
                                                    dateHeader.setDateChanger(true);
                                                    dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                                    arrayList.add(dateHeader);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    messagesOBJ.setMyImageMsg(true);
                                    messagesOBJ.setSendTime(ChatApplicationConstants.getFormattedDate(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                    messagesOBJ.setPath(path);
                                    messagesOBJ.setMessage("0" + cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url")));
                                    arrayList.add(messagesOBJ);
                                } else if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("msg_type")).equals("20")) {
                                    String path = null;
                                    if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("is_uploading")).equals("1")) {
                                        messagesOBJ.setStatus(3);
                                        messagesOBJ.setUploading(false);
                                        path = cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url"));

                                    } else {
                                        messagesOBJ.setUploading(true);
                                        messagesOBJ.setStatus(4);
                                        if (!cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url")).equals(""))
                                            path = cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url"));
                                    }

                                    if (arrayList.size() == 0) {
                                        Messages dateHeader = new Messages();
                                        dateHeader.setDateChanger(true);
                                        dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                        arrayList.add(dateHeader);
                                    } else {
                                        for (int i = arrayList.size() - 1; i >= 0; i--) {
                                            if (!arrayList.get(i).getSectionDate().equals("")) {
                                                if (!arrayList.get(i).getSectionDate().equals(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))))) {
                                                    Messages dateHeader = new Messages();
                                                    dateHeader.setDateChanger(true);
                                                    dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                                    arrayList.add(dateHeader);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    messagesOBJ.setSendTime(ChatApplicationConstants.getFormattedDate(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));

                                    messagesOBJ.setMyVdioMsg(true);
                                    messagesOBJ.setPath(path);
                                    messagesOBJ.setMessage("0" + cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url")));
                                    arrayList.add(messagesOBJ);

                                } else if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("msg_type")).equals("mentionedText")) {
                                    if (arrayList.size() == 0) {
                                        Messages dateHeader = new Messages();
                                        dateHeader.setDateChanger(true);
                                        dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                        arrayList.add(dateHeader);
                                    } else {
                                        for (int i = arrayList.size() - 1; i >= 0; i--) {
                                            if (!arrayList.get(i).getSectionDate().equals("")) {
                                                if (!arrayList.get(i).getSectionDate().equals(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))))) {
                                                    Messages dateHeader = new Messages();
                                                    dateHeader.setDateChanger(true);
                                                    dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                                    arrayList.add(dateHeader);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    messagesOBJ.setSendTime(ChatApplicationConstants.getFormattedDate(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                    messagesOBJ.setMentionMyMsg(true);
                                    messagesOBJ.setMessage(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("message")));
                                    messagesOBJ.setStatus(3);
                                    arrayList.add(messagesOBJ);
                                } else {
                                    if (arrayList.size() == 0) {
                                        Messages dateHeader = new Messages();
                                        dateHeader.setDateChanger(true);
                                        dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                        arrayList.add(dateHeader);
                                    } else {
                                        for (int i = arrayList.size() - 1; i >= 0; i--) {
                                            if (!arrayList.get(i).getSectionDate().equals("")) {
                                                if (!arrayList.get(i).getSectionDate().equals(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))))) {
                                                    Messages dateHeader = new Messages();
                                                    dateHeader.setDateChanger(true);
                                                    dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                                    arrayList.add(dateHeader);
                                                }
                                                break;
                                            }
                                        }
                                    }

                                    messagesOBJ.setSendTime(ChatApplicationConstants.getFormattedDate(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                    messagesOBJ.setMyMesssage(true);
                                    messagesOBJ.setMessage(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("message")));
                                    messagesOBJ.setStatus(3);
                                    arrayList.add(messagesOBJ);

                                }
                            } else if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("read")).equals("2")) {
                                if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("msg_type")).equals("2")) {
                                    String path = null;
                                    if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("is_uploading")).equals("1")) {
                                        messagesOBJ.setStatus(1);
                                        path = cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url"));

                                    } else {
                                        messagesOBJ.setStatus(3);
                                        if (!cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url")).equals(""))
                                            path = cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url"));
                                    }

                                    if (arrayList.size() == 0) {
                                        Messages dateHeader = new Messages();
                                        dateHeader.setDateChanger(true);
                                        dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                        arrayList.add(dateHeader);
                                    } else {
                                        for (int i = arrayList.size() - 1; i >= 0; i--) {
                                            if (!arrayList.get(i).getSectionDate().equals("")) {
                                                if (!arrayList.get(i).getSectionDate().equals(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))))) {
                                                    Messages dateHeader = new Messages();
                                                    dateHeader.setDateChanger(true);
                                                    dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                                    arrayList.add(dateHeader);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    messagesOBJ.setSendTime(ChatApplicationConstants.getFormattedDate(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));

                                    messagesOBJ.setMyImageMsg(true);
                                    messagesOBJ.setPath(path);
                                    messagesOBJ.setMessage("0" + cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url")));
                                    arrayList.add(messagesOBJ);
                                } else if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("msg_type")).equals("20")) {
                                    String path = null;
                                    if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("is_uploading")).equals("1")) {
                                        messagesOBJ.setStatus(0);
                                        messagesOBJ.setUploading(false);
                                        path = cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url"));

                                    } else {
                                        messagesOBJ.setUploading(true);
                                        messagesOBJ.setStatus(3);
                                        if (!cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url")).equals(""))
                                            path = cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url"));
                                    }

                                    if (arrayList.size() == 0) {
                                        Messages dateHeader = new Messages();
                                        dateHeader.setDateChanger(true);
                                        dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                        arrayList.add(dateHeader);
                                    } else {
                                        for (int i = arrayList.size() - 1; i >= 0; i--) {
                                            if (!arrayList.get(i).getSectionDate().equals("")) {
                                                if (!arrayList.get(i).getSectionDate().equals(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))))) {
                                                    Messages dateHeader = new Messages();
                                                    dateHeader.setDateChanger(true);
                                                    dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                                    arrayList.add(dateHeader);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    messagesOBJ.setSendTime(ChatApplicationConstants.getFormattedDate(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));

                                    messagesOBJ.setMyVdioMsg(true);
                                    messagesOBJ.setPath(path);
                                    messagesOBJ.setMessage("0" + cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url")));
                                    arrayList.add(messagesOBJ);

                                } else if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("msg_type")).equals("mentionedText")) {
                                    if (arrayList.size() == 0) {
                                        Messages dateHeader = new Messages();
                                        dateHeader.setDateChanger(true);
                                        dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                        arrayList.add(dateHeader);
                                    } else {
                                        for (int i = arrayList.size() - 1; i >= 0; i--) {
                                            if (!arrayList.get(i).getSectionDate().equals("")) {
                                                if (!arrayList.get(i).getSectionDate().equals(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))))) {
                                                    Messages dateHeader = new Messages();
                                                    dateHeader.setDateChanger(true);
                                                    dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                                    arrayList.add(dateHeader);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    messagesOBJ.setSendTime(ChatApplicationConstants.getFormattedDate(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));

                                    messagesOBJ.setMentionMyMsg(true);
                                    messagesOBJ.setMessage(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("message")));
                                    messagesOBJ.setStatus(3);
                                    arrayList.add(messagesOBJ);
                                } else {
                                    if (arrayList.size() == 0) {
                                        Messages dateHeader = new Messages();
                                        dateHeader.setDateChanger(true);
                                        dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                        arrayList.add(dateHeader);
                                    } else {
                                        for (int i = arrayList.size() - 1; i >= 0; i--) {
                                            if (!arrayList.get(i).getSectionDate().equals("")) {
                                                if (!arrayList.get(i).getSectionDate().equals(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))))) {
                                                    Messages dateHeader = new Messages();
                                                    dateHeader.setDateChanger(true);
                                                    dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                                    arrayList.add(dateHeader);
                                                }
                                                break;
                                            }
                                        }
                                    }

                                    messagesOBJ.setSendTime(ChatApplicationConstants.getFormattedDate(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                    messagesOBJ.setMyMesssage(true);
                                    messagesOBJ.setMessage(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("message")));
                                    messagesOBJ.setStatus(2);
                                    arrayList.add(messagesOBJ);
                                }
                            } else {
                                // In this default branch both images and videos set uploading
                                // false with status 0 when is_uploading is "1", and uploading true
                                // with status 3 otherwise.
                                if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("msg_type")).equals("2")) {
                                    String path = null;
                                    if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("is_uploading")).equals("1")) {
                                        messagesOBJ.setStatus(0);
                                        messagesOBJ.setUploading(false);
                                        path = cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url"));
                                    } else {
                                        messagesOBJ.setUploading(true);
                                        messagesOBJ.setStatus(3);
                                        if (!cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url")).equals(""))
                                            path = cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url"));

                                    }

                                    if (arrayList.size() == 0) {
                                        Messages dateHeader = new Messages();
                                        dateHeader.setDateChanger(true);
                                        dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                        arrayList.add(dateHeader);
                                    } else {
                                        for (int i = arrayList.size() - 1; i >= 0; i--) {
                                            if (!arrayList.get(i).getSectionDate().equals("")) {
                                                if (!arrayList.get(i).getSectionDate().equals(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))))) {
                                                    Messages dateHeader = new Messages();
                                                    dateHeader.setDateChanger(true);
                                                    dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                                    arrayList.add(dateHeader);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    messagesOBJ.setSendTime(ChatApplicationConstants.getFormattedDate(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));

                                    messagesOBJ.setMyImageMsg(true);
                                    messagesOBJ.setPath(path);
                                    messagesOBJ.setMessage("0" + cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url")));
                                    arrayList.add(messagesOBJ);
                                } else if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("msg_type")).equals("20")) {
                                    String path = null;
                                    if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("is_uploading")).equals("1")) {
                                        messagesOBJ.setStatus(0);
                                        messagesOBJ.setUploading(false);
                                        path = cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url"));

                                    } else {
                                        messagesOBJ.setUploading(true);
                                        messagesOBJ.setStatus(3);
                                        if (!cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url")).equals(""))
                                            path = cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url"));
                                    }

                                    if (arrayList.size() == 0) {
                                        Messages dateHeader = new Messages();
                                        dateHeader.setDateChanger(true);
                                        dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                        arrayList.add(dateHeader);
                                    } else {
                                        for (int i = arrayList.size() - 1; i >= 0; i--) {
                                            if (!arrayList.get(i).getSectionDate().equals("")) {
                                                if (!arrayList.get(i).getSectionDate().equals(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))))) {
                                                    Messages dateHeader = new Messages();
                                                    dateHeader.setDateChanger(true);
                                                    dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                                    arrayList.add(dateHeader);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    messagesOBJ.setSendTime(ChatApplicationConstants.getFormattedDate(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));

                                    messagesOBJ.setMyVdioMsg(true);
                                    messagesOBJ.setPath(path);
                                    messagesOBJ.setMessage("0" + cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("local_media_url")));
                                    arrayList.add(messagesOBJ);

                                } else if (cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("msg_type")).equals("mentionedText")) {
                                    if (arrayList.size() == 0) {
                                        Messages dateHeader = new Messages();
                                        dateHeader.setDateChanger(true);
                                        dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                        arrayList.add(dateHeader);
                                    } else {
                                        for (int i = arrayList.size() - 1; i >= 0; i--) {
                                            if (!arrayList.get(i).getSectionDate().equals("")) {

                                                if (!arrayList.get(i).getSectionDate().equals(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))))) {
                                                    Messages dateHeader = new Messages();
                                                    dateHeader.setDateChanger(true);
                                                    dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                                    arrayList.add(dateHeader);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    messagesOBJ.setSendTime(ChatApplicationConstants.getFormattedDate(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));

                                    messagesOBJ.setMentionMyMsg(true);
                                    messagesOBJ.setMessage(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("message")));
                                    messagesOBJ.setStatus(0);
                                    arrayList.add(messagesOBJ);
                                } else {
                                    if (arrayList.size() == 0) {
                                        Messages dateHeader = new Messages();
                                        dateHeader.setDateChanger(true);
                                        dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                        arrayList.add(dateHeader);
                                    } else {
                                        for (int i = arrayList.size() - 1; i >= 0; i--) {
                                            if (!arrayList.get(i).getSectionDate().equals("")) {

                                                if (!arrayList.get(i).getSectionDate().equals(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))))) {
                                                    Messages dateHeader = new Messages();
                                                    dateHeader.setDateChanger(true);
                                                    dateHeader.setSectionDate(ChatApplicationConstants.getFormattedDateForSection(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                                    arrayList.add(dateHeader);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    messagesOBJ.setSendTime(ChatApplicationConstants.getFormattedDate(ChatApplicationConstants.convertTimeInMillis(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("date")))));
                                    messagesOBJ.setMyMesssage(true);
                                    messagesOBJ.setMessage(cursor_receive_msg.getString(cursor_receive_msg.getColumnIndex("message")));
                                    messagesOBJ.setStatus(0);
                                    arrayList.add(messagesOBJ);

                                }
                            }
                        }
                    }
                }
                // The adapter swap goes through runOnUiThread because this method also runs from
                // broadcast receivers. When called on the UI thread, as from onResume, the block
                // runs at once.
                runOnUiThread(() -> {
                    // A new adapter is made on every reload over the same arrayList instance, so
                    // any selection state held by the previous adapter is dropped.
                    mChatAdapter = new MainChatAdapter(MainGroupChatActivity.this, arrayList, this);
                    mRecyclerView.setAdapter(mChatAdapter);
                    // Scrolls to the last index, the newest row, because the query sorted oldest
                    // first.
                    mRecyclerView.scrollToPosition(arrayList.size() - 1);
                    // The view cache is sized to the full list so every row can stay bound once it
                    // has been laid out.
                    mRecyclerView.setItemViewCacheSize(arrayList.size());
                    // A long press enters selection mode and stores the pressed item in
                    // SettingsChatApp.messagesOBJ, which CopyMsg later reads.
                    mChatAdapter.setOnItemLongClickListener((messagesOBJ, position) -> {
                        longPress();
                        SettingsChatApp.messagesOBJ = messagesOBJ;
                    });

                    mChatAdapter.setOnItemClickListener((item, position) -> {
                        // A click only evaluates the "0" prefix of a received image that is not
                        // also marked as our own image. The result of that check is not used.
                        if (!arrayList.get(position).isMyImageMsg() && arrayList.get(position).isThierImgMsg()) {
                            arrayList.get(position).getMessage().startsWith("0");
                        }
                    });
                });


                // The cursor can be closed before the posted block runs, because the block reads
                // only arrayList, which is already filled.
                cursor_receive_msg.close();
            } else {
                cursor_receive_msg.close();
            }
        } catch (Exception e) {
            // The cursor is closed here only if it is still open, so a failure that happens after
            // a close does not close it twice.
            e.printStackTrace();
            if (cursor_receive_msg != null && !cursor_receive_msg.isClosed()) {
                cursor_receive_msg.close();
            }
            // On failure the adapter already installed is kept and told its data changed, so it
            // redraws from the partly rebuilt arrayList.
            if (mChatAdapter != null) {
                mChatAdapter.notifyDataSetChanged();
            }
        }
    }

    private void uncheckSelectedMessage() {
        if (!backAction) {
            // backAction becomes true when the adapter's handleMyMessagesLongPressed returns
            // false, and stays false otherwise. Nothing happens unless selection mode is active.
            backAction = !mChatAdapter.handleMyMessagesLongPressed();
        }
    }


    private void init() {
        // Repeats the rgroup_chat handling from onCreate and has no further effect unless the
        // intent changed in between.
        handleIntentNotification();
        if (getIntent().getExtras() != null) {
            String chatBuddyName = getIntent().getStringExtra(ChatApplicationConstants.group_title);
            create = getIntent().getBooleanExtra(ChatApplicationConstants.create_group, false);
            // If extras exist but group_title is absent, ToUserName becomes null.
            ChatApplicationConstants.ToUserName = chatBuddyName;
        }

        // One shared network controller is used for every POST in this class.
        chatNetworkController = ChatNetworkController.getInstance();
        // This new manager replaces the one configured in setLayouts, so the list now uses a fresh
        // LinearLayoutManager with default settings.
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // UserFriendJIDGroup is the send target used by sendMessage and the value the typing
        // receiver compares against. onStop clears it and onResume sets it again.
        SettingsChatApp.UserFriendJIDGroup = ChatApplicationConstants.ToUserMSISDN;

        setSupportActionBar(toolbarTop);

        // The first timer exists only so setTypingStatus has something to cancel.
        timer = new Timer();
        mLockScreenStateReceiver = new LockScreenStateReceiver();
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered with the context here, not with LocalBroadcastManager, and paired with the
        // unregisterReceiver call in onDestroy.
        registerReceiver(mLockScreenStateReceiver, screenFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, which also resets the unread counter and sends delivery
        // receipts for rows still waiting for one.
        getChatFromDB();
        SettingsChatApp.UserFriendJIDGroup = ChatApplicationConstants.ToUserMSISDN;
        // All three local receivers are registered on each resume and removed on each stop, so no
        // updates arrive while the screen is hidden.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(messageReceiver, new IntentFilter("receiveMsg"));
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(messageDeliver, new IntentFilter("deliverMsg"));
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(reciveTyping, new IntentFilter("Typing"));
        // Leaving the screen during a selection drops the long-press toolbar on return, though
        // backAction is left as it was.
        if (longpresslayout.getVisibility() == View.VISIBLE) {
            longpresslayout.setVisibility(View.GONE);
            normaltoolbarlayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // LocalBroadcastManager ignores unregistering a receiver that is no longer registered, so
        // these calls after onStop do nothing.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageDeliver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reciveTyping);
        unregisterReceiver(mLockScreenStateReceiver);
        // Cancelling the timer stops any pending typing timeout from touching views after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Back is handled by handleBackEvent. The toolbar back buttons and the home item all route here.
     */
    @Override
    public void onBackPressed() {
        handleBackEvent();
    }

    private void handleBackEvent() {
        // In selection mode with an adapter present, back only clears the selection, and the
        // screen stays open.
        if (backAction == false && mChatAdapter != null) {
            uncheckSelectedMessage();
        } else {
            if (create) {
                // A newly created group returns to MessengerActivity and closes every activity in
                // the task, then the XMPP connection is started through connectXMPP.
                startActivity(new Intent(this, MessengerActivity.class));
                finishAffinity();
                ChatApplicationConstants.connectXMPP(true, getApplicationContext());
            } else {
                // Otherwise the activity closes normally, and the list screen's listener hears
                // about each send, read and receive that happened while this screen was open.
                super.onBackPressed();
                if (ChatsFragment.getChatMessageListener() != null) {
                    if (messageSent)
                        ChatsFragment.getChatMessageListener().onChatMessageSent();
                    if (countChanged)
                        ChatsFragment.getChatMessageListener().onChatRead();
                    if (messageReceived) {
                        ChatsFragment.getChatMessageListener().onChatMessageReceived();
                    }
                }
            }

        }


    }

    @Override
    protected void onStop() {
        // The shared target is cleared so no code reading UserFriendJIDGroup treats this chat as
        // the open one while the screen is hidden.
        SettingsChatApp.UserFriendJIDGroup = "";
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageDeliver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reciveTyping);
        // super.onStop runs last, after the shared target is cleared and the receivers are
        // removed.
        super.onStop();
    }

    /**
     * Builds the subtitle from typingNames. For the single key "participant" and an empty names,
     * the format "%s,%s %s" gives ",participant typing", and the subtitle shows "participant
     * typing" once the leading comma is dropped. When typingNames is empty, the participant
     * summary is shown instead.
     */
    private void setTypingStatus() {
        String typing = QChatSDKTranslations.getTextTyping() + "";
        if (typingNames.size() > 0) {
            for (String key : typingNames.keySet()) {
                // The contains check is a substring test, so a key already inside names only
                // restarts the timer, and its text is not appended a second time.
                if (!names.contains(key)) {
                    names = String.format("%s,%s %s", names, key, typing);
                    if (timer != null) {
                        // Only one timer exists, so with several keys each iteration cancels the
                        // previous schedule, and only the last key's removal stays pending.
                        timer.cancel();
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the Timer's background thread, so the removal and
                            // the view update are posted to the UI thread.
                            runOnUiThread(() -> {
                                typingNames.remove(key);
                                // The comma-prefixed form is tried first so the separator goes
                                // with the name. In the example, ",participant typing" is removed
                                // and names becomes empty.
                                if (names.contains("," + key + " " + typing)) {
                                    names = names.replace("," + key + " " + typing, "");
                                } else if (names.contains(key + " " + typing)) {
                                    names = names.replace(key + " " + typing, "");
                                }
                                // The recursive call shows the remaining typers, or the
                                // participant summary once the map is empty.
                                setTypingStatus();
                            });
                        }
                    }, delayReceiveTyping);
                } else {
                    // This branch for an already-listed name only restarts the three-second
                    // timeout, and names is not changed.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(() -> {
                                typingNames.remove(key);
                                if (names.contains("," + key + " " + typing)) {
                                    names = names.replace("," + key + " " + typing, "");
                                } else if (names.contains(key + " " + typing)) {
                                    names = names.replace(key + " " + typing, "");
                                }
                                setTypingStatus();
                            });
                        }
                    }, delayReceiveTyping);
                }

            }
            // substring(1) drops the leading comma of the first entry. names is never empty here
            // because the loop above guarantees each key is in it.
            presence.setText(names.substring(1));
        } else {
            showParticipants();
        }
    }

    private void getGroupDetails() {
        Map<String, String> dataParams = new HashMap<>();
        dataParams.put("MSISDN", PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn));
        dataParams.put("api_password", PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword));
        // The group id is the trimmed chat jid, and the response is handled by this activity's
        // onDataReceived(String).
        dataParams.put("unique_group_id", ChatApplicationConstants.ToUserMSISDN.trim());
        chatNetworkController.universalPost(dataParams, ChatApplicationConstants.BaseUrl + "groupchat/get_group_and_participants", this, this);
    }

    private void getParticipantProfile() {
        // A profile is fetched only for groups with more than one participant. With one or none, a
        // dialog is shown, and its OK button closes the screen.
        if (group_participantsArrayList.size() > 1) {

            // Picks the other party from the first two entries. With [self, B] or [B, self] it
            // picks B, and with [B, C], where neither is self, it picks B.
            if (group_participantsArrayList.get(0).getMsisdn().equals(PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn))) {
                participantID = group_participantsArrayList.get(1).getMsisdn();
            } else {
                participantID = group_participantsArrayList.get(0).getMsisdn();
            }
            Map<String, String> postParam = new HashMap<String, String>();
            postParam.put("MSISDN", PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn));
            postParam.put("api_password", PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword));
            postParam.put("target_MSISDN", participantID);
            chatNetworkController.universalPost(postParam, ChatApplicationConstants.BaseUrl + "customer/get_customer_profile", new ChatDataListener() {
                @Override
                public void onDataReceived(String data) {
                    try {
                        JSONObject respObj = new JSONObject(data);
                        // JSONObject.getString throws if customers or FirstName is missing, and
                        // the catch then skips showParticipants. LastName is added with a space
                        // only when it is present and non-empty.
                        if (respObj.getJSONObject("customers").getString("FirstName") != null && !respObj.getJSONObject("customers").getString("FirstName").equals("")) {
                            participantName = respObj.getJSONObject("customers").getString("FirstName");
                            if (respObj.getJSONObject("customers").getString("LastName") != null && !respObj.getJSONObject("customers").getString("LastName").equals("")) {
                                participantName = participantName + " " + respObj.getJSONObject("customers").getString("LastName");
                            }
                        }
                        ChatLogs.showErrorLog("addsession", "resp: " + respObj.toString());
                        // The subtitle is redrawn only after a parse that did not throw, and a
                        // non-empty FirstName also sets participantName.
                        showParticipants();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDataReceived(JSONArray data) {

                }

                @Override
                public void onDataReceived(JSONObject data) {
                }

                @Override
                public void OnError(String error) {

                }
            }, MainGroupChatActivity.this);
        } else {
            killChatSession("Chat user unreachable");
        }
    }

    private void showParticipants() {
        // The string built here is not read again in this method.
        StringBuilder messageBodyView = new StringBuilder();
        messageBodyView.append(QChatSDKTranslations.getTextYou().toString()).append(",");
        // groupDetails is only read when the participant list is non-empty, which is the case only
        // after a successful group response.
        if (group_participantsArrayList != null && group_participantsArrayList.size() > 0) {
            if (participantName != null)
                presence.setText("You and " + participantName);
            else {
                presence.setText(QChatSDKTranslations.getTextParticipantInfoNotAvailable().toString());
            }
            // The shared chat name and the title both take the detail field of the first
            // group-data entry.
            ChatApplicationConstants.ToUserName = groupDetails.getGroup_data()[0].getDetail();
            mTitle.setText(groupDetails.getGroup_data()[0].getDetail());
            // Glide loads the group picture with a circle crop, and falls back to id_group while
            // it loads and when loading fails.
            Glide.with(this).
                    load(groupDetails.getGroup_data()[0].getDp()).
                    apply(RequestOptions.circleCropTransform()).
                    placeholder(R.drawable.id_group).error(R.drawable.id_group).into(toolbaarImageview);
        } else
            presence.setText("");
    }


    /**
     * Queries only the jid column, and for any non-null cursor posts a create_session request.
     * getCount() is never negative, so a cursor with no rows still sends the request.
     */
    private void getChatsFromDBForJID() {

        Cursor cursor_receive_msg = null;
        String[] cols_receive_msg = new String[]{"jid"};

        String whereClause_receive_msg = "jid = ?";

        // get data from chats table
        cursor_receive_msg = getContentResolver().query(WClanDatabaseProvider.CHATS_CONTENT_URI,
                cols_receive_msg, whereClause_receive_msg,
                new String[]{ChatApplicationConstants.ToUserMSISDN}, null);
        if (cursor_receive_msg != null && cursor_receive_msg.getCount() >= 0) {
            Map<String, String> dataParams = new HashMap<>();
            dataParams.put("MSISDN", PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn));
            dataParams.put("api_password", PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword));
            // session_with is the number part of the chat jid, taken by
            // XmppUtils.getBareNumberFromJID.
            dataParams.put("session_with", XmppUtils.getBareNumberFromJID(ChatApplicationConstants.ToUserMSISDN));
            dataParams.put("name", ChatApplicationConstants.ToUserName);
            dataParams.put("type", "add");
            // The session is registered as a group session, added and unmuted. The response is
            // only logged.
            dataParams.put("session_type", "Group");
            dataParams.put("isMuted", "0");
            chatNetworkController.universalPost(dataParams, ChatApplicationConstants.BaseUrl + "groupchat/create_session", new ChatDataListener() {
                @Override
                public void onDataReceived(String data) {
                    try {
                        JSONObject respObj = new JSONObject(data);
                        ChatLogs.showErrorLog("addsession", "resp: " + respObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDataReceived(JSONArray data) {

                }

                @Override
                public void onDataReceived(JSONObject data) {
                }

                @Override
                public void OnError(String error) {

                }
            }, MainGroupChatActivity.this);
            // The cursor is closed only on this path, after the request has been started.
            cursor_receive_msg.close();
        }
    }


    /**
     * Text that is empty after trimming is ignored, and the text is trimmed when sent. The box is
     * cleared only after a successful send. When the connection is down the text stays and a
     * toast is shown; when no connection object exists, no toast is shown at all.
     */
    private void sendMessage() {
        if (audioRecordView.getMessageView().getText().toString().trim().length() > 0) {
            // Sending a message also ends selection mode and brings the normal toolbar back.
            removeInfoIcon();
            // A session-registration request is posted before every text send, whether or not the
            // send goes through.
            getChatsFromDBForJID();
            if (MyXMPP.connection != null) {
                if (MyXMPP.connection.isConnected() && MyXMPP.connection.isAuthenticated()) {
                    // The target is SettingsChatApp.UserFriendJIDGroup, which init and onResume
                    // set to the chat jid.
                    MyXMPP.sendMessage("1", getApplicationContext(), SettingsChatApp.UserFriendJIDGroup,
                            audioRecordView.getMessageView().getText().toString().trim(), "", "Text",
                            ChatApplicationConstants.ToUserName, "", "", "", "", null);
                    audioRecordView.getMessageView().setText("");
                } else {
                    Toast.makeText(MainGroupChatActivity.this, "Device disconnected", Toast.LENGTH_LONG).show();
                }
            }
            // Reloading rebuilds the list from the database, so what appears depends on what
            // MyXMPP.sendMessage stored.
            getChatFromDB();
            if (mChatAdapter != null) {
                // The newly installed adapter already holds every row, so this notifies and
                // scrolls to the end of the rebuilt list.
                mChatAdapter.notifyItemInserted(mChatAdapter.getItemCount() - 1);
                mRecyclerView.smoothScrollToPosition(mChatAdapter.getItemCount());
            }
            // Set whenever the trimmed text was non-empty, even when the device was disconnected
            // and nothing went out.
            messageSent = true;
        }
    }

    private void CopyMsg() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies the item stored by the last long press. String concatenation turns a null message
        // into the text "null".
        ClipData clip = android.content.ClipData
                .newPlainText("label", SettingsChatApp.messagesOBJ.getMessage() + "");
        clipboard.setPrimaryClip(clip);
        Toast.makeText(MainGroupChatActivity.this, "Copied", Toast.LENGTH_SHORT).show();
    }

    /**
     * Network errors from getGroupDetails and the other network calls that use this activity as
     * listener are ignored.
     */
    @Override
    public void OnError(String error) {

    }

    @Override
    public void onDataReceived(String data) {
        try {
            JSONObject respObj = new JSONObject(data);

            ChatLogs.showErrorLog("group session", "resp: " + respObj.toString());
            // Only a status of "successful" that also carries group_data updates the screen. Any
            // other response is logged and dropped.
            if (respObj.has("status") && respObj.getString("status").equals("successful")) {
                if (respObj.has("group_data")) {
                    Gson gson = new Gson();
                    // Gson maps the whole response object into GroupDetails, and the participant
                    // array is then copied into a list that can grow.
                    groupDetails = gson.fromJson(respObj.toString(), GroupDetails.class);
                    group_participantsArrayList = new ArrayList<>(Arrays.asList(groupDetails.getGroup_participants()));
                    // The stored session picture for this chat is replaced with the picture of the
                    // first group-data entry.
                    Utilities.updateSessionImage(MainGroupChatActivity.this, ChatApplicationConstants.ToUserMSISDN.trim()
                            , groupDetails.getGroup_data()[0].getDp());
                    // The group is loaded first, then the other participant's profile, and that
                    // second response is what finally draws the subtitle.
                    getParticipantProfile();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataReceived(JSONObject data) {

    }

    @Override
    public void onDataReceived(JSONArray data) {

    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String receiveMsg = intent.getStringExtra(ChatApplicationConstants.receiveMsgBroadCast);
            String receiveFrom = intent.getStringExtra(ChatApplicationConstants.receiveFromBroadCast);
            intent.getStringExtra(ChatApplicationConstants.receiveStenzaBroadCast);
            String receiveType = intent.getStringExtra(ChatApplicationConstants.receiveTypeBroadCast);
            ChatLogs.showErrorLog("receive msg", "Got msg: " + receiveType);
            // Broadcasts without a message, or whose message is the literal string "null", change
            // nothing but the messageReceived flag.
            if (receiveMsg != null && !receiveMsg.equals("null")) {
                // Header work runs only for this chat and only when the type is not GroupLeft,
                // GroupTitleChanged or ParticipantAdded. The sender is compared to ToUserMSISDN
                // without regard to case.
                if (ChatApplicationConstants.ToUserMSISDN.equalsIgnoreCase(receiveFrom)
                        && !receiveType.equals("GroupLeft") && !receiveType.equals("GroupTitleChanged")
                        && !receiveType.equals("ParticipantAdded")) {
                    if (receiveType.equals("ParticipantRemoved")) {
                        receiveMsg.contains("you");
                        // ParticipantRemoved messages are split on "/", and element 1 is compared
                        // to our own number. For "x/123" with our number "123", the screen closes
                        // back to MessengerActivity.
                        String[] splitString = receiveMsg.split("/");
                        if (splitString[1].equalsIgnoreCase(PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn))) {
                            Intent goTo = new Intent(MainGroupChatActivity.this, MessengerActivity.class);
                            startActivity(goTo);
                            finishAffinity();
                            ChatApplicationConstants.connectXMPP(true, getApplicationContext());
                        }
                    } else if (!receiveType.equals("GroupIconChanged")) {
                        // Other types, except GroupIconChanged, redraw the participant summary and
                        // title.
                        showParticipants();
                    }
                }
                // The reload and the session post run for every non-null message, including ones
                // from other chats.
                getChatFromDB();
                getChatsFromDBForJID();
            }
            // Set for every broadcast received while registered, so a back press afterwards always
            // calls onChatMessageReceived.
            messageReceived = true;
        }
    };
    private BroadcastReceiver reciveTyping = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String receiveMsg = intent.getStringExtra("rcontact_jid");
            // Each typist is labelled with the one fetched participant name, or "participant", so
            // several members typing show as a single entry.
            if (participantName != null)
                fromName = participantName;
            else
                fromName = "participant";
            boolean tyingType = intent.getBooleanExtra("isTypingStatus", false);
            ChatLogs.showErrorLog("type msg", "Got msg:  " + receiveMsg);
            // Only the part before "@" is compared, so jids that differ only in domain or resource
            // still match the open chat.
            if (receiveMsg != null
                    && receiveMsg.split("@")[0].equals(SettingsChatApp.UserFriendJIDGroup.split("@")[0])) {
                // Only typing-started events add a name. Stop events are ignored, and the name
                // clears when the timer set in setTypingStatus fires.
                if (tyingType) {
                    if (!names.contains(fromName)) {
                        typingNames.put(fromName, fromName);
                        setTypingStatus();
                    }
                }
            }
        }
    };

    private BroadcastReceiver messageDeliver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String to_User = intent.getStringExtra(ChatApplicationConstants.deliverToBroadCast);
            String from_User = intent.getStringExtra(ChatApplicationConstants.deliverFromBroadCast);
            ChatLogs.showErrorLog("deliver msg", "Got msg: " + to_User + " " + from_User);
            // The resource after "/" is dropped before the comparison, which ignores case. Any
            // delivery update for this chat reloads the whole list so the new statuses show.
            if (ChatApplicationConstants.ToUserMSISDN.equalsIgnoreCase(from_User.split("/")[0])) {
                getChatFromDB();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Every click routed here opens the group details screen, whichever view was tapped.
        startActivity(new Intent(this, GroupDetailActivity.class));
    }

    public void navToDetailActivity() {
        // An active selection is cleared before the message detail screen opens.
        uncheckSelectedMessage();
        Intent intent = new Intent(MainGroupChatActivity.this, GroupMessageDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public List<String> onQueryReceived(QueryToken queryToken) {
        List<String> buckets = Collections.singletonList(BUCKET);
        List<ContactsList> suggestions;
        // Suggestions are computed only for tokens that begin with "@", and the bucket list
        // returned is the same in every case.
        if (queryToken.getTokenString().startsWith("@")) {
            suggestions = personLoader.getSuggestions(queryToken);
            new SuggestionsResult(queryToken, suggestions);
        }
        return buckets;
    }

    @Override
    public void removeInfoIcon() {
        normaltoolbarlayout.setVisibility(View.VISIBLE);
        backAction = true;
    }

    public void killChatSession(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so the only way out is OK, and OK finishes the activity.
        builder.setMessage(message).setPositiveButton(QChatSDKTranslations.getTextOK().toString(), (dialog, which) -> finish())
                .setCancelable(false).show();
    }

    /**
     * The recording and attachment callbacks below have empty bodies, so recording gestures and
     * attachment taps produce no action on this screen.
     */
    @Override
    public void onRecordingStarted() {

    }

    @Override
    public void onRecordingLocked() {

    }

    @Override
    public void onRecordingCompleted() {

    }

    @Override
    public void onRecordingCanceled() {

    }

    @Override
    public void onCancelSendRecording() {

    }

    @Override
    public void onSendRecording() {

    }

    @Override
    public void onClick(AttachmentOption attachmentOption) {

    }

    private void imageBrowse() {
        Intent intent = new Intent(this, Gallery.class);
        // Request code 57 must match the gallery branch of onActivityResult, which expects the
        // chosen paths as a string list under "result".
        startActivityForResult(intent, 57);
    }

    protected void requestCameraPermission() {
        // Only the CAMERA permission is checked. When it is granted, the camera opens with request
        // code 56, which onActivityResult handles.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

            final AnncaConfiguration.Builder meteor = new AnncaConfiguration.Builder(this, 56);
            new Annca(meteor.build()).launchCamera();

        } else {
            // When it is missing, camera, audio and storage permissions are requested together
            // under code 6.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 6:

                // grantResults[0] is the CAMERA result because CAMERA is first in the request.
                // When it is granted, the check runs again and opens the camera.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestCameraPermission();
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored for both the camera and the gallery.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 56) {
                String cameraFilePath = intent.getStringExtra("io.memfis19.annca.camera_video_file_path");
                // The file type is guessed by substring, so "/x/IMG.png" is sent as an image and
                // "/x/clip.mp4", or any path without jpg, jpeg or png, is sent as a video.
                if (cameraFilePath.contains("jpg") || cameraFilePath.contains("jpeg") || cameraFilePath.contains("png")) {
                    ChatLogs.showErrorLog("img new", "" + cameraFilePath);
                    // Each item is first shown locally as uploading, then sent through uploadFile
                    // with its path.
                    sendPictureMessage(cameraFilePath);
                    uploadFile(cameraFilePath, "image");
                } else {
                    sendVideoMessage(cameraFilePath);
                    uploadFile(cameraFilePath, "video");
                    ChatLogs.showErrorLog("video new", "" + cameraFilePath);
                }
            } else if (requestCode == 57) {
                ArrayList<String> filePaths = intent.getStringArrayListExtra("result");
                // Each selected gallery path is sent on its own, with the same image-or-video test
                // as the camera result.
                for (String path : filePaths) {
                    if (path.contains("jpg") || path.contains("jpeg") || path.contains("png")) {
                        ChatLogs.showErrorLog("gal img new", "" + path);
                        sendPictureMessage(path);
                        uploadFile(path, "image");
                    } else {
                        sendVideoMessage(path);
                        uploadFile(path, "video");
                        ChatLogs.showErrorLog("gal video new", "" + path);
                    }
                }
            }
        }
    }

    /**
     * Adds an outgoing image row straight to the adapter without a database read. The message text
     * here is the raw path with no "0" prefix, unlike rows built in getChatFromDB.
     */
    public void sendPictureMessage(String imagePath) {
        Messages sendMessage;
        sendMessage = new Messages();
        sendMessage.setPath(imagePath);
        sendMessage.setMyImageMsg(true);
        sendMessage.setMessage(imagePath);
        sendMessage.setUploading(true);
        if (mChatAdapter != null) {
            // The item is appended through the adapter's addLast, then inserted and scrolled to,
            // so it shows at the end of the list.
            mChatAdapter.addLast(sendMessage);
            mChatAdapter.notifyItemInserted(mChatAdapter.getItemCount() - 1);
            mRecyclerView.smoothScrollToPosition(mChatAdapter.getItemCount());
        } else {
            // With no adapter yet, one is made from the context alone and installed, and the item
            // is added to it. The next getChatFromDB replaces this adapter with one over
            // arrayList.
            mChatAdapter = new MainChatAdapter(this);
            mRecyclerView.setAdapter(mChatAdapter);
            mChatAdapter.addLast(sendMessage);
        }
    }

    /**
     * Same path as sendPictureMessage, with the item marked as our video instead of our image.
     */
    public void sendVideoMessage(String videoPath) {
        Messages sendMessage;
        sendMessage = new Messages();
        sendMessage.setPath(videoPath);
        sendMessage.setMessage(videoPath);
        sendMessage.setMyVdioMsg(true);
        sendMessage.setUploading(true);
        if (mChatAdapter != null) {
            mChatAdapter.addLast(sendMessage);
            mChatAdapter.notifyItemInserted(mChatAdapter.getItemCount() - 1);
            mRecyclerView.smoothScrollToPosition(mChatAdapter.getItemCount());
        } else {
            mChatAdapter = new MainChatAdapter(this);
            mRecyclerView.setAdapter(mChatAdapter);
            mChatAdapter.addLast(sendMessage);
        }
    }

    private void uploadFile(String filePath, String type) {
        // Any type other than "video" is sent as "Image". The body is the translated video or
        // photo label, and filePath is passed to MyXMPP.sendMessage.
        if (type.equals("video")) {
            // Media goes to ToUserMSISDN directly, while text uses UserFriendJIDGroup. onResume
            // keeps both pointing at the same jid.
            MyXMPP.sendMessage("1", getApplicationContext(), ChatApplicationConstants.ToUserMSISDN,
                    getString(R.string.video), "", "Video",
                    ChatApplicationConstants.ToUserName, "", filePath, "", "", null);
        } else {
            MyXMPP.sendMessage("1", getApplicationContext(), ChatApplicationConstants.ToUserMSISDN,
                    QChatSDKTranslations.getTextPhoto() + "", "", "Image",
                    ChatApplicationConstants.ToUserName, "", filePath, "", "", null);
        }
    }
}
