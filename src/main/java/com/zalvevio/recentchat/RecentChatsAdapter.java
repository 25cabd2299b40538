package com.zalvevio.recentchat;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalvevio.sdk.QChatSDK;
import com.zalvevio.sdk.QChatUI;
import com.zalvevio.sdk.translation.QChatSDKTranslations;
import com.zalvevio.utils.apputilities.ChatApplicationConstants;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.lordato.view.R;
import com.lordato.view.databinding.ChatListRecentItemsBinding;
import com.lordato.view.user.UserDetailActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Recent-chat list adapter with multi-select, swipe-to-reveal actions and a transfer button. It
 * registers itself with QChatSDK to receive stop-swipe calls.
 */
public class RecentChatsAdapter extends RecyclerView.Adapter<RecentChatsAdapter.MyViewHolder> implements QChatSDK.StopSwipeListener {

    private List<RecentChat> recentChatList;
    private OnRecentChatClickListener onRecentChatClickListener;
    private boolean isSelectionEnabled;
    private TypedValue outValue;
    /**
     * Adapter positions of the selected rows, kept in the order they were added.
     */
    private List<Integer> selectedIndexList = new LinkedList<>();
    private ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    private QChatSDK.OnChatSessionClickListener onChatSessionClickListener;
    private QChatUI qChatUI;

