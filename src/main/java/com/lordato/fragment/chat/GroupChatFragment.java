/*
 * Runs one group chat screen over an XMPP room whose address is built from the group name passed
 * in the activity intent, and shows the room's stored messages in a RecyclerView. Text, photos and
 * shared endorsements or posts go out through IMManager.sendGroupMessage, and each send only
 * redraws the adapter afterwards. Incoming messages and presence arrive on listener callbacks and
 * are posted to a Handler before they touch the list or the participant list. Participant lists
 * and picked endorsements are passed to and from other screens through static fields on
 * Globel_Endorsement, which this fragment reads, fills and clears. Listeners and the broadcast
 * receiver are attached and detached across the lifecycle callbacks.
 */
package com.lordato.fragment.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrirex.xmpp.IMManager;
import com.elrirex.xmpp.listener.IGroupChatListener;
import com.elrirex.xmpp.listener.IPresenceListener;
import com.elrirex.xmpp.model.ParticipantsModel;
import com.elrirex.xmpp.model.SingleChat;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.lordato.adapters.UserMessageAdapter;
import com.lordato.data.SessionHandler;
import com.lordato.fragment.BaseContainerFragment;
import com.lordato.imagecapture.PhotoSDKCameraHandler;
import com.lordato.listener.EndorsementReceivedListener;
import com.lordato.listener.ImageUploadingListener;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.FeedsModel;
import com.lordato.model.PhoneBookContacts;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.InputHandler;
import com.lordato.utils.Utils;
import com.lordato.utils.gpslocations.ConnectionDetector;
import com.lordato.view.EndorsementSharingActivity;
import com.lordato.view.R;
import com.lordato.view.base.BaseActivity;
import com.lordato.view.chat.GroupParticipantsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import ly.img.android.pesdk.ui.utils.PermissionRequest;

