package com.lordato.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import com.elrirex.xmpp.IMManager;
import com.elrirex.xmpp.model.OpenChats;
import com.elrirex.xmpp.model.ParticipantsModel;
import com.lordato.data.PicassoHandler;
import com.lordato.data.SessionHandler;
import com.lordato.dialog.ConfirmationDialog;
import com.lordato.model.PhoneBookContacts;
import com.lordato.utils.Globel_Endorsement;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.chat.ChatDetailActivity;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Adapter for the open-chats list. Rows are recycled, so every view state set for one chat must be
 * reset for the next. The list passed in is the same list this class edits directly.
 */
public class UserChatAdapter extends ArrayAdapter<OpenChats> {

    Context context;
    private ArrayList<OpenChats> user_chat_messages;
    private IMManager imManager;
    private ListView listView;
    private int lastPosition;

    public UserChatAdapter(Context context,
                           int textViewResourceId, ArrayList<OpenChats> usersChat, IMManager imManager) {
        super(context, textViewResourceId, usersChat);
        this.user_chat_messages = usersChat;
        this.context = context;
        this.imManager = imManager;
    }

    @Override
    public int getCount() {
        return user_chat_messages.size();
    }

    @Override
    public OpenChats getItem(int position) {
        return user_chat_messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void addAll(Collection<? extends OpenChats> collection) {
        // Whatever super does, the list ends up holding only the given items, replacing any
        // earlier ones.
        super.addAll(collection);
        if (this.user_chat_messages != null) {
            this.user_chat_messages.clear();
            this.user_chat_messages.addAll(collection);
        }
    }

    @Override
    public void remove(OpenChats user_message) {
        this.user_chat_messages.remove(user_message);
    }

    @Override
    public int getPosition(OpenChats user_message) {
        return super.getPosition(user_message);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder vHolder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            vi = inflater.inflate(R.layout.user_chat_message_item, parent,
                    false);
            vHolder = new ViewHolder();

            vHolder.front = (RelativeLayout) vi.findViewById(R.id.front);
            vHolder.user_name = (TextView) vi
                    .findViewById(R.id.chat_username);
            vHolder.user_chat_message = (TextView) vi
                    .findViewById(R.id.user_chat_message);
            vHolder.last_message_date = (TextView) vi
                    .findViewById(R.id.last_message_date);

            vHolder.user_image = (ImageView) vi.findViewById(R.id.user_image);
            vHolder.deleteConversation = (ImageButton) vi.findViewById(R.id.delete_image_button);
            vHolder.unReadCount = (TextView) vi.findViewById(R.id.un_read_count);
            vHolder.onlineStatus = (TextView) vi.findViewById(R.id.status_online);

            vi.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) vi.getTag();
            // A recycled row still shows the previous chat's picture. Reset it, since a contact
            // with no file name never loads a new one.
            vHolder.user_image.setImageResource(R.drawable.profile_parallax_avatar);
        }

        final OpenChats user_message = getItem(position);

        if (user_message != null) {

            // A non-empty group name marks a group chat. The flag is set here before the prefix is
            // built below, which reads it.
            if (user_message.getGroupName() != null && user_message.getGroupName().length() >= 1) { // is a group chat
                user_message.setGroupChat(true);
                vHolder.user_image.setImageResource(R.drawable.group_chat_icon);
                vHolder.user_name.setText(user_message.getGroupName());
                vHolder.onlineStatus.setVisibility(View.GONE);
            } else {
                vHolder.onlineStatus.setVisibility(View.VISIBLE);
                // A one-to-one chat takes the name, picture and status from the first group
                // contact, so that list must not be empty.
                vHolder.user_name.setText(user_message.getGroupContactList().get(0).getFirstName());
                if (!TextUtils.isEmpty(user_message.getGroupContactList().get(0).getFileName())) {
                    PicassoHandler.getInstance().PicassoProfileImageDownload(context,
                            user_message.getGroupContactList().get(0).getFileName(),
                            R.drawable.profile_parallax_avatar, vHolder.user_image,
                            (int) Utils.convertDpToPixel(60, context),
                            (int) Utils.convertDpToPixel(60, context));
                }
                if(user_message.getGroupContactList().get(0).getStatus() == 1){
                    vHolder.onlineStatus.setText(context.getString(R.string.online_title));
                    vHolder.onlineStatus.setTextColor(ContextCompat.getColor(context,R.color.green));
                }else {
                    vHolder.onlineStatus.setText(context.getString(R.string.offline_title));
                    vHolder.onlineStatus.setTextColor(ContextCompat.getColor(context,R.color.black3));
                }
            }
        }

