/*
 * Shows one chat group's title, icon and participants, and lets the current user leave the group
 * or, as an admin, add, remove or promote members. The group is named by the static
 * ChatApplicationConstants.ToUserMSISDN (its id) and ToUserName (its title), and the reply
 * handlers overwrite ToUserName with the server's title. getGroupDetails posts to the group
 * endpoint, and its reply replaces group_participantsArrayList; showGroupDetails then rebuilds the
 * displayed rows and the isAdmin flag from that list. Each edit (add, remove, make admin, leave)
 * posts a participant JSON array to groupchat/edit_group and, on a "successful" status, sends a
 * typed XMPP group message and refreshes from the returned participants. Broadcasts of those same
 * message types for this group cause a re-fetch, a return to MessengerActivity or an icon swap.
 */
package com.zalvevio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvevio.adapters.ParticipantsAdapter;
import com.zalvevio.apimodel.GroupDetails;
import com.zalvevio.apimodel.GroupParticipant;
import com.zalvevio.gallery.Gallery;
import com.zalvevio.messenger.MessengerActivity;
import com.zalvevio.network.ChatDataListener;
import com.zalvevio.network.ChatNetworkController;
import com.zalvevio.sdk.translation.QChatSDKTranslations;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.zalvevio.utils.apputilities.ChatLogs;
import com.zalvevio.utils.apputilities.PreferencesHandler;
import com.zalvevio.utils.xmpputils.SettingsChatApp;
import com.zalvevio.utils.xmpputils.Utilities;
import com.zalvevio.xmpp.MyXMPP;
import com.zalvevio.xmpp.XmppUtils;
import com.google.gson.Gson;
import com.lordato.view.R;


import io.github.memfis19.annca.Annca;
import io.github.memfis19.annca.internal.configuration.AnncaConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.zalvevio.utils.apputilities.ChatApplicationConstants.BaseUrl;
import static com.zalvevio.utils.apputilities.ChatApplicationConstants.ToUserMSISDN;
import static com.zalvevio.utils.apputilities.ChatApplicationConstants.ToUserName;
import static com.zalvevio.utils.apputilities.ChatApplicationConstants.apiPassword;
import static com.zalvevio.utils.apputilities.ChatApplicationConstants.filterParticipants;
import static com.zalvevio.utils.apputilities.ChatApplicationConstants.msisdn;
import static com.zalvevio.utils.apputilities.ChatApplicationConstants.receiveFromBroadCast;
import static com.zalvevio.utils.apputilities.ChatApplicationConstants.receiveMsgBroadCast;
import static com.zalvevio.utils.apputilities.ChatApplicationConstants.receiveTypeBroadCast;
import static com.zalvevio.utils.apputilities.ChatApplicationConstants.view_image_url;

/**
 * Acts as the ChatDataListener for the group load and its refreshes. Each edit request passes its
 * own anonymous listener, so edit replies are handled apart from the load.
 */
public class GroupDetailActivity extends AppCompatActivity implements ChatDataListener {
    ListView listView;
    TextView textViewGroupTitle,loading;
    RelativeLayout relativeLayout_add_participant;
    ScrollView scrollView;
    ImageView imageView_camera,imageView_dp,addparticipentpic;
    TextView textView_leave_grp;
    Toolbar toolbar_top;
    ChatNetworkController chatNetworkController;
    /**
     * Latest participants from the server, null until the first successful reply. Each reply
     * replaces the whole list; it is never edited in place.
     */
    ArrayList<GroupParticipant> group_participantsArrayList;
    /**
     * Set to true by showGroupDetails when the user's own entry has is_admin "1". It controls
     * whether the add row is shown and whether rows can be tapped for actions.
     */
    boolean isAdmin = false;
    /**
     * Text of the next XMPP group message: a count or "some", a slash, then a number. Add, remove
     * and make-admin all write to this one field.
     */
    String addMsg ="";
    /**
     * Numbers promoted by makeAdmin during this activity's life, each mapped to true. Entries are
     * only added, and the whole map goes to MyXMPP.MakeOtherAdmin.
     */
    Map<String, Boolean> groupMember = new HashMap<>();
    /**
     * Built once when the activity is created. The + "" gives a String, so the dialogs can match
     * the tapped option against it with equals.
     */
    private String cancel = QChatSDKTranslations.getTextCancel() + "";


