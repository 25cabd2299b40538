/*
 * Runs a one-to-one chat screen for the contact held in Globel_Endorsement.chatSelectedContact. It
 * loads that contact's stored history from IMManager into a UserMessageAdapter, sends typed text,
 * compressed photos and endorsement or post JSON, and appends every sent or received SingleChat
 * through sendChatMessage. IMManager callbacks for new messages, deliveries and presence post
 * their view work through mHandler. The chat listener is set in onCreateView and cleared in
 * onDestroy, while the presence listener and local receiver live only between onResume and
 * onPause. Every conversation is addressed by the jid "sp_" plus the contact's user id.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrirex.xmpp.IMManager;
import com.elrirex.xmpp.listener.IPresenceListener;
import com.elrirex.xmpp.listener.IXMPPChatListener;
import com.elrirex.xmpp.model.SingleChat;
import com.google.gson.Gson;
import com.lordato.adapters.UserMessageAdapter;
import com.lordato.data.SessionHandler;
import com.lordato.fragment.BaseContainerFragment;
import com.lordato.imagecapture.PhotoSDKCameraHandler;
import com.lordato.listener.EndorsementReceivedListener;
import com.lordato.listener.ImageUploadingListener;
import com.lordato.listener.progressBarUpdateListener;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import ly.img.android.pesdk.ui.utils.PermissionRequest;

import org.jivesoftware.smack.packet.Presence;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Single Chat Window Fragment, handle sending and receiving the chat messages from one to one user
 */