        String message = user_message.getLastMessage().getMessage();

        String prefix = "";
        // Type 2 gets the "me" prefix. Type 1 in a group chat gets the sender's first name plus ":
        // ". Any other type gets no prefix.
        if (user_message.getLastMessage().getMessageType() == 2) {
            prefix = context.getString(R.string.chat_me_txt_placeholder);
        } else if (user_message.getLastMessage().getMessageType() == 1 && user_message.isGroupChat()) {
            prefix = user_message.getLastMessage().getPhoneBookContacts().getFirstName() + ": ";
        }

        // Template markers become a localized summary. They are checked in this order, so a
        // message holding several markers shows the first one matched.
        if (message != null && message.contains("(sp_template_photomsg)")) {
            message = context.getString(R.string.picture_shared_message);
        } else if (message != null && message.contains("(sp_template_endorsementmsg)")) {
            message = context.getString(R.string.endorse_shared_message);
        } else if (message != null && message.contains("(sp_template_postmsg)")) {
            message = context.getString(R.string.post_shared_text);
        } else if (message != null && message.contains("(sp_template_videomsg)")) {
            message =  context.getString(R.string.video_shared_message);
        } else {
            message = user_message.getLastMessage().getMessage();
        }
        message =  prefix + message;
        vHolder.user_chat_message.setText(message);

        // Two-digit day, month and year, then 24-hour time.
        String formattedDate = Utils.getDateString(Utils.getDate(user_message.getLastMessage().getMsgtime()),"dd-MM-yy HH:mm");
        vHolder.last_message_date.setText(formattedDate);