    @Override
    protected void onResume() {
        super.onResume();
        // The title is set from the static name on each resume, so a name stored while another
        // screen was on top shows on return before any reply arrives.
        textViewGroupTitle.setText(ChatApplicationConstants.ToUserName);
        // Registered here and removed in onPause, so group events are handled only while this
        // screen is in the foreground. Senders must use the same "receiveMsg" action.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(messageReceiver,
                new IntentFilter("receiveMsg"));
    }
    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(GroupDetailActivity.this).unregisterReceiver(messageReceiver);

    }
    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(GroupDetailActivity.this).
                unregisterReceiver(messageReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow, enabled in onCreate, is treated as a back press.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Loads the group and its participants; the reply goes to this activity's
     * onDataReceived(String). All three values are read at call time, so the static group id must
     * already name the group on screen.
     */
    public void getGroupDetails() {
        Map<String, String> params = new HashMap<>();
        params.put("MSISDN", PreferencesHandler.getStringPreferences(msisdn));
        params.put("api_password", PreferencesHandler.getStringPreferences(apiPassword));
        params.put("unique_group_id", ChatApplicationConstants.ToUserMSISDN.trim());

        // Passing this activity as the listener routes the reply to the String handler below.
        chatNetworkController.universalPost(params,
                BaseUrl + "groupchat/get_group_and_participants", GroupDetailActivity.this,this);
    }

    @Override
    public void onDataReceived(String receivedResponse) {
        // The content is shown and the loading text hidden before parsing. A reply with another
        // status or bad JSON still reveals the layout, with whatever title and rows it already
        // had.
        scrollView.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(receivedResponse);
            GroupDetails groupDetails = new Gson().fromJson(jsonObject.toString(), GroupDetails.class);
            // Only the exact status "successful" applies the reply; any other value leaves the
            // screen unchanged.
            if (groupDetails.getStatus().equals("successful")) {
                // Wrapping Arrays.asList in a new ArrayList gives a resizable list that is
                // separate from the returned array.
                group_participantsArrayList = new ArrayList<>(Arrays.asList(groupDetails.getGroup_participants()));
                // The first group_data entry carries the title. It is also copied into the static
                // name so later requests and XMPP messages use the server's title.
                textViewGroupTitle.setText(groupDetails.getGroup_data()[0].getDetail());
                ChatApplicationConstants.ToUserName = groupDetails.getGroup_data()[0].getDetail();
                showGroupDetails();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Required by ChatDataListener; this load is handled only as a String reply.
     */
    @Override
    public void onDataReceived(JSONObject receivedResponse) {

    }

    @Override
    public void onDataReceived(JSONArray receivedResponse) {

    }

    /**
     * A failed load does nothing here, so the loading text stays and the details stay hidden.
     */
    @Override
    public void OnError(String errorMsg) {

    }

    /**
     * Reacts to "receiveMsg" broadcasts while the screen is resumed. The extras carry the text,
     * the sender and the message type. A broadcast is ignored unless all three are present and the
     * sender equals the open group id, ignoring case.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String mssage = intent.getStringExtra(receiveMsgBroadCast);
            String from = intent.getStringExtra(receiveFromBroadCast);
            String type = intent.getStringExtra(receiveTypeBroadCast);// for msg type
            ChatLogs.showErrorLog("receive msg", "Got msg: " + mssage);
            // The literal text "null" is treated like a missing message.
            if ((type != null) && (mssage != null) && (!mssage.equals("null")) && (ToUserMSISDN.equalsIgnoreCase(from))) {
                // Title, leave, add and role changes all re-fetch the group, so the title, rows
                // and admin flag follow the server.
                if (type.equals("GroupTitleChanged") ) {
                    getGroupDetails();
                }
                else if (type.equals("GroupLeft") ) {
                    getGroupDetails();
                } else if (type.equals("ParticipantAdded")) {
                    getGroupDetails();
                } else if (type.equals("ParticipantRemoved")) {
                    // Any removal in this group, not only of this user, sends the user to
                    // MessengerActivity. finishAffinity closes the activities behind it, and
                    // connectXMPP is called with true.
                    Intent messengerIntent  = new Intent(GroupDetailActivity.this, MessengerActivity.class);
                    startActivity(messengerIntent);
                    finishAffinity();
                    ChatApplicationConstants.connectXMPP(true,getApplicationContext());
                } else if (type.equals("ParticipantRoleChanged")) {

                    getGroupDetails();
                }  else if (type.equals("GroupIconChanged")) {

                    // For icon changes, the message body is treated as a local file path and
                    // decoded into the group picture.
                    imageView_dp.setImageBitmap(BitmapFactory.decodeFile(mssage));
                }

            }

        }
    };
    /**
     * Rows as displayed: the user's own "You" row first, then admins, then members. onItemClick
     * uses list positions as indexes into this list.
     */
    ArrayList<GroupParticipant> arrayList = new ArrayList<>();
    /**
     * Scratch lists that each showGroupDetails call empties and refills.
     */
    ArrayList<GroupParticipant> arrayListAdmin = new ArrayList<>();
    ArrayList<GroupParticipant> arrayListMember = new ArrayList<>();


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_detail);

        listView = findViewById(R.id.participants_list);
        textViewGroupTitle = findViewById(R.id.title_grp);
        toolbar_top = findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar_top);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        relativeLayout_add_participant = findViewById(R.id.add_participant);
        scrollView = findViewById(com.garlaren.lordato.view.R.id.main_layout);
        imageView_camera = findViewById(R.id.image_change);
        imageView_dp = findViewById(R.id.grp_dp);
        textView_leave_grp = findViewById(R.id.leave_grp);
        loading = findViewById(R.id.loading);
        // Hidden until the first reply arrives; the loading text shows in the meantime.
        scrollView.setVisibility(View.GONE);
        addparticipentpic = findViewById(R.id.img_blocked);


        chatNetworkController = ChatNetworkController.getInstance();
        TextView tlt = toolbar_top.findViewById(R.id.toolbar_title);
        tlt.setText(QChatSDKTranslations.getTextGroupInfo().toString());

        textView_leave_grp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveGroupDialogue();
            }
        });

        textViewGroupTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupDetailActivity.this, EditGroupTitleActivity.class);
                // The edit screen reads the participants from this static field, so it is set just
                // before starting. It is still null if no reply has loaded yet.
                ChatApplicationConstants.arrayListGroupParticipants = group_participantsArrayList;
                startActivity(intent);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only admins can act on a row, and the own row (shown as "You") is excluded.
                if (isAdmin) {
                    // The own row is replaced by a copy whose number is "You", so the second test
                    // is what excludes that row. The first test compares against the stored own
                    // number.
                    if (!arrayList.get(position).getMsisdn().equalsIgnoreCase(PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn))
                            && !arrayList.get(position).getMsisdn().equals("You")) {
                        selectActionOnParticipants(arrayList.get(position));
                    }
                }
            }
        });

        // Local path of the group's stored icon, looked up by group id; null or empty means no
        // icon is stored.
        final String groupDPUrl = Utilities.getSessionImage(GroupDetailActivity.this, ToUserMSISDN);

        imageView_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        // decodeFile returns null for an unreadable file, which leaves the picture empty.
        if ((groupDPUrl != null && !groupDPUrl.equals(""))) {
            Bitmap bitmapDP = BitmapFactory.decodeFile(groupDPUrl);
            imageView_dp.setImageBitmap(bitmapDP);
        }
        // Full-size viewing is offered only when an icon path exists at creation; an icon picked
        // later does not add this listener.
        if (groupDPUrl != null && !groupDPUrl.equals("")) {
            imageView_dp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(GroupDetailActivity.this, ViewImageActivity.class);
                    intent.putExtra(view_image_url, groupDPUrl);
                    startActivity(intent);
                }
            });
        }
        // Called only after all views are bound, because the reply handler writes to them.
        getGroupDetails();

    }


    /*
    * API call for leaving the group
    * sends the own participant entry with type "remove"; on success the group is deleted locally
    * */
    public void leaveGroup() {
        // A progress dialog opens first. It is closed on every exit: the reply, the error callback
        // and both catch blocks.
        ChatApplicationConstants.showProgress(this);
        JSONArray jsonArray = new JSONArray();
        try {
            // Only the user's own entry, matched on the stored number, goes into the array with
            // its current is_admin value. For example, participants 100, 500 and 700 with own
            // number 500 give one object for 500. If no reply has loaded the list yet, it is null,
            // the loop throws, and the general catch closes the progress dialog.
            for (int i = 0; i < group_participantsArrayList.size(); i++) {
                JSONObject paramsjson = new JSONObject();
                if (group_participantsArrayList.get(i).getMsisdn().equals(PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn))) {
                    paramsjson.put("msisdn", group_participantsArrayList.get(i).getMsisdn());
                    paramsjson.put("is_admin", group_participantsArrayList.get(i).getIs_admin());
                    jsonArray.put(paramsjson);
                }
            }
            Map<String, String> params = new HashMap<>();
            params.put("MSISDN", PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn));
            params.put("api_password", PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword));
            params.put("unique_group_id", ChatApplicationConstants.ToUserMSISDN.trim());
            // The dp parameter carries the group id, as in every edit_group request here.
            params.put("dp", ChatApplicationConstants.ToUserMSISDN.trim());
            // Leaving is sent as "remove" with the user's own entry; removeParticipant uses the
            // same type with another member's entry.
            params.put("type", "remove");
            params.put("detail", ChatApplicationConstants.ToUserName);
            params.put("json_participants", jsonArray.toString().trim());

            // This anonymous listener keeps the reply away from the group-load handler.
            chatNetworkController.universalPost(params,
                    ChatApplicationConstants.BaseUrl + "groupchat/edit_group", new ChatDataListener() {
                        @Override
                        public void onDataReceived(String receivedResponse) {
                            // The progress dialog opened at the start of leaveGroup is closed
                            // here when a reply arrives, and in OnError when the call fails.
                            ChatApplicationConstants.dismissProgress();
                            try {
                                JSONObject jsonObject = new JSONObject(receivedResponse);
                                GroupDetails groupDetails = new Gson().fromJson(jsonObject.toString(), GroupDetails.class);
                                if (groupDetails.getStatus().equals("successful")) {
                                    // Local cleanup and the GroupLeft message happen only after
                                    // the server confirms; any other status leaves the user on
                                    // this screen.
                                    deleteGroup();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDataReceived(JSONObject receivedResponse) {

                        }

                        @Override
                        public void onDataReceived(JSONArray receivedResponse) {

                        }

                        @Override
                        public void OnError(String errorMsg) {
                            ChatApplicationConstants.dismissProgress();
                        }
                    }, GroupDetailActivity.this);

        } catch (JSONException e) {
            ChatApplicationConstants.dismissProgress();
            e.printStackTrace();
        } catch (Exception e) {
            ChatApplicationConstants.dismissProgress();
            e.printStackTrace();
        }
    }

    /*
    * API call for add participants
    * first make jsonarray and jsonobject for the list of participants and add them via XMPP,
    * then fire api and on success send XMPP msg to the group.
    */
    public void addParticipants() {

        // Reads the selection from the static arrayListParticipants; each chosen number is sent
        // with is_admin "0".
        JSONArray jsonArray = new JSONArray();

        List<String> participants_list = new ArrayList<>();
        try {
            for (int i = 0; i < ChatApplicationConstants.arrayListParticipants.size(); i++) {

                participants_list.add(ChatApplicationConstants.arrayListParticipants.get(i).getNumber());
                JSONObject paramsContact = new JSONObject();
                paramsContact.put("msisdn", ChatApplicationConstants.arrayListParticipants.get(i).getNumber());
                paramsContact.put("is_admin", "0");
                jsonArray.put(paramsContact);
            }
            // addMsg is the count, a slash and the first chosen number. Three picks starting with
            // 111 give "3/111", and one pick gives "1/111". An empty selection makes get(0) throw;
            // the general catch takes it, and neither the XMPP add nor the request happens.
            if (ChatApplicationConstants.arrayListParticipants.size() <= 1) {
                addMsg = "1" + "/" + ChatApplicationConstants.arrayListParticipants.get(0).getNumber();
            } else {
                addMsg = ChatApplicationConstants.arrayListParticipants.size() + "/" + ChatApplicationConstants.arrayListParticipants.get(0).getNumber();

            }

            // The XMPP add is made before the server request is sent, so it has already happened
            // whatever that request returns.
            MyXMPP.AddParticipantsToGroup(ChatApplicationConstants.ToUserMSISDN.trim(), participants_list, ChatApplicationConstants.ToUserName);
            // Copied into a final local so the reply sends this call's text, even if a remove or
            // make-admin writes addMsg before the reply arrives.
            final String participantAddedMsg = addMsg;
            Map<String, String> params = new HashMap<>();
            params.put("MSISDN", PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn));
            params.put("api_password", PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword));
            params.put("unique_group_id", ChatApplicationConstants.ToUserMSISDN.trim());
            params.put("dp", ChatApplicationConstants.ToUserMSISDN.trim());
            params.put("type", "add");
            params.put("detail", ChatApplicationConstants.ToUserName);
            params.put("json_participants", jsonArray.toString().trim());

            chatNetworkController.universalPost(params,
                    ChatApplicationConstants.BaseUrl + "groupchat/edit_group", new ChatDataListener() {
                        @Override
                        public void onDataReceived(String receivedResponse) {

                            try {
                                JSONObject jsonObject = new JSONObject(receivedResponse);
                                GroupDetails groupDetails = new Gson().fromJson(jsonObject.toString(), GroupDetails.class);
                                if (groupDetails.getStatus().equals("successful")) {
                                    // The body is the addMsg value captured when this add
                                    // request was made.
                                    MyXMPP.sendMessage("1", GroupDetailActivity.this, ChatApplicationConstants.ToUserMSISDN, participantAddedMsg, "", "ParticipantAdded", ChatApplicationConstants.ToUserName, "", "", "","",null);
                                    // The reply carries the updated participants and title, so no
                                    // separate re-fetch is needed.
                                    group_participantsArrayList = new ArrayList<>(Arrays.asList(groupDetails.getGroup_participants()));
                                    textViewGroupTitle.setText(groupDetails.getGroup_data()[0].getDetail());
                                    ChatApplicationConstants.ToUserName = groupDetails.getGroup_data()[0].getDetail();

                                    showGroupDetails();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onDataReceived(JSONObject receivedResponse) {

                        }

                        @Override
                        public void onDataReceived(JSONArray receivedResponse) {

                        }

                        // A failed add request has no effect on the screen.
                        @Override
                        public void OnError(String errorMsg) {

                        }
                    }, GroupDetailActivity.this);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * API call for remove participants
    * first make jsonarray and jsonobject for in api send list of participants and then call api.
    *then XMPP send msg to group and send separate XMPP msg for user removed.
    */
    public void removeParticipant(final GroupParticipant groupParticipant) {
        JSONArray jsonArray = new JSONArray();
        List<String> delete_participants_list = new ArrayList<>();
        try {


            // Only the chosen member goes in, with its current is_admin value, so admins and
            // members are removed the same way.
            JSONObject paramsCont = new JSONObject();
            paramsCont.put("msisdn", groupParticipant.getMsisdn());
            paramsCont.put("is_admin", groupParticipant.getIs_admin());
            jsonArray.put(paramsCont);
            // The message text is "some", a slash and the removed number, for example "some/700".
            addMsg = "some" + "/" + groupParticipant.getMsisdn();


            Map<String, String> params = new HashMap<>();
            params.put("MSISDN", PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn));
            params.put("api_password", PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword));
            params.put("unique_group_id", ChatApplicationConstants.ToUserMSISDN.trim());
            params.put("dp", ChatApplicationConstants.ToUserMSISDN.trim());
            params.put("type", "remove");
            params.put("detail", ChatApplicationConstants.ToUserName);
            params.put("json_participants", jsonArray.toString().trim());

            chatNetworkController.universalPost(params,
                    ChatApplicationConstants.BaseUrl + "groupchat/edit_group", new ChatDataListener() {
                        @Override
                        public void onDataReceived(String receivedResponse) {


                            try {
                                JSONObject jsonObject = new JSONObject(receivedResponse);
                                GroupDetails groupDetails = new Gson().fromJson(jsonObject.toString(), GroupDetails.class);
                                if (groupDetails.getStatus().equals("successful")) {
                                    // addMsg is read when the reply arrives, not captured, so it
                                    // holds the text of the latest edit started before this reply.
                                    MyXMPP.sendMessage("1", GroupDetailActivity.this, ToUserMSISDN, addMsg, "", "ParticipantRemoved", ToUserName, "", "", "","",null);
                                    // The XMPP removal follows the server's confirmation and
                                    // passes the acting user's number and the removed number.
                                    MyXMPP.RemoveParticipantsFromGroup(ToUserMSISDN.trim(),
                                            PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn), groupParticipant.getMsisdn());
                                    group_participantsArrayList = new ArrayList<>(Arrays.asList(groupDetails.getGroup_participants()));
                                    textViewGroupTitle.setText(groupDetails.getGroup_data()[0].getDetail());
                                    ChatApplicationConstants.ToUserName = groupDetails.getGroup_data()[0].getDetail();
                                    showGroupDetails();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onDataReceived(JSONObject receivedResponse) {

                        }

                        @Override
                        public void onDataReceived(JSONArray receivedResponse) {

                        }

                        @Override
                        public void OnError(String errorMsg) {

                        }
                    }, GroupDetailActivity.this);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Show data  details
     * */
    public void showGroupDetails() {

        // All three lists are fields reused across refreshes, so they are cleared first; without
        // this, rows would repeat after each reply.
        arrayList.clear();
        arrayListMember.clear();
        arrayListAdmin.clear();
        // Trace: with own number 500 and participants 700 (admin), 500 (member), 300 (member), 100
        // (admin), the rows become You, 100, 700, 300. "You" is added during the loop, admins are
        // reversed from server order, and members are sorted by number ignoring case.
        for (int i = 0; i < group_participantsArrayList.size(); i++) {
            if (!group_participantsArrayList.get(i).getMsisdn().equals(PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn))) {
                if (group_participantsArrayList.get(i).getIs_admin().equals("1")) {
                    arrayListAdmin.add(group_participantsArrayList.get(i));
                } else {
                    arrayListMember.add(group_participantsArrayList.get(i));
                }
            } else {
                // Inside this branch the number already matches, so only the admin flag decides.
                // This method only ever sets isAdmin to true.
                if ((group_participantsArrayList.get(i).getMsisdn().equals(PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn))) && (group_participantsArrayList.get(i).getIs_admin().equals("1"))) {
                    isAdmin = true;
                }
                // The current user's own row shows "You": a copy for display only, so the
                // participants handed on (the title's edit, the leave request) keep the number.
                GroupParticipant you = new GroupParticipant();
                you.setMsisdn("You");
                you.setIs_admin(group_participantsArrayList.get(i).getIs_admin());
                arrayList.add(you);
            }
        }
        // Admins are listed in the reverse of the order the server sent.
        Collections.reverse(arrayListAdmin);
        Collections.sort(arrayListMember, new Comparator<GroupParticipant>() {
            @Override
            public int compare(GroupParticipant o1, GroupParticipant o2) {
                return o1.getMsisdn().compareToIgnoreCase(o2.getMsisdn());
            }
        });
        arrayList.addAll(arrayListAdmin);
        arrayList.addAll(arrayListMember);
        // Runs after the rows are built, so the add row follows the isAdmin value just computed.
        addAndRemoveParticpants();
        // A new adapter is made on each refresh over the same arrayList object.
        ParticipantsAdapter adapter = new ParticipantsAdapter(this, arrayList);
        listView.setAdapter(adapter);
        // Called after setAdapter, so it works with the new rows.
        XmppUtils.setListViewHeightBasedOnChildren(listView);
    }

    public void makeAdmin(final GroupParticipant groupParticipant) {
        // The number is recorded before the request, so it stays in the map even when the request
        // fails.
        groupMember.put(groupParticipant.getMsisdn(), true);

        JSONArray jsonArray = new JSONArray();
        List<String> makeadmin_participants_list = new ArrayList<>();
        try {

            JSONObject paramsCont = new JSONObject();
            paramsCont.put("msisdn", groupParticipant.getMsisdn());
            // "update" with is_admin "1" promotes only this member.
            paramsCont.put("is_admin", "1");
            jsonArray.put(paramsCont);
            addMsg = "some" + "/" + groupParticipant.getMsisdn();
            Map<String, String> params = new HashMap<>();
            params.put("MSISDN", PreferencesHandler.getStringPreferences(ChatApplicationConstants.msisdn));
            params.put("api_password", PreferencesHandler.getStringPreferences(ChatApplicationConstants.apiPassword));
            params.put("unique_group_id", ChatApplicationConstants.ToUserMSISDN.trim());
            params.put("dp", ChatApplicationConstants.ToUserMSISDN.trim());
            params.put("type", "update");
            params.put("detail", ChatApplicationConstants.ToUserName);
            params.put("json_participants", jsonArray.toString().trim());

            chatNetworkController.universalPost(params,
                    ChatApplicationConstants.BaseUrl + "groupchat/edit_group", new ChatDataListener() {
                        @Override
                        public void onDataReceived(String receivedResponse) {

                            try {
                                JSONObject jsonObject = new JSONObject(receivedResponse);
                                GroupDetails groupDetails = new Gson().fromJson(jsonObject.toString(), GroupDetails.class);
                                if (groupDetails.getStatus().equals("successful")) {

                                    // Other devices in the group re-fetch when they get
                                    // ParticipantRoleChanged.
                                    MyXMPP.sendMessage("1", GroupDetailActivity.this, ChatApplicationConstants.ToUserMSISDN, addMsg, "", "ParticipantRoleChanged", ChatApplicationConstants.ToUserName, "", "", "","",null);

                                    group_participantsArrayList = new ArrayList<>(Arrays.asList(groupDetails.getGroup_participants()));
                                    textViewGroupTitle.setText(groupDetails.getGroup_data()[0].getDetail());
                                    ChatApplicationConstants.ToUserName = groupDetails.getGroup_data()[0].getDetail();
                                    showGroupDetails();
                                    // Called after the refresh, so it receives the title just
                                    // taken from the reply and every number promoted so far.
                                    MyXMPP.MakeOtherAdmin(GroupDetailActivity.this, groupMember, ChatApplicationConstants.ToUserName, ChatApplicationConstants.ToUserMSISDN);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onDataReceived(JSONObject receivedResponse) {

                        }

                        @Override
                        public void onDataReceived(JSONArray receivedResponse) {

                        }

                        @Override
                        public void OnError(String errorMsg) {

                        }
                    }, GroupDetailActivity.this);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addAndRemoveParticpants() {
        // Only admins see the add row. Its click hands the current participants over through the
        // static field, sets filterParticipants to true and uses request code 1, which
        // onActivityResult turns into addParticipants.
        if (isAdmin) {
            relativeLayout_add_participant.setVisibility(View.VISIBLE);
            relativeLayout_add_participant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GroupDetailActivity.this, SelectParticipantsActivity.class);
                    intent.putExtra(filterParticipants, true);
                    ChatApplicationConstants.arrayListGroupParticipants = group_participantsArrayList;
                    startActivityForResult(intent, 1);
                }
            });
        } else {
            relativeLayout_add_participant.setVisibility(View.GONE);
        }
    }

    public void deleteGroup() {

        // GroupLeft is sent to the group before the subscription and the local session are
        // removed.
        MyXMPP.sendMessage("1", this, ChatApplicationConstants.ToUserMSISDN, "", "", "GroupLeft",
                ChatApplicationConstants.ToUserName, "", "", "","",null);

        // UnSubscribeStanza gets the user number, the group id and the user's address at the chat
        // domain; the group's local session is then deleted.
        MyXMPP.UnSubscribeStanza(SettingsChatApp.UserMSISDN, ChatApplicationConstants.ToUserMSISDN,
                SettingsChatApp.UserMSISDN + "@" + SettingsChatApp.DOMAIN);
        XmppUtils.deleteSession(this, ChatApplicationConstants.ToUserMSISDN);
        XmppUtils.deleteSession(this, ChatApplicationConstants.ToUserMSISDN);
        // The user goes to MessengerActivity, the activities behind it are finished, and
        // connectXMPP is called with true, as on a removal broadcast.
        Intent intent = new Intent(this, MessengerActivity.class);
        startActivity(intent);
        finishAffinity();
        ChatApplicationConstants.connectXMPP(true,getApplicationContext());
    }

    public void leaveGroupDialogue() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.leave_group_question);
        // Not cancelable, so the dialog closes only through Yes, which starts leaveGroup, or No,
        // which just closes it.
        builder.setCancelable(false);
        builder.setPositiveButton(QChatSDKTranslations.getTextYES().toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                leaveGroup();

            }
        })

        .setNegativeButton(QChatSDKTranslations.getTextNO().toString(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /*
     * Ask for image upload option i.e gallery or camera
     * */
    private void selectImage() {

        final String takePhoto = QChatSDKTranslations.getTextPhoto()+"";
        final String chooseFromGallery = QChatSDKTranslations.getTextChooseFromGallery()+"";
        final CharSequence[] options = {takePhoto, chooseFromGallery, cancel};

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(GroupDetailActivity.this);
        builder.setTitle(QChatSDKTranslations.getTextSelectImage().toString());
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The tapped option is matched by text against the same strings that built the
                // list.
                if (options[item].equals(takePhoto)) {
                    requestCameraPermission();
                } else if (options[item].equals(chooseFromGallery)) {
                    imageBrowse();
                } else if (options[item].equals(cancel)) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    private void selectActionOnParticipants(final GroupParticipant groupParticipant) {
        // An admin row offers only removal; a member row also offers promotion. Each choice is
        // matched by its label text.
        if (groupParticipant.getIs_admin().equals("1")) {
            final CharSequence[] options = {getString(R.string.Remove_From_Group), cancel};
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(GroupDetailActivity.this);
            builder.setTitle("");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals(getString(R.string.Remove_From_Group))) {
                        removeParticipant(groupParticipant);

                    } else if (options[item].equals(cancel)) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        } else {
            final CharSequence[] options = {getString(R.string.Make_Group_Admin), getString(R.string.Remove_From_Group), cancel};
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(GroupDetailActivity.this);
            builder.setTitle("");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals(getString(R.string.Make_Group_Admin))) {
                        makeAdmin(groupParticipant);

                    } else if (options[item].equals(getString(R.string.Remove_From_Group))) {
                        removeParticipant(groupParticipant);
                    } else if (options[item].equals(cancel)) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        }
    }

    /*
  * If camera permission is granted launch the camera, otherwise request the permissions
  * */
    protected void requestCameraPermission() {

        // Only CAMERA is checked before launching. Request code 56 routes the photo back to
        // onActivityResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            AnncaConfiguration.Builder camera = new AnncaConfiguration.Builder(this, 56);
            //Launch annca camera
            camera.setMediaAction(101);
            new Annca(camera.build()).launchCamera();
        } else {
            // Without CAMERA, three permissions are requested under code 6, which
            // onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 6);
        }
    }

    /*
    * Get permission(If not requested) and after check user allowed permission to use camera or not
    * if allowed then fire camera request
    * */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 6:
                // grantResults[0] belongs to the first permission requested, CAMERA. When it is
                // granted, the camera method runs again, now passes the check and launches. Other
                // request codes are ignored.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    requestCameraPermission();
                }
                break;
        }
    }

    /*
    * When ask for gallery fire static gallery
    * */
    private void imageBrowse() {
        Intent intent = new Intent(this, Gallery.class);
        // Code 57 routes the chosen paths back to onActivityResult.
        startActivityForResult(intent, 57);
    }

    /*
    *
    * Get result after uploading from camera and gallery
    * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Nothing is done unless the result is RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 56) {
                // The camera returns its file under this extra. The image is shown at once and
                // uploaded as the new group icon, with type GroupIconChanged and the translated
                // "You" joined to change_group_icon as text.
                String mImagePath = data.getStringExtra("io.memfis19.annca.camera_video_file_path");
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(mImagePath)));
                    imageView_dp.setImageBitmap(bitmap);
                    XmppUtils.uploadGroupDp(bitmap, GroupDetailActivity.this, ChatApplicationConstants.ToUserName, "GroupIconChanged", QChatSDKTranslations.getTextYou()+" " +getString(R.string.change_group_icon), null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 57) {
                ArrayList<String> result = data.getStringArrayListExtra("result");
                // Every returned path is shown and uploaded in turn, so with several picks the
                // last one stays on screen.
                for (String s : result) {
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(s)));
                        imageView_dp.setImageBitmap(bitmap);
                        XmppUtils.uploadGroupDp(bitmap, GroupDetailActivity.this, ChatApplicationConstants.ToUserName, "GroupIconChanged", QChatSDKTranslations.getTextYou()+" " +getString(R.string.change_group_icon), null);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else  if (requestCode==1 && resultCode==Activity.RESULT_OK){

                addParticipants();

            }
        }
    }
    @Override
    public void onBackPressed() {
        // Plain back navigation; the toolbar up arrow also ends here.
        super.onBackPressed();
        }

}