    public RecentChatsAdapter(List<RecentChat> recentChatList, OnRecentChatClickListener onRecentChatClickListener, QChatUI qChatUI) {
        this.recentChatList = recentChatList;
        this.onRecentChatClickListener = onRecentChatClickListener;
        this.qChatUI = qChatUI;
        // At most one row's swipe actions can be open at a time.
        viewBinderHelper.setOpenOnlyOne(true);
        QChatSDK.setStopChatSwipeListener(this);
        onChatSessionClickListener = QChatSDK.getOnChatSessionClickListener();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatListRecentItemsBinding recentChatListItemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.chat_list_recent_items, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(recentChatListItemBinding);
        // Scratch value that onBindViewHolder reuses for theme lookups.
        outValue = new TypedValue();
        recentChatListItemBinding.mainLayout.setOnClickListener(view -> {
            int adapterPosition = viewHolder.getAdapterPosition();
            // getAdapterPosition returns -1 while a row is being removed or rebound, and clicks in
            // that state are ignored.
            if (adapterPosition > -1) {
                if (onChatSessionClickListener != null) {
                    onChatSessionClickListener.onChatListViewClicked(recentChatList.get(adapterPosition));
                }
                // checkSelection runs after this call and reads the row's isSelected, so whatever
                // the listener leaves in that flag is what gets recorded.
                onRecentChatClickListener.onClick(adapterPosition, isSelectionEnabled);
                checkSelection(adapterPosition);
                onRecentChatClickListener.onClicked();
            }

        });

        recentChatListItemBinding.swipeLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
            @Override
            public void onClosed(SwipeRevealLayout view) {

            }

            @Override
            public void onOpened(SwipeRevealLayout view) {


            }

            @Override
            public void onSlide(SwipeRevealLayout view, float slideOffset) {
                // Reports every slide step, with this row and its holder, to the SDK drag
                // listener.
                QChatSDK.getChatDragListener().onSwipeListenerChat(recentChatList.get(viewHolder.getAdapterPosition()), viewHolder);
            }
        });

        recentChatListItemBinding.transferBtn.setOnClickListener(view -> {
            if (onChatSessionClickListener != null) {
                onChatSessionClickListener.onChatListTransferClicked(recentChatList.get(viewHolder.getAdapterPosition()));
            }
        });


        return viewHolder;
    }

    /**
     * Adds or removes the clicked position while selection mode is on. Removing the last one turns
     * selection mode off.
     */
    private void checkSelection(int adapterPosition) {
        if (isSelectionEnabled) {
            if (recentChatList.get(adapterPosition).isSelected) {
                selectedIndexList.add(adapterPosition);
            } else {
                // Integer.valueOf forces remove(Object); remove(int) would drop by list index
                // instead of by value.
                selectedIndexList.remove(Integer.valueOf(adapterPosition));
                isSelectionEnabled = !selectedIndexList.isEmpty();


            }
        }
    }

    /**
     * Clears and redraws every selected row. Returns true only if selection mode was active, so
     * the caller knows whether anything was undone.
     */
    public boolean removedSelection() {
        if (isSelectionEnabled) {
            for (int index : selectedIndexList) {
                recentChatList.get(index).isSelected = false;
                notifyItemChanged(index);
            }
            isSelectionEnabled = false;
            selectedIndexList.clear();
            return true;
        }
        return false;
    }

    /**
     * Rows come back in selection order, looked up by position in the current list.
     */
    public List<RecentChat> getSelectedItems() {
        List<RecentChat> selectedRecentChatList = new ArrayList<>(selectedIndexList.size());

        for (int index : selectedIndexList) {
            selectedRecentChatList.add(recentChatList.get(index));
        }

        return selectedRecentChatList;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        RecentChat recentChat = recentChatList.get(position);
        // The theme's selectable background is resolved on every bind, so recycled rows keep their
        // pressed-state feedback.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        holder.itemView.findViewById(R.id.mainLayout).setBackgroundResource(outValue.resourceId);
        holder.recentChatListItemBinding.setRecentChat(recentChat);
        // Swipe open or closed state is keyed by MISDIN, so a recycled view shows the state of the
        // chat it now holds.
        viewBinderHelper.bind(holder.recentChatListItemBinding.swipeLayout, recentChat.getMISDIN());
        // Swiping is locked when there is no session listener, or when groupChat is "0".
        holder.recentChatListItemBinding.swipeLayout.setLockDrag(QChatSDK.getOnChatSessionClickListener() == null || recentChat.getGroupChat().equals("0"));
        // getUnreadCount must be non-null; an empty string or "0" hides the badge.
        if (!recentChat.getUnreadCount().isEmpty() && !recentChat.getUnreadCount().equals("0")) {
            holder.recentChatListItemBinding.textView4.setVisibility(View.VISIBLE);
            // Writes the global target fields as a side effect. After a full bind they hold the
            // last bound row that has unread messages.
            ChatApplicationConstants.ToUserMSISDN = recentChat.getMISDIN();
            if (recentChat.getGroupChat().equals("1")) {
                ChatApplicationConstants.ChatType = "Group";
                ChatApplicationConstants.ToUserName = recentChat.getGroupTitle();
            } else {
                ChatApplicationConstants.ChatType = "User";
            }
        } else {
            holder.recentChatListItemBinding.textView4.setVisibility(View.GONE);
        }

        if (recentChat.getGroupChat().equals("0")) {
            holder.recentChatListItemBinding.textView.setText(recentChat.getNameJid());
        } else {
            holder.recentChatListItemBinding.textView.setText(recentChat.getGroupTitle());
        }
        if (recentChat.getGroupChat().equals("0")) {
            // "1", "2" and "3" show the sent, delivered and read ticks; any other value hides the
            // tick. Switching on a null status throws NullPointerException.
            switch (recentChat.getMsgStatus()) {
                case "1":
                    holder.recentChatListItemBinding.imageView.setVisibility(View.VISIBLE);
                    holder.recentChatListItemBinding.imageView.setImageResource(R.drawable.ic_tick_sent_chat);
                    break;
                case "2":
                    holder.recentChatListItemBinding.imageView.setVisibility(View.VISIBLE);
                    holder.recentChatListItemBinding.imageView.setImageResource(R.drawable.ic_tick_delivered_chat);
                    break;
                case "3":
                    holder.recentChatListItemBinding.imageView.setVisibility(View.VISIBLE);
                    holder.recentChatListItemBinding.imageView.setImageResource(R.drawable.ic_ticks_read_chat);
                    break;
                default:
                    holder.recentChatListItemBinding.imageView.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.recentChatListItemBinding.imageView.setVisibility(View.GONE);
        }
        if (recentChat.getGroupChat().equals("0")) {
            // Avatars for groupChat "0" skip the disk cache, so a changed photo is fetched again.
            // The other rows use Glide's default caching.
            Glide.with(context)
                    .load(recentChat.getContactImage())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.id_contact)
                    .error(R.drawable.id_contact)
                    .into(holder.recentChatListItemBinding.roundedImageView);
        } else {
            Glide.with(context).load(recentChat.getContactImage())
                    .centerCrop()
                    .placeholder(R.drawable.id_group)
                    .error(R.drawable.id_group)
                    .into(holder.recentChatListItemBinding.roundedImageView);
        }
        holder.recentChatListItemBinding.roundedImageView.setOnClickListener(view -> {
            Intent intent = new Intent(context, UserDetailActivity.class);
            // contact must be set on the row before the avatar is tapped, because getNumber is
            // called on it directly.
            intent.putExtra("VIEW_USER_PROFILE_ID", recentChat.contact.getNumber());
            context.startActivity(intent);
        });

        // Selection hides the unread badge set above. The else branch recomputes the badge, so a
        // recycled row does not keep a stale state.
        if (recentChat.isSelected) {
            holder.recentChatListItemBinding.getRoot().setBackgroundColor(ContextCompat.getColor(context, qChatUI.getSelectionColor()));
            holder.recentChatListItemBinding.ivSelection.setVisibility(View.VISIBLE);
            holder.recentChatListItemBinding.textView4.setVisibility(View.GONE);

        } else {
            holder.recentChatListItemBinding.getRoot().setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.recentChatListItemBinding.ivSelection.setVisibility(View.INVISIBLE);
            if (!recentChat.getUnreadCount().isEmpty() && !recentChat.getUnreadCount().equals("0")) {
                holder.recentChatListItemBinding.textView4.setVisibility(View.VISIBLE);
            } else {
                holder.recentChatListItemBinding.textView4.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return recentChatList.size();
    }

    @Override
    public void onStopSwipe(RecentChat recentChat, MyViewHolder holder) {
        // Locks dragging on the given holder; the next bind recomputes the lock from the row data.
        holder.recentChatListItemBinding.swipeLayout.setLockDrag(true);
    }

    public interface OnRecentChatClickListener {
        void onClick(int position, boolean isSelectionEnabled);

        void onLongClick(int position);

        void onClicked();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final ChatListRecentItemsBinding recentChatListItemBinding;

        /**
         * Colors and the translated button text are applied once per holder, not on every bind.
         */
        MyViewHolder(ChatListRecentItemsBinding itemBinding) {
            super(itemBinding.getRoot());
            this.recentChatListItemBinding = itemBinding;
            applyColors();
            recentChatListItemBinding.transferBtn.setText(QChatSDKTranslations.getTextTransferItem().toString());
        }

        private void applyColors() {
            recentChatListItemBinding.textView.setTextColor(ContextCompat.getColor(itemView.getContext(), qChatUI.getColorChatList1()));
            recentChatListItemBinding.textView3.setTextColor(ContextCompat.getColor(itemView.getContext(), qChatUI.getColorChatList2()));
            recentChatListItemBinding.textView2.setTextColor(ContextCompat.getColor(itemView.getContext(), qChatUI.getColorChatList3()));
        }
    }
}