public class SingleIMFragment extends BaseContainerFragment implements ImageUploadingListener, View.OnClickListener,
        IXMPPChatListener, EndorsementReceivedListener, progressBarUpdateListener, IPresenceListener {

    /**
     * Bundle key under which newInstance stores the position argument.
     */
    private static final String ARG_POSITION = "position";
    /**
     * Request code for EndorsementSharingActivity; onActivityResult matches it to send the
     * endorsement left in Globel_Endorsement.end_obj_chat.
     */
    public static final int REQUEST_CODE_FOR_ENDORSEMENT = 30;
    Button add_camra, add_pcitures, add_endorsement;
    private EditText send_message;
    private TextView send_text_message, onlineStatus;
    private LinearLayout select_image_layout;
    private RecyclerView recyclerView;
    private PhoneBookContacts selectedContact;
    private IMManager imManager;
    private String userId;
    private UserMessageAdapter chatArrayAdapter;
    private ImageButton select_image_button;
    private Context context;
    private ImageButton backImageButton;
    private ImageButton chat_setting;
    private final int REQUEST_EXTERNAL_PERMISSIONS = 124;
    private SingleChat chat;
    /**
     * Registered for "com.lordato.chat_message" local broadcasts in onResume and unregistered in
     * onPause, so registration stays balanced across pauses.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    private Uri path;
    /**
     * IMManager callbacks post their UI updates through this handler; the no-argument constructor
     * binds it to the looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler();
    private int REQUEST_CAMERA_PERMISSION = 100;

    /**
     * Stores the position in the arguments bundle so it survives fragment re-creation by the
     * framework.
     */
    public static SingleIMFragment newInstance(int position) {
        SingleIMFragment frag = new SingleIMFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Cached activity context, later used for toasts, the local broadcast manager and
        // connectivity checks.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_single_im_layout, container, false);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Listener registration makes newMessageArrived and messageDelivered reach this fragment
        // until onDestroy clears it.
        imManager = IMManager.getIMManager(context);
        userId = SessionHandler.getInstance().getLoggedUserId();
        // Precondition: the global contact must be set before the view is created, since its
        // fields are read right away.
        selectedContact = Globel_Endorsement.chatSelectedContact;

        imManager.setChatListener(this);

        chat_setting = (ImageButton) view.findViewById(R.id.setting);
        chat_setting.setOnClickListener(this);

        backImageButton = (ImageButton) view.findViewById(R.id.back_image_button);
        backImageButton.setVisibility(View.VISIBLE);
        backImageButton.setOnClickListener(this);

        TextView user_nameTxt = (TextView) view.findViewById(R.id.contact_name_text_view);
        onlineStatus = (TextView) view.findViewById(R.id.online_status_text_view);

        /**initialize views**/
        user_nameTxt.setText(selectedContact.getFirstName());

        // Prefers IMManager's stored copy of the contact, with its status and block flag;
        // otherwise saves the global one so later getContactById lookups find it. The name label
        // above was already filled from the global copy.
        if (imManager.getContactById(selectedContact.getUserId()) != null) {
            selectedContact = imManager.getContactById(selectedContact.getUserId());
        } else {
            imManager.saveContactById(selectedContact);
        }

        // Status 1 is shown as online and anything else as offline, matching the 1 and 0 that
        // processPresence writes.
        if (selectedContact.getStatus() == 1) {
            onlineStatus.setText(getString(R.string.online_title));

        } else {
            onlineStatus.setText(getString(R.string.offline_title));
        }

        send_message = (EditText) view.findViewById(R.id.send_message);
        select_image_button = (ImageButton) view.findViewById(R.id.add_layout);
        select_image_layout = (LinearLayout) view.findViewById(R.id.bottom_layout1);
        select_image_button.setOnClickListener(this);

        add_camra = (Button) view.findViewById(R.id.add_camra);
        add_pcitures = (Button) view.findViewById(R.id.add_pictures);
        add_endorsement = (Button) view.findViewById(R.id.add_endorsement);
        add_camra.setOnClickListener(this);
        add_pcitures.setOnClickListener(this);
        add_endorsement.setOnClickListener(this);

        /**initialize listener's**/
        send_text_message = (TextView) view.findViewById(R.id.send_button);
        send_text_message.setOnClickListener(this);
        TextView blockUserTextView = (TextView) view.findViewById(R.id.blocked_user_text_view);
        // For a blocked contact the whole bottom input layout is hidden, so no message can be
        // typed or attached.
        if (selectedContact.isBlocked()) {
            blockUserTextView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        }

        /**set all required views to the adapter**/
        recyclerView = (RecyclerView) view.findViewById(R.id.listView);
        // Loads history by the same "sp_" jid used for sending and for updateMsgToDB.
        Vector<SingleChat> chatArray = imManager.getAllChatsByJid("sp_" + selectedContact.getUserId());

        chatArrayAdapter = new UserMessageAdapter(getActivity(), this, chatArray, this);
        recyclerView.setAdapter(chatArrayAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        // onChanged fires on notifyDataSetChanged, so full refreshes jump to the newest message;
        // sendChatMessage scrolls on its own after inserts.
        chatArrayAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                recyclerView.scrollToPosition(chatArrayAdapter.getItemCount() - 1);
            }
        });

        // Triggers the observer once so the initial history opens at the last message.
        chatArrayAdapter.notifyDataSetChanged();

        /**if need to send post as endorsement message on load chat window**/
        if (getActivity().getIntent().getExtras() != null) {

            // An intent extra whose key is the endorsement template tag makes the chat send
            // Globel_Endorsement.end_obj_chat as soon as it opens. Like the activity-result path,
            // the extra and the global are cleared so it is sent only once.
            if (getActivity().getIntent().getExtras().containsKey("(sp_template_endorsementmsg)")) {
                EndorsementListingModel model = Globel_Endorsement.end_obj_chat;
                getActivity().getIntent().removeExtra("(sp_template_endorsementmsg)");
                if (model != null) {
                    Globel_Endorsement.end_obj_chat = null;
                    sendEndorsement(model);
                }
            }
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK skip both branches but still reach the panel toggle at the
        // end.
        if (resultCode == Activity.RESULT_OK) {
            // Request 211 returns the edited image's uri in the "RESULT_IMAGE_URI" extra; a
            // missing uri only shows the reselect toast.
            if (requestCode == 211) {
                Uri preUri = data.getParcelableExtra("RESULT_IMAGE_URI");
                if (preUri != null) {
                    try {
                        // Asks the media scanner to index the new image file.
                        getContext().sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, preUri));

                        // Luban compresses the file at the uri's path asynchronously; only
                        // onSuccess leads on to a photo message.
                        Luban.with(getContext())
                                .load(preUri.getPath())
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        try {
                                            // Rotates the compressed file upright before it
                                            // becomes the message bitmap; any exception here drops
                                            // the photo silently.
                                            Bitmap bitmap = BaseActivity.getCorrectlyOrientedImage(getActivity(), Uri.fromFile(file));
                                            Log.d("top.zibin.luban.Luban", "after compression file: " + file.toString() + ":" + Utils.getReadableFileSize(file.length()));

                                            Log.d("top.zibin.luban.Luban", "after compression bitmap size:"
                                                    + Utils.getReadableFileSize(Utils.sizeOf(bitmap)));
                                            ResultActivityReturnImage(bitmap);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // A compression failure creates no photo message; the user
                                    // is asked to pick the picture again.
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
                // The endorsement picked in EndorsementSharingActivity is read from the global and
                // cleared before sending, so a later result cannot send it again.
                EndorsementListingModel model = Globel_Endorsement.end_obj_chat;
                if (model != null) {
                    Globel_Endorsement.end_obj_chat = null;
                    sendEndorsement(model);

                }
            }


        }

        // Runs for every result, cancels included: it toggles the attachment panel like the
        // attachment button does, and also hides the keyboard when the panel opens.
        if (select_image_layout.getVisibility() == View.VISIBLE) {
            select_image_layout.setVisibility(View.GONE);
            select_image_button.setImageResource(R.drawable.add_attachment);
        } else {
            select_image_layout.setVisibility(View.VISIBLE);
            select_image_button.setImageResource(R.drawable.cross_attachment);
            InputHandler.hideSoftKeyboard(getActivity());
        }

    }

    /**
     * return bitmap and handle in this fragment
     */
    private void ResultActivityReturnImage(Bitmap compressedBitmap) {
        // A null bitmap creates no message.
        if (compressedBitmap == null) return;
        try {
            SingleChat chat = new SingleChat();
            // Unique file name from the bitmap's hash and the current millis, e.g. hash 12345 at
            // 987654321 ms gives "12345-987654321.jpg"; it is kept in removeUrl until
            // uploadSuccessfully clears it.
            String cloudinaryId = compressedBitmap.hashCode() + "-" + Calendar.getInstance().getTimeInMillis() + ".jpg";
            chat.setBitmap(compressedBitmap);
            chat.setMsgtime(Utils.getDateString(Calendar.getInstance().getTime(), "EEE MMM d HH:mm:ss z yyyy"));
            // The text is a photo template tag and type 2 marks a picture; status 1005 stays until
            // uploadSuccessfully sets 1002.
            chat.setMessage("(sp_template_photomsg)");
            chat.setMessageType(2);
            // The sender is the logged-in user's own contact record.
            chat.setPhoneBookContacts(imManager.getContactById(userId));
            chat.setMsgStatus(1005);
            chat.setRemoveUrl(cloudinaryId);
            // Only adds the item to the list; the text goes out through IMManager in
            // uploadSuccessfully.
            sendChatMessage(chat);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * add message to the list instance as well as to the UserMessageAdapter
     */
    protected void sendChatMessage(SingleChat chatItem) {
        Log.e("", "sendChatMessage");
        // Null is ignored, since the send paths can pass what sendIMMessage returned.
        if (chatItem != null) {
            // Appends at the end. This is also the path for incoming messages, so the input box
            // is left as it is here.
            chatArrayAdapter.insert(chatArrayAdapter.getItemCount(), chatItem);
            recyclerView.scrollToPosition(chatArrayAdapter.getItemCount() - 1);
        }
    }


    @Override
    public void onResume() {
        // Paired with the unregister in onPause; registering twice without it would leak the
        // receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver,
                new IntentFilter("com.lordato.chat_message"));
        // Presence updates reach this screen only while it is resumed.
        imManager.setPresenceListener(this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Clears the shared globals and the chat listener so a later chat screen does not reuse
        // this contact or click type.
        Globel_Endorsement.chatSelectedContact = null;
        imManager.setChatListener(null);
        imManager.unactiveChat();
        Globel_Endorsement.endorsement_click_type = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        imManager.setPresenceListener(null);
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // Dispatch compares view ids against each stored button in turn.
        if (backImageButton.getId() == view.getId()) {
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
            PhotoSDKCameraHandler.openCameraFilter(getActivity());


        } else if (add_pcitures.getId() == view.getId()) {

            PhotoSDKCameraHandler.openCameraFilter(getActivity());


        } else if (add_endorsement.getId() == view.getId()) {
            // The click type "1" is set before the picker opens and reset to null in onDestroy.
            Intent in = new Intent(context, EndorsementSharingActivity.class);
            Globel_Endorsement.endorsement_click_type = "1";
            startActivityForResult(in, REQUEST_CODE_FOR_ENDORSEMENT);

        } else if (send_text_message.getId() == view.getId()) {
            // Whitespace-only input is rejected with a toast; otherwise the trimmed text is sent.
            if (send_message.getText().toString().trim().length() > 0) {
                try {
                    if (ConnectionDetector.isConnectingToInternet(getActivity())) {
                        SingleChat sent = imManager.sendIMMessage("sp_" + selectedContact.getUserId(),
                                send_message.getText().toString().trim());
                        // The box is cleared only when IMManager returned a message, so a failed
                        // send keeps the text for retry; a null result adds nothing.
                        if (sent != null) send_message.setText("");
                        sendChatMessage(sent);
                    } else {
                        ConnectionDetector.showAlertDialog(getActivity(), getResources()
                                .getString(com.kazy.lx.R.string.app_name), getResources()
                                .getString(R.string.internet_connection_error), false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(view.getContext(), R.string.empty_message_error, Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void newMessageArrived(SingleChat recv_msg) {
        // Keeps the last received message in the chat field.
        chat = recv_msg;
        Log.d("Recv msg", recv_msg.getMessage() + "");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Appends first, then sets status 1001 and saves it; both act on the same object,
                // so the list row also holds status 1001.
                sendChatMessage(recv_msg);
                recv_msg.setMsgStatus(1001);
                imManager.updateMsgToDB("sp_" + selectedContact.getUserId(), recv_msg);
            }
        });


    }


    @Override
    public void messageDelivered(final SingleChat item) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // getItem finds the list's entry matching the delivered item, get gives its
                // position, and update puts the delivered item at that position.
                SingleChat tmpItem = chatArrayAdapter.getItem(item);
                chatArrayAdapter.update(item, chatArrayAdapter.get(tmpItem));
            }
        });
    }


    /**
     * check permission
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        // Missing permissions are always added to the list; false is returned only when one is
        // missing and no rationale should be shown.
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission))
                return false;
        }

        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final
    int[] grantResults) {
        // Forwards the result to the photo SDK's PermissionRequest before the fragment's default
        // handling.
        PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * send endorsement object type, convert into jsonstring
     *
     * @param endorsementModel
     */
    public void sendEndorsement(EndorsementListingModel endorsementModel) {

        // Serialises the whole model so the receiver can rebuild it from the message text.
        String dataJson = new Gson().toJson(endorsementModel, EndorsementListingModel.class);
        String msg;
        // Types 1, 2 and 3 are tagged as posts and all others as endorsements; the tag directly
        // precedes the JSON, e.g. "(sp_template_postmsg){...}".
        if (endorsementModel.getEndorsementType() == 1
                || endorsementModel.getEndorsementType() == 2
                || endorsementModel.getEndorsementType() == 3) {
            msg = "(sp_template_postmsg)" + dataJson;
        } else {
            msg = "(sp_template_endorsementmsg)" + dataJson;
        }

        // Two connectivity checks: failing the outer one shows a toast and failing the inner one
        // shows the alert dialog.
        if (ConnectionDetector.isConnectingToInternet(context)) {

            if (ConnectionDetector.isConnectingToInternet(getActivity())) {
                SingleChat chat = imManager.sendIMMessage("sp_" + selectedContact.getUserId(), msg);
                // A null result from sendIMMessage shows a toast and adds nothing to the list.
                if (chat == null)
                    Toast.makeText(context, "unable to send message, try again later.", Toast.LENGTH_SHORT).show();
                else
                    sendChatMessage(chat);

            } else {
                ConnectionDetector.showAlertDialog(getActivity(), getResources().getString(com.kazy.lx.R.string.app_name),
                        getResources().getString(R.string.internet_connection_error), false);
            }

        } else {
            Toast.makeText(context, R.string.internet_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OnDataReceived(List<EndorsementListingModel> models, int index, boolean isPost) {

        // The index names an existing adapter row whose endorsement or post content was loaded.
        SingleChat chatMessage = chatArrayAdapter.getItem(index);

        // Only the first model is used; a null or empty list marks both the endorsement and the
        // post as removed.
        if (models != null && models.size() > 0) {
            chatMessage.setEndorsementListingModel(models.get(0));
            chatMessage.setEndorsementRemoved(false);
            chatMessage.setPostRemoved(false);
        } else {
            chatMessage.setEndorsementRemoved(true);
            chatMessage.setPostRemoved(true);
        }

        // Redraws just that row rather than the whole list.
        chatArrayAdapter.notifyItemChanged(index);

    }

    @Override
    public void processPresence(final Presence presence) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Presence senders are expected as "sp_<id>@host", like the jid used for sending.
                // For example, "sp_42@host" splits at "@" to "sp_42", then at "_" to "42". A
                // sender whose local part has no underscore matches no contact.
                String from_user = presence.getFrom().split("@")[0];
                String[] parts = from_user.split("_");
                String userId = parts.length > 1 ? parts[1] : null;

                // A null userId never equals the contact id, so unmatched senders change nothing.
                if (selectedContact.getUserId().equals(userId)) {
                    // Only the available type counts as online; every other presence type sets
                    // status 0 and the offline label.
                    if (presence.getType() == Presence.Type.available) {
                        selectedContact.setStatus(1);
                        onlineStatus.setText(getString(R.string.online_title));

                    } else {
                        selectedContact.setStatus(0);
                        onlineStatus.setText(getString(R.string.offline_title));
                    }
                }
            }
        });
    }


    /**
     * These progress, error and feed callbacks leave this screen unchanged.
     */
    @Override
    public void progressFinish() {
    }

    @Override
    public void updateProgressBar(int position) {
    }

    @Override
    public void OnError(String error_message) {
    }

    @Override
    public void onRefreshData(ArrayList<FeedsModel> feedsModels) {
    }

    @Override
    public void OnFeedsReceived(ArrayList<FeedsModel> feedsModels, int totalCount, boolean isFilter) {
    }

    @Override
    public void uploadSuccessfully(final SingleChat item, final int position) {
        /**update message status after photo upload**/
        item.setMsgStatus(1002);
        item.setRemoveUrl(null);

        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            // The return value of sendIMMessage is not checked; the row at position is redrawn
            // after the send call.
            IMManager.getIMManager(context).sendIMMessage("sp_" + selectedContact.getUserId(), item.getMessage());
            chatArrayAdapter.update(item, position);
        } else {
            ConnectionDetector.showAlertDialog(getActivity(), getResources().getString(com.kazy.lx.R.string.app_name),
                    getResources().getString(R.string.internet_connection_error), false);
        }
    }

    @Override
    public void uploadingFailed(SingleChat singleChat, int mediaObject) {
        // A negative index names no row; otherwise the item at that index is removed from the
        // list.
        if (mediaObject >= 0) {
            chatArrayAdapter.remove(chatArrayAdapter.getItem(mediaObject));
        }
    }

}
