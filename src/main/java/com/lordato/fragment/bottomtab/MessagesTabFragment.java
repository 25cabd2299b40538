/*
 * Shows the user's recent XMPP conversations as a list, newest first, kept in step with the shared
 * chat manager. The view is built once with an adapter bound to the manager. On resume the
 * fragment registers itself as the manager's presence, message and group listener, and on pause it
 * unregisters and drops pending posts. Each chat-layer callback posts to the Handler and rebuilds
 * the rows from the manager's open chats, so the list always shows a freshly sorted copy. A long
 * press asks for confirmation and then either leaves a group or deletes a one-to-one chat, and the
 * compose button opens a contact picker with a guest-user check.
 */
package com.lordato.fragment.bottomtab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elrirex.xmpp.IMManager;
import com.elrirex.xmpp.XmppService;
import com.elrirex.xmpp.listener.IGroupMsgTabListener;
import com.elrirex.xmpp.listener.IPresenceListener;
import com.elrirex.xmpp.listener.IXMPPMessageTabListener;
import com.elrirex.xmpp.model.OpenChats;
import com.elrirex.xmpp.model.ParticipantsModel;
import com.elrirex.xmpp.model.SingleChat;
import com.flurry.android.FlurryAgent;
import com.lordato.adapters.UserChatAdapter;
import com.lordato.application.SmackServerSetting;
import com.lordato.data.SessionHandler;
import com.lordato.dialog.ConfirmationDialog;
import com.lordato.handlers.NotificationHandler;
import com.lordato.utils.GuestUserCheckList;
import com.lordato.utils.Log;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.chat.ChatContactsActivity;
import com.wdullaer.swipeactionadapter.SwipeActionAdapter;
import com.wdullaer.swipeactionadapter.SwipeDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.jivesoftware.smack.packet.Presence;