import org.jivesoftware.smack.packet.Presence;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class GroupChatFragment extends BaseContainerFragment implements View.OnClickListener, ImageUploadingListener, EndorsementReceivedListener, IPresenceListener, IGroupChatListener {

    /**
     * Shared chat client from IMManager.getIMManager. This fragment installs itself as its group
     * chat and presence listener and removes both in onDestroy.
     */
    private IMManager imManager;
    private RecyclerView recyclerView;
    private ImageButton select_image_button;
    private LinearLayout select_image_layout;
    private Button add_camra;
    private Button add_pcitures;
    private EditText send_message;
    private Button add_endorsement;
    private ImageButton backImageButton;
    private ImageButton chat_setting;
    private UserMessageAdapter chatArrayAdapter;
    private TextView send_text_message;
    private Context context;
    private static final String ARG_POSITION = "position";
    private final int REQUEST_EXTERNAL_PERMISSIONS = 124;
    private Uri path;
    public static final int REQUEST_CODE_FOR_ENDORSEMENT = 30;
    public static final int REQUEST_CODE_FOR_ADD_PARTICIPANTS = 40;
    /**
     * Registered in onResume and unregistered in onPause for the local "com.lordato.chat_message"
     * action. Its onReceive does nothing with the intent it gets.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    /**
     * Known members of the room, first taken from Globel_Endorsement.groupContacts. Invites and
     * incoming senders add to it, and the add-participants popup filters against it by user id. It
     * may be null, and newGroupMessageArrived then replaces it with a new list.
     */
    private ArrayList<PhoneBookContacts> groupContactsList;
    private int REQUEST_CAMERA_PERMISSION = 100;

    /**
     * Stores the position under the literal key "position", which is the same string as
     * ARG_POSITION.
     */
    public static GroupChatFragment newInstance(int position) {
        GroupChatFragment f = new GroupChatFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    /**
     * Logged-in user id from SessionHandler. Plain text is sent under this id, while system-style
     * messages (invites, endorsements, photos) are sent under "sp_" plus this id.
     */
    private String userId = "";
    /**
     * Room address: the group name followed by a fixed conference suffix. Its part before '@' is
     * used as the display name in invite messages.
     */
    private String groupJid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_group_chat_layout, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        imManager = IMManager.getIMManager(context);
        groupContactsList = Globel_Endorsement.groupContacts;
        imManager.setGroupChatListener(this);
        chat_setting = (ImageButton) rootView.findViewById(R.id.setting);
        chat_setting.setVisibility(View.VISIBLE);
        chat_setting.setOnClickListener(this);
        backImageButton = (ImageButton) rootView.findViewById(R.id.back_image_button);
        backImageButton.setVisibility(View.VISIBLE);
        backImageButton.setOnClickListener(this);
        TextView cntnmtxtview = (TextView) rootView.findViewById(R.id.contact_name_text_view);
        // The activity intent must carry extras with a "groupName" entry, because getExtras() is
        // dereferenced here before the null check further down.
        String groupName = (String) getActivity().getIntent().getExtras().get("groupName");
        cntnmtxtview.setText(groupName);
        groupJid = groupName + "@conference.chat.example";
        userId = SessionHandler.getInstance().getLoggedUserId();
        send_message = (EditText) rootView.findViewById(R.id.send_message);
        select_image_button = (ImageButton) rootView.findViewById(R.id.add_layout);
        select_image_layout = (LinearLayout) rootView.findViewById(R.id.bottom_layout1);
        select_image_button.setOnClickListener(this);
        add_camra = (Button) rootView.findViewById(R.id.add_camra);
        add_pcitures = (Button) rootView.findViewById(R.id.add_pictures);
        add_endorsement = (Button) rootView.findViewById(R.id.add_endorsement);
        add_camra.setOnClickListener(this);
        add_pcitures.setOnClickListener(this);
        add_endorsement.setOnClickListener(this);
        send_text_message = (TextView) rootView.findViewById(R.id.send_button);
        send_text_message.setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
        // The adapter is built over the vector IMManager returns for this room. Later redraws show
        // whatever that vector holds when notifyDataSetChanged runs.
        Vector<SingleChat> v = imManager.getAllGroupChatsByJid(groupJid);
        chatArrayAdapter = new UserMessageAdapter(getActivity(), this, v, this);
        recyclerView.setAdapter(chatArrayAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        chatArrayAdapter.notifyDataSetChanged();
        // An intent that carries the "(sp_template_endorsementmsg)" key makes the screen send the
        // pending Globel_Endorsement.end_obj_chat model as soon as the view is created.
        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("(sp_template_endorsementmsg)")) {
            EndorsementListingModel model = Globel_Endorsement.end_obj_chat;
            if (model != null) {
                // The shared model is cleared before sending, so a recreated view cannot send it
                // a second time.
                Globel_Endorsement.end_obj_chat = null;
                sendEndorsement(model);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK results are handled. Request code 211 carries an image URI,
        // REQUEST_CODE_FOR_ENDORSEMENT picks up a chosen endorsement, and
        // REQUEST_CODE_FOR_ADD_PARTICIPANTS is handled in the second branch.
        if (resultCode == Activity.RESULT_OK && requestCode != REQUEST_CODE_FOR_ADD_PARTICIPANTS) {

            if (requestCode == 211) {
                // The image arrives as the "RESULT_IMAGE_URI" extra. A null URI only shows the
                // reselect toast.
                Uri uri = data.getParcelableExtra("RESULT_IMAGE_URI");
                if (uri != null) {
                    try {
                        // A media scanner broadcast is sent for the image URI before compression
                        // starts.
                        getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        // The picked image is compressed before sending. On success the file is
                        // decoded with orientation applied; on an error the user is asked to pick
                        // the picture again.
                        Luban.with(getContext())
                                .load(uri.getPath())
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(File img) {
                                        try {
                                            Bitmap bmp = BaseActivity.getCorrectlyOrientedImage(getActivity(), Uri.fromFile(img));

                                            Log.d("top.zibin.luban.Luban", "after compression file: " + img.toString() + ":" + Utils.getReadableFileSize(img.length()));
                                            Log.d("top.zibin.luban.Luban", "after compression bitmap size:" + Utils.getReadableFileSize(Utils.sizeOf(bmp)));
                                            ResultActivityReturnImage(bmp);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Toast.makeText(context, R.string.reselect_picture_title, Toast.LENGTH_SHORT).show();
                                    }
                                }).launch();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getContext(), R.string.reselect_picture_title, Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == REQUEST_CODE_FOR_ENDORSEMENT) {
                // The endorsement screen hands its choice back through the static end_obj_chat
                // rather than through the result intent. Clearing it before sending stops a later
                // result from sending the same model again.
                EndorsementListingModel model = Globel_Endorsement.end_obj_chat;
                if (model != null) {
                    Globel_Endorsement.end_obj_chat = null;
                    sendEndorsement(model);
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FOR_ADD_PARTICIPANTS) {
            if (ConnectionDetector.isConnectingToInternet(getActivity())) {
                // The participant screen returns its selection in the static groupParticipants
                // field. Each selected contact is invited one by one, and only contacts whose
                // invite returns true are added to the local list and announced.
                ArrayList<PhoneBookContacts> members = Globel_Endorsement.groupParticipants;
                if (members != null && members.size() > 0) {
                    for (PhoneBookContacts contact : members) {
                        ParticipantsModel model = new ParticipantsModel();
                        model.setParticipant(contact.getUserId());
                        boolean isInvited = imManager.inviteRoom(groupJid, model);
                        if (isInvited) {
                            groupContactsList.add(contact);
                            // Announcement text: the sender's first name, the added_message
                            // string, the new contact's first name, the in_message string and the
                            // room name. For example, with a room address of "team@..." the last
                            // word is "team".
                            String message = imManager.getContactById(userId).getFirstName() + " " + getActivity().getString(R.string.added_message) + " " + contact.getFirstName() + " " + getActivity().getString(R.string.in_message) + " " + groupJid.split("@")[0];
                            SingleChat chat = imManager.sendGroupMessage(message, "sp_" + userId, groupJid);
                            sendChatMessage(chat);
                        }
                    }
                }
            } else {
                ConnectionDetector.showAlertDialog(getActivity(), getResources().getString(com.kazy.lx.R.string.app_name), getResources().getString(R.string.internet_connection_error), false);
            }
            // Cleared whether or not a connection was available, so a stale selection is never
            // reused by a later result.
            Globel_Endorsement.groupParticipants = null;
        }
        // Runs for every result, including cancelled ones: it collapses the attachment panel,
        // resets its icon and hides the keyboard.
        select_image_layout.setVisibility(View.GONE);
        select_image_button.setImageResource(R.drawable.add_attachment);
        InputHandler.hideSoftKeyboard(getActivity());
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a local photo message from the compressed bitmap. Nothing happens for a null bitmap
     * or while XMPP is disconnected.
     */
    private void ResultActivityReturnImage(Bitmap bmp) {
        if (bmp == null) return;
        try {
            // The file name is the bitmap's hashCode, a dash and the current time in milliseconds.
            // For example, hash 12345 and time 987654 give "12345-987654.jpg".
            String uniquNumber = bmp.hashCode() + "-" + Calendar.getInstance().getTimeInMillis();
            String fileName = uniquNumber + ".jpg";
            if (imManager.isXmmpConnected()) {
                SingleChat chat = new SingleChat();
                chat.setBitmap(bmp);
                chat.setMsgtime(Utils.getDateString(Calendar.getInstance().getTime(), "EEE MMM d HH:mm:ss z yyyy"));
                // Placeholder text with message type 2 and status 1005. The file name goes into
                // removeUrl, and uploadSuccessfully later clears removeUrl and sets status 1002.
                chat.setMessage("(sp_template_photomsg)");
                chat.setMessageType(2);
                chat.setPhoneBookContacts(imManager.getContactById(userId));
                chat.setMsgStatus(1005);
                chat.setRemoveUrl(fileName);
                sendChatMessage(chat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This only redraws the list, so a message that arrives leaves the input field as it is. It
     * always returns true.
     */
    protected boolean sendChatMessage(SingleChat singleChat) {
        Log.e("", "sendChatMessage");
        // The chat object is not inserted into the adapter here. The list only shows it if the
        // adapter's backing data already holds it.
        chatArrayAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onResume() {
        // The receiver is registered on every resume for the "com.lordato.chat_message"
        // action.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter("com.lordato.chat_message"));
        // The presence listener is set on every resume but cleared only in onDestroy, so it stays
        // set while the fragment is paused.
        imManager.setPresenceListener(this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Clears the shared static state this screen used, so another chat screen does not inherit
        // this room's members or endorsement click type.
        Globel_Endorsement.groupContacts = null;
        imManager.setGroupChatListener(null);
        imManager.setPresenceListener(null);
        // Deactivates the group chat on the manager after both listeners have been detached.
        imManager.unactiveGroupChat();
        Globel_Endorsement.endorsement_click_type = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with the registration in onResume. Without it, each resume
        // would add the same receiver again.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // Views are matched by comparing resource ids, so each field must be bound to a distinct
        // id in onCreateView.
        if (chat_setting.getId() == view.getId()) {
            openPopup(view);
        } else if (backImageButton.getId() == view.getId()) {
            getActivity().finish();
        } else if (select_image_button.getId() == view.getId()) {
            if (select_image_layout.getVisibility() == View.VISIBLE) {
                select_image_layout.setVisibility(View.GONE);
                select_image_button.setImageResource(R.drawable.add_attachment);
            } else {
                select_image_layout.setVisibility(View.VISIBLE);
                select_image_button.setImageResource(R.drawable.cross_attachment);
            }
        } else if (add_camra.getId() == view.getId()) {
            // The camera and picture buttons both open the same photo editor entry point on the
            // hosting activity.
            PhotoSDKCameraHandler.openCameraFilter(getActivity());
        } else if (add_pcitures.getId() == view.getId()) {
            PhotoSDKCameraHandler.openCameraFilter(getActivity());
        } else if (add_endorsement.getId() == view.getId()) {
            Intent endor_intent = new Intent(context, EndorsementSharingActivity.class);
            // The click type "1" is read through Globel_Endorsement while the endorsement screen
            // is open, and onDestroy resets it to null.
            Globel_Endorsement.endorsement_click_type = "1";
            startActivityForResult(endor_intent, REQUEST_CODE_FOR_ENDORSEMENT);
        } else if (send_text_message.getId() == view.getId()) {
            // The empty_message_error toast appears both for blank trimmed text and when XMPP is
            // not connected. The internet check runs only after both of those pass.
            if (send_message.getText().toString().trim().length() > 0 && IMManager.getIMManager(context).isXmmpConnected()) {
                if (ConnectionDetector.isConnectingToInternet(getActivity())) {
                    SingleChat singleChat = imManager.sendGroupMessage(send_message.getText().toString().trim(), userId, groupJid);
                    if (singleChat != null) {
                        // The input is cleared only when sendGroupMessage returns a chat, so a
                        // failed send keeps the typed text.
                        send_message.setText("");
                        sendChatMessage(singleChat);
                    }
                } else {
                    ConnectionDetector.showAlertDialog(getActivity(), getResources().getString(com.kazy.lx.R.string.app_name), getResources().getString(R.string.internet_connection_error), false);
                }
            } else {
                Toast.makeText(view.getContext(), R.string.empty_message_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends an endorsement or post as a system-style message: a template prefix followed by the
     * model's Gson JSON. It is sent only when a network connection is present; otherwise an alert
     * is shown and nothing is sent.
     */
    public void sendEndorsement(EndorsementListingModel model) {
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            Gson gson = new Gson();
            String json = gson.toJson(model, EndorsementListingModel.class);
            String message = null;
            // Endorsement types 1, 2 and 3 use the post template and every other type uses the
            // endorsement template. For example, type 2 gives "(sp_template_postmsg){...json...}".
            if (model.getEndorsementType() == 1 || model.getEndorsementType() == 2 || model.getEndorsementType() == 3) {
                message = "(sp_template_postmsg)" + json;
            } else {
                message = "(sp_template_endorsementmsg)" + json;
            }
            SingleChat singleChat = imManager.sendGroupMessage(message, "sp_" + userId, groupJid);
            sendChatMessage(singleChat);
        } else {
            ConnectionDetector.showAlertDialog(getActivity(), getResources().getString(com.kazy.lx.R.string.app_name), getResources().getString(R.string.internet_connection_error), false);
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment. Listener callbacks post here so
     * the list and groupContactsList are changed on that thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public void groupJoined(String url) {
    }

    @Override
    public void leavegroup(String url) {
    }

    @Override
    public void processPresence(final Presence presence) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String mFrom = "";
                // The sender is the part of the presence "from" address before '@'. If that
                // contains an underscore, the second underscore-separated piece is taken instead,
                // so "sp_42@host" yields "42".
                mFrom = presence.getFrom().split("@")[0];
                String[] parts = mFrom.split("_");
                if (parts.length > 1) {
                    mFrom = parts[1];
                }
            }
        });
    }

    /**
     * Receives a room message from IMManager and hands the UI work to mHandler.
     */
    @Override
    public void newGroupMessageArrived(final SingleChat singleChat, ParticipantsModel model) {
        Log.d("Recv msg", singleChat.getMessage() + "");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (groupContactsList != null && groupContactsList.size() > 0) {
                    // Despite its name, this flag becomes true when the sender's user id is
                    // already in groupContactsList. The sender is appended only when it is not
                    // found, so no user id is added twice.
                    boolean isContactFailed = false;
                    for (PhoneBookContacts contact : groupContactsList) {
                        if (contact.getUserId().equals(singleChat.getPhoneBookContacts().getUserId())) {
                            isContactFailed = true;
                            break;
                        }
                    }
                    if (!isContactFailed) {
                        groupContactsList.add(singleChat.getPhoneBookContacts());
                    }
                } else {
                    groupContactsList = new ArrayList<>();
                    groupContactsList.add(singleChat.getPhoneBookContacts());
                }
                sendChatMessage(singleChat);
                // The message is marked with status 1001 after the redraw and written back to the
                // room's stored history through IMManager.
                singleChat.setMsgStatus(1001);
                imManager.updateGroupMsgToDB(groupJid, singleChat);
            }
        });
    }

    /**
     * Shows a full-screen, focusable popup at the bottom of the settings button, with actions to
     * view participants, add participants or cancel.
     */
    public void openPopup(View parentView) {
        // initialize a pop up window type
        LayoutInflater inflater = (LayoutInflater) parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View container = inflater.inflate(R.layout.participants_pop_up_window, null);
        // create the popup window
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        final PopupWindow popupWindow = new PopupWindow(container, width, height, true);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setAnimationStyle(R.style.AnimationPopup);

        // show the popup window
	    popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        // The button with id btn2 shows the current members. It passes groupContactsList through
        // the static groupParticipants field and starts the participant screen without waiting for
        // a result.
        Button btn1 = (Button) container.findViewById(R.id.btn2);
        btn1.setText(R.string.show_participants_title);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GroupParticipantsActivity.class);
                Globel_Endorsement.groupParticipants = groupContactsList;
                startActivity(intent);
                popupWindow.dismiss();
            }
        });

        // The button with id btn1 offers only app contacts who are not yet members. For example,
        // app contacts A, B and C with member B leave A and C. The results come back through
        // onActivityResult with REQUEST_CODE_FOR_ADD_PARTICIPANTS.
        Button btn2 = (Button) container.findViewById(R.id.btn1);
        btn2.setVisibility(View.VISIBLE);
        btn2.setText(R.string.add_participants_title);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GroupParticipantsActivity.class);
                ArrayList<PhoneBookContacts> contaccts = new ArrayList<>(imManager.getAppContacts());
                FlurryAgent.logEvent("Add_user");
                if (groupContactsList != null && groupContactsList.size() > 0) {
                    // Member user ids go into a map so each app contact is checked in constant
                    // time. Removal works on a copy so the list being iterated is not changed.
                    HashMap<String, PhoneBookContacts> mapping = new HashMap<String, PhoneBookContacts>();
                    for (PhoneBookContacts mcontact : groupContactsList) {
                        mapping.put(mcontact.getUserId(), mcontact);
                    }
                    ArrayList<PhoneBookContacts> dupList = new ArrayList(contaccts);
                    for (PhoneBookContacts contact : contaccts) {
                        if (mapping.containsKey(contact.getUserId())) {
                            dupList.remove(contact);
                        }
                    }
                    Globel_Endorsement.groupParticipants = dupList;
                } else {
                    Globel_Endorsement.groupParticipants = contaccts;
                }
                // The boolean extra keyed by the add_participants_title string switches the
                // participant screen into selection mode for this request.
                intent.putExtra(getString(R.string.add_participants_title), true);
                startActivityForResult(intent, REQUEST_CODE_FOR_ADD_PARTICIPANTS);
                popupWindow.dismiss();
            }
        });

        Button btn3 = (Button) container.findViewById(com.instabug.all.R.id.cancel);
        btn3.setVisibility(View.VISIBLE);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Called after a photo upload finishes. The status (1002) and the cleared removeUrl are set
     * before the connection check, so they stay on the chat even when nothing is sent.
     */
    @Override
    public void uploadSuccessfully(SingleChat chat, int updatePosition) {
        chat.setMsgStatus(1002);
        chat.setRemoveUrl(null);
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            // The message is resent under the "sp_" id, and the row at updatePosition is refreshed
            // with the updated chat.
            imManager.sendGroupMessage(chat.getMessage(), "sp_" + userId, groupJid);
            chatArrayAdapter.update(chat, updatePosition);
        } else {
            ConnectionDetector.showAlertDialog(getActivity(), getResources().getString(com.kazy.lx.R.string.app_name), getResources().getString(R.string.internet_connection_error), false);
        }
    }

    @Override
    public void uploadingFailed(SingleChat chat, int updatePosition) {
        // A negative position means there is no row to remove, so the list is left unchanged.
        if (updatePosition >= 0) {
            chatArrayAdapter.remove(chatArrayAdapter.getItem(updatePosition));
        }
    }

    /**
     * Adds the permission to the list when it is not granted. It returns false only when it is
     * missing and no rationale should be shown, and true otherwise.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The photo editor library's permission handler gets the result first, then the default
        // fragment handling runs.
        PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void OnDataReceived(List<EndorsementListingModel> endorsementListingModels, int position, boolean isLike) {
        // Called with the endorsement data loaded for the row at this position. The first model,
        // if any, is attached to the chat and the row is redrawn.
        SingleChat chat = chatArrayAdapter.getItem(position);
        if (endorsementListingModels != null && endorsementListingModels.size() > 0) {
            chat.setEndorsementListingModel(endorsementListingModels.get(0));
            chat.setEndorsementRemoved(false);
            chat.setPostRemoved(false);
        } else {
            // A null or empty result marks both the endorsement and the post as removed, so the
            // row is drawn in its removed state.
            chat.setEndorsementRemoved(true);
            chat.setPostRemoved(true);
        }
        chatArrayAdapter.notifyItemChanged(position);
    }

    @Override
    public void OnFeedsReceived(ArrayList<FeedsModel> myDataSet, int position, boolean isLike) {

    }

    @Override
    public void OnError(String message) {

    }

    @Override
    public void onRefreshData(ArrayList<FeedsModel> myDataSet) {

    }
}