        // Both branches set the badge and the background, so a recycled row never keeps the
        // previous chat's unread look.
        if (user_message.getNumOfUnreadMsgs() > 0) {
            vHolder.unReadCount.setVisibility(View.VISIBLE);
            vHolder.unReadCount.setText(String.valueOf(user_message.getNumOfUnreadMsgs()));
            vHolder.front.setBackgroundColor(ContextCompat.getColor(context,R.color.unread_conv_row_green));
        } else {
            vHolder.unReadCount.setText(String.valueOf(user_message.getNumOfUnreadMsgs()));
            vHolder.unReadCount.setVisibility(View.GONE);
            vHolder.front.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
        }
        final ViewHolder holder = vHolder;
        vi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                holder.deleteConversation.setVisibility(View.GONE);
                // Targets are handed over through static fields, not intent extras, and must be
                // set before the activity starts. FLAG_ACTIVITY_NEW_TASK lets the start work when
                // the context is not an Activity.
                Intent intent = new Intent(context, ChatDetailActivity.class);
                if (user_message.getGroupName() != null && user_message.getGroupName().length() > 0) {
                    Globel_Endorsement.groupContacts = user_message.getGroupContactList();
                    String coloumnData = user_message.getGroupName();
                    intent.putExtra("groupName", coloumnData.trim());

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    SessionHandler.getInstance().getLoggedUserId();
                    // Takes the first participant of the last message's chat, so that set must not
                    // be empty.
                    String participantId = user_message.getLastMessage().getOpenchats().getParticipants().iterator().next().getParticipant();
                    Globel_Endorsement.chatSelectedContact = imManager.getContactById(participantId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                // Opening the chat clears its unread count. Redrawing then removes the badge and
                // green background.
                user_message.setNumOfUnreadMsgs(new ArrayList<>());
                UserChatAdapter.this.notifyDataSetChanged();
            }
        });

        holder.deleteConversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmationDialog.createDialog(context, R.string.delete_coneversation_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deleted from the chat store first, then from the list, and only after
                        // the user confirms.
                        imManager.deleteOpenChat(user_message);
                        user_chat_messages.remove(user_message);
                        notifyDataSetChanged();
                    }
                }).show();
            }
        });

        vi.setLongClickable(true);
        return vi;
    }

    static class ViewHolder {

        RelativeLayout front;
        TextView user_name;
        TextView user_chat_message;
        TextView last_message_date;
        ImageView user_image;
        ImageButton deleteConversation;
        TextView unReadCount, onlineStatus;

        GestureDetectorCompat mDetector;

    }

    /**
     * Deletes from the chat store and the list but does not notify; the caller must refresh the
     * view.
     */
    public void deleteItem(int position) {
        final OpenChats user_message = getItem(position);
        imManager.deleteOpenChat(user_message);
        this.user_chat_messages.remove(user_message);
    }

    /**
     * Touch handler that slides a row's front view sideways with the finger. Distances come from
     * MotionEvent.getX, so they are in pixels, not dp.
     */
    public class SwipeDetector implements View.OnTouchListener {
        private static final int MIN_LOCK_DISTANCE = 30; // disallow motion intercept
        private static final int MIN_DISTANCE = 300;
        private float downX, upX;
        private LinearLayout frontLayout;
        private RelativeLayout backLayout;
        private Animation inFromRight, outToLeft;
        private Animation inFromLeft, outToRight;
        private OpenChats openChat;
        private boolean isSwipePerformed = false ;
        private ViewHolder holder;
        private int position;

        public SwipeDetector(final ViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        public void swipeRightToLeft() {
            if (backLayout.getVisibility() == View.GONE) {
                frontLayout.startAnimation(outToLeft);
                backLayout.setVisibility(View.VISIBLE);
                backLayout.startAnimation(inFromRight);
                openChat.setSwipeOpened(true);
                isSwipePerformed = true;
            }
        }

        public void swipeLeftToRight() {
            if (backLayout.getVisibility() != View.GONE) {
                this.closeBackView();
                openChat.setSwipeOpened(false);
                isSwipePerformed = true;
            }
        }

        public void closeBackView() {
            backLayout.startAnimation(outToRight);
            backLayout.setVisibility(View.GONE);
            frontLayout.setVisibility(View.VISIBLE);
            frontLayout.startAnimation(inFromLeft);
        }

        public OpenChats getOpenChat() {
            return openChat;
        }

        public void setOpenChat(OpenChats openChat) {
            this.openChat = openChat;
        }

        public boolean isSwipePerformed() {
            return isSwipePerformed;
        }

        public void setSwipePerformed(boolean value) {
            isSwipePerformed = value;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    // Returning true on DOWN is needed to receive the MOVE and UP events that
                    // follow.
                    return true;
                }
                // Returning false on cancel leaves the row in place and shows the delete button
                // again.
                case MotionEvent.ACTION_CANCEL:
                    holder.deleteConversation.setVisibility(View.VISIBLE);
                    return false;
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    // Here deltaX is up minus down, the reverse of the MOVE case. Only its size
                    // matters: more than 300 px either way removes the row, anything less snaps it
                    // back.
                    float deltaX = upX - downX;
                    if (Math.abs(deltaX) > MIN_DISTANCE) {
                        // swipe
                        swipeRemove();
                    } else {
                        swipe(0);
                    }

                    // The list is given back its scroll handling and the flag is cleared only when
                    // a list view has been set.
                    if (listView != null) {
                        listView.requestDisallowInterceptTouchEvent(false);
                        isSwipePerformed= false;
                    }
                    holder.deleteConversation.setVisibility(View.VISIBLE);
                    return true;
                }

                case MotionEvent.ACTION_MOVE: {
                    upX = event.getX();
                    // Positive deltaX means the finger moved left. For example, down at 400 and
                    // now at 250 gives deltaX 150.
                    float deltaX = downX - upX;

                    // After 30 px of sideways movement, the list is told once not to steal the
                    // gesture as a scroll. isSwipePerformed stops this from repeating.
                    if (Math.abs(deltaX) > MIN_LOCK_DISTANCE && listView != null
                            && !isSwipePerformed) {
                        listView.requestDisallowInterceptTouchEvent(true);
                        isSwipePerformed = true;
                    }

                    if (deltaX > 0) {
                        holder.deleteConversation.setVisibility(View.VISIBLE);
                    } else {
                        holder.deleteConversation.setVisibility(View.GONE);
                    }

                    // Moves the front view with the finger. With deltaX 150 this calls
                    // swipe(-150), so leftMargin is -150 and rightMargin 150.
                    swipe(-(int) deltaX);
                    return true;
                }
            }
            return true;
        }

        private void swipe(int distance) {
            View animationView = holder.front;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animationView
                    .getLayoutParams();
            // The two margins are set as opposites, so the view shifts without changing its width.
            // swipe(0) returns it to rest.
            params.rightMargin = -distance;
            params.leftMargin = distance;
            animationView.setLayoutParams(params);
        }

        private void swipeRemove() {
            // Removes the row from the list only; the chat store is not touched here.
            final OpenChats openChats = getItem(position);
            remove(openChats);
            notifyDataSetChanged();
        }

    }

    /**
     * Without a list view, swipes never lock out list scrolling and isSwipePerformed is never
     * reset on UP.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
    }
}