public class MessagesTabFragment extends Fragment implements View.OnClickListener, IXMPPMessageTabListener, IPresenceListener,
        SwipeActionAdapter.SwipeActionListener, IGroupMsgTabListener {
    Context context;
    private static final String ARG_POSITION = "position";
    private ImageButton compose_new_message;
    private ListView listView;
    UserChatAdapter adapter;
    /**
     * Long-press positions are looked up in this field, which showRecentList reassigns to a new
     * sorted copy on every refresh.
     */
    ArrayList<OpenChats> user_message_list = new ArrayList<>();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * every chat callback posts its refresh through it.
     */
    private Handler mHandler = new Handler();
    private IMManager imManager;
    View rootView;
    TextView textView_no;

    /**
     * The position is stored in the arguments and logged, but no code in this class reads it back.
     */
    public static MessagesTabFragment newInstance(int position) {
        Log.e("FeedsPagerFragment", "newInstance" + position);
        MessagesTabFragment pageFragment = new MessagesTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POSITION, position);
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cached activity is used as the Context for the adapter, for connectivity setup and
        // for local broadcasts.
        context = getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_messages, container, false);
        listView = (ListView) rootView.findViewById(R.id.recent_chat_list);
        textView_no = (TextView) rootView.findViewById(R.id.textView_norec);

        ImageButton left_button_header = (ImageButton) rootView.findViewById(com.garlaren.lordato.view.R.id.left_button_header);
        left_button_header.setVisibility(View.VISIBLE);
        TextView textView = (TextView) rootView.findViewById(com.garlaren.lordato.view.R.id.textview);
        textView.setText(getResources().getString(R.string.recent_chat_title));
        // Listeners are attached only when the connection is already up; otherwise a connection
        // attempt starts, and registration waits for setListeners in onResume.
        try {
            imManager = IMManager.getIMManager(getContext());
            if (imManager.isXmmpConnected()) {
                imManager.setPresenceListener(this);
                imManager.setMessageListener(this);
                imManager.setGroupTabListener(this);
            } else {
                SmackServerSetting.getInstance(context).initilizeConnectivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
            SmackServerSetting.getInstance(context).initilizeConnectivity();
            if (imManager != null && imManager.isXmmpConnected()) {
                imManager.setPresenceListener(this);
                imManager.setMessageListener(this);
                imManager.setGroupTabListener(this);
            }
        }

        // The adapter starts empty, and onResume fills it through showRecentList.
        user_message_list = new ArrayList<>();
        adapter = new UserChatAdapter(context, R.layout.user_chat_message_item, user_message_list, imManager);
        listView.setAdapter(adapter);
        adapter.setListView(listView);
        adapter.notifyDataSetChanged();

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no ordinary item click follows it.
                alert_box(user_message_list.get(position), user_message_list.get(position).getJid());
                return true;
            }
        });

        compose_new_message = (ImageButton) rootView.findViewById(com.garlaren.lordato.view.R.id.right_button_header);
        compose_new_message.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.compose_button));
        compose_new_message.setVisibility(View.VISIBLE);
        compose_new_message.setOnClickListener(this);

        return rootView;
    }

    /**
     * Builds the delete confirmation. Only "yes" acts: group jids go to leaveGroupAPi, and other
     * jids have their open chat deleted and the list refreshed at once. Both branches then send
     * the tab broadcast.
     */
    public void alert_box(final OpenChats openChats, final String jid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(com.kazy.lx.R.string.app_name));
        builder.setMessage(R.string.delete_coneversation_title);
        builder.setCancelable(true);
        builder.setPositiveButton(
                R.string.yes_,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // A substring match on the conference host separates multi-user room jids
                        // from one-to-one jids.
                        if (jid.contains("conference.chat.example")) {
                            leaveGroupAPi(jid, openChats);
                        } else {
                            imManager.deleteOpenChat(openChats);
                            showRecentList();
                        }
                        NotificationHandler.getInstance(getActivity()).sendTabBroadcast();
                    }
                });
        builder.setNegativeButton(
                R.string.no_, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A failure while registering is logged and does not stop the resume, so the analytics
        // event and the refresh below still run.
        try {
            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FlurryAgent.logEvent("Homepage_Chat");

        // Empty state is decided once per resume from the manager's count at that moment. Later
        // callbacks only refresh rows and never switch these visibilities.
        if (imManager.getOpenChat().size() == 0) {
            listView.setVisibility(View.GONE);
            textView_no.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            textView_no.setVisibility(View.GONE);
        }
        showRecentList();
    }

    /**
     * When connected, this registers all three listeners and resets the unread badge to 0. It uses
     * the tab count listener if one is set, and falls back to a local broadcast otherwise. When
     * disconnected it only starts connectivity.
     */
    private void setListeners() {
        if (imManager.isXmmpConnected()) {
            imManager.setPresenceListener(this);
            imManager.setMessageListener(this);
            imManager.setGroupTabListener(this);
            if (XmppService.instance().getIxmppTabCountListener() != null) {
                XmppService.instance().getIxmppTabCountListener().updateUnreadCount(0);
            } else {
                Intent intent = new Intent("com.lordato.tab_chat_message");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        } else {
            SmackServerSetting.getInstance(context).initilizeConnectivity();
        }
    }

    /**
     * Unregistering here and clearing the Handler keeps queued refreshes from running while the
     * fragment is not resumed; a null token removes every pending post.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (imManager != null) {
            imManager.setPresenceListener(null);
            imManager.setMessageListener(null);
            imManager.setGroupTabListener(null);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Copies the manager's open chats so that sorting never reorders the manager's own collection,
     * sorts the copy newest first, and passes it to the adapter before redrawing. Callbacks reach
     * this only through the Handler.
     */
    public void showRecentList() {
        user_message_list = new ArrayList<>(imManager.getOpenChat());
        sortList(user_message_list);
        adapter.addAll(user_message_list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sorts in place by last-message time, descending. For example, a chat last active at 10:05
     * against one at 09:30 gives after() true, returns -1, and the 10:05 chat comes first. A
     * missing or unparsable time returns 0, and because Collections.sort is stable such pairs keep
     * their copied order.
     */
    public void sortList(ArrayList<OpenChats> plist) {
        Collections.sort(plist, new Comparator<OpenChats>() {
            @Override
            public int compare(OpenChats o1, OpenChats o2) {

                if (o1.getLastMessage().getMsgtime() != null && o2.getLastMessage().getMsgtime() != null) {
                    Date startDate = Utils.getDate(o1.getLastMessage().getMsgtime());
                    Date endDate = Utils.getDate(o2.getLastMessage().getMsgtime());
                    if (startDate != null && endDate != null) {
                        if (startDate.after(endDate)) {
                            return -1;
                        }
                        if (startDate.before(endDate)) {
                            return 1;
                        }
                    }
                }
                return 0;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Non-guests always reach the contact picker, while guests reach it only when the chat
        // screen is allowed for guests.
        if (v.getId() == compose_new_message.getId()) {
            if (!GuestUserCheckList.getInstance().isGuestUser(getActivity()) ||
                    GuestUserCheckList.getInstance().isGuestAllowed(GuestUserCheckList.getInstance().Chat_Screen, getActivity())) {
                Intent intent = new Intent(getActivity(), ChatContactsActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Posting runs the refresh and the read-marking on the Handler's thread, whatever thread
     * delivers the callback; the list is rebuilt before the conversation is marked read.
     */
    @Override
    public void newMessageArrived(final SingleChat singleChat) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showRecentList();
                NotificationHandler.getInstance(getActivity()).readConvMessages(singleChat);
            }
        });
    }

    @Override
    public void messageDelivered(SingleChat singleChat) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showRecentList();
            }
        });
    }

    @Override
    public void processPresence(Presence presence) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showRecentList();
            }
        });
    }


    @Override
    public boolean hasActions(int position, SwipeDirection direction) {
        // Only left swipes report actions; right swipes and any other direction report none.
        if (direction.isLeft()) return true; //Change this to false to disable left swipes
        if (direction.isRight()) return false;//Change this to true to enable right swipes
        return false;
    }

    @Override
    public boolean shouldDismiss(int position, SwipeDirection direction) {
        // A short left swipe has an action but the row stays, and only a far-left swipe dismisses
        // it.
        return direction == SwipeDirection.DIRECTION_FAR_LEFT;
    }


    /**
     * Position and direction arrays are paired by index. Each far-left swipe shows a delete
     * confirmation, and other directions are ignored.
     */
    @Override
    public void onSwipe(int[] positionList, SwipeDirection[] directionList) {
        for (int i = 0; i < positionList.length; i++) {
            SwipeDirection direction = directionList[i];
            switch (direction) {
                case DIRECTION_FAR_LEFT:

                    ConfirmationDialog.createDialog(context, R.string.delete_coneversation_title, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                    break;
                default:
                    break;
            }
        }

    }


    @Override
    public void groupJoined(String groupjid) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showRecentList();
            }
        });
    }

    @Override
    public void leavegroup(String groupjid) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void newGroupMessageArrived(final SingleChat singleChat, ParticipantsModel participantsModel) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showRecentList();
                // Every unread entry held by the manager is logged at debug level before the
                // conversation is marked read.
                for (String s : imManager.getUnreadMessages()) {
                    Log.d("TAG", "messages:" + s);
                }
                NotificationHandler.getInstance(getActivity()).readConvMessages(singleChat);
            }
        });
    }

    //Leave group
    public void leaveGroupAPi(String grpid, OpenChats openChat) {

        String url = "http://chat.example:9090/leaveroom?userJid=" +
                "sp_" + SessionHandler.getInstance().getLoggedUserId() + "@chat.example&password=" +
                SessionHandler.getInstance().getLoggedUserId() + "&roomJid=" + grpid;

        // The room jid is normalised before leaving: spaces become underscores and the whole jid
        // is lower-cased, so "Prayer Group" becomes "prayer_group".
        imManager.leaveGroup(grpid.replace(" ", "_").toLowerCase());

    }
}
