/*
 * Shows a list of GetSocial notifications, each row with its text, a read-state background and,
 * when the notification carries action buttons, an avatar plus one or two answer buttons. The list
 * is filled through clearList, addAll and addNextPage, and none of these notify RecyclerView, so
 * the caller must refresh the view afterwards. Only removeItem notifies by itself. Row, Yes and
 * Cancel taps go to the MyClickListener, and the two buttons share one click throttle kept in
 * mLastClickTime across every row.
 */
package com.lordato.adapters;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.data.SPImageDownloadHandler;
import com.lordato.model.NotificationModel;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.databinding.NotificationItemRowGsLayoutBinding;
import com.squareup.picasso.Picasso;

import im.getsocial.sdk.notifications.Notification;

import java.util.ArrayList;
import java.util.List;

public class NotificationListGSAdapter extends RecyclerView.Adapter<NotificationListGSAdapter.ViewHolder> {
    private MyClickListener myClickListener;
    private List<Notification> notificationList;
    private Context context;
    /**
     * Minimum gap in milliseconds between two accepted button taps, measured with
     * SystemClock.uptimeMillis.
     */
    private long MIN_CLICK_INTERVAL = 1000;
    /**
     * Time of the last accepted Yes or Cancel tap, shared by both buttons on all rows; zero means
     * no tap has been accepted yet.
     */
    private long mLastClickTime = 0;

    public interface MyClickListener {
        void onItemClick(int position, View v);

        void onYesClick(int position, View v, Notification model);

        void onNoClick(int position, View v, Notification model);
    }

    public NotificationListGSAdapter(Context context, MyClickListener myClickListener) {
        this.context = context;
        this.myClickListener = myClickListener;
        notificationList = new ArrayList<>();
    }

    public void clearList() {
        notificationList.clear();
    }

    /**
     * Copies the elements into the adapter's own list rather than keeping the given list, so later
     * changes to the argument do not reach the adapter.
     */
    public void addAll(List<Notification> notificationList) {
        this.notificationList.clear();
        this.notificationList.addAll(notificationList);
    }

    public void addNextPage(List<Notification> notifications) {
        notificationList.addAll(notifications);
    }

    /**
     * Looks the notification up with equals and returns -1 when it is not in the list.
     */
    public int getPosition(Notification model) {
        return notificationList.indexOf(model);
    }

    /**
     * Removes the row and notifies only that position; every later row's position drops by one,
     * which is why the click handlers read the position at tap time.
     */
    public void removeItem(int position) {
        notificationList.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)
                parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        NotificationItemRowGsLayoutBinding binding = NotificationItemRowGsLayoutBinding.bind(inflater.inflate(R.layout.notification_item_row_gs_layout, parent, false));
        ViewHolder holder = new ViewHolder(binding);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Notification item = getItem(position);
        holder.binding.pushTextView.setText(item.getText());
        // Unread rows get the green background and read rows get white; rows with action buttons
        // are set to green again below, whatever their read state.
        if (!item.wasRead()) {
            holder.binding.getRoot().setBackgroundColor(ContextCompat.getColor(holder.binding.getRoot().getContext(), R.color.unread_conv_row_green));
        } else {
            holder.binding.getRoot().setBackgroundColor(ContextCompat.getColor(holder.binding.getRoot().getContext(), net.openid.appauth.R.color.white));
        }
        if (!item.getActionButtons().isEmpty()) {
            holder.binding.imageLayout.setVisibility(View.VISIBLE);
            // The image address is whatever the background image configuration's toString returns;
            // without a configuration it stays null.
            String logoUrl = null != item.getCustomization().getBackgroundImageConfiguration() ? (item.getCustomization().getBackgroundImageConfiguration()).toString() : null;

            // No configuration, or a value containing "string", gets the local avatar instead of
            // a download. Both paths size the image to 40dp by 40dp.
            if (logoUrl == null || logoUrl.contains("string")) {
                Picasso.get()
                        .load(R.drawable.profile_parallax_avatar)
                        .placeholder(R.drawable.profile_parallax_avatar)
                        .centerCrop()
                        .resize((int) Utils.convertDpToPixel(40, context), (int) Utils.convertDpToPixel(40, context))
                        .into(holder.binding.userImageView);
            } else {
                SPImageDownloadHandler.INSTANCE.profileImageDownload(logoUrl, R.drawable.profile_parallax_avatar, holder.binding.userImageView, (int) Utils.convertDpToPixel(40, context), (int) Utils.convertDpToPixel(40, context));
            }

            holder.binding.btnYes.setVisibility(View.VISIBLE);
            holder.binding.btnCancel.setVisibility(View.VISIBLE);
            // With two buttons both titles come from the notification in order; with one, Cancel
            // is hidden; with three or more, the texts are not set here and both buttons stay
            // visible.
            if (item.getActionButtons().size() > 0) {
                if (item.getActionButtons().size() == 2) {
                    holder.binding.btnYes.setText(item.getActionButtons().get(0).getTitle());
                    holder.binding.btnCancel.setText(item.getActionButtons().get(1).getTitle());
                } else if (item.getActionButtons().size() == 1) {
                    holder.binding.btnYes.setText(item.getActionButtons().get(0).getTitle());
                    holder.binding.btnCancel.setVisibility(View.GONE);
                }
            }
            // Overrides the read-state colour set above, so every row with action buttons shows
            // green.
            holder.binding.getRoot().setBackgroundColor(ContextCompat.getColor(holder.binding.getRoot().getContext(), R.color.unread_conv_row_green));
        } else {
            // Hidden explicitly so that a recycled holder that last showed an actionable
            // notification does not keep its avatar and buttons.
            holder.binding.imageLayout.setVisibility(View.GONE);
            holder.binding.btnYes.setVisibility(View.GONE);
            holder.binding.btnCancel.setVisibility(View.GONE);
        }
        // Ignore repeated button clicks within MIN_CLICK_INTERVAL
        holder.binding.btnYes.setOnClickListener(view -> {
            if (myClickListener != null) {
                // The position is read at tap time, not taken from the bind-time argument, because
                // removals shift rows; a holder no longer in the adapter reports NO_POSITION and
                // the tap is dropped. The notification passed on is the one captured at bind time.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // The first tap passes because mLastClickTime starts at zero; after that a tap
                // passes only when more than MIN_CLICK_INTERVAL has elapsed. For example, after a
                // tap accepted at 5000 ms, a tap at 5600 is ignored (600 is not above 1000) and
                // one at 6100 is accepted (1100 is above 1000).
                if (mLastClickTime <= 0) {
                    mLastClickTime = SystemClock.uptimeMillis();
                    myClickListener.onYesClick(currentPosition, view, item);
                } else if (SystemClock.uptimeMillis() - mLastClickTime > MIN_CLICK_INTERVAL) {
                    mLastClickTime = SystemClock.uptimeMillis();
                    myClickListener.onYesClick(currentPosition, view, item);
                }
            }
        });
        // Shares mLastClickTime with the Yes button, so a Cancel tap within a second of any
        // accepted Yes tap on any row is ignored as well.
        holder.binding.btnCancel.setOnClickListener(view -> {
            if (myClickListener != null) {
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                if (mLastClickTime <= 0) {
                    mLastClickTime = SystemClock.uptimeMillis();
                    myClickListener.onNoClick(currentPosition, view, item);
                } else if (SystemClock.uptimeMillis() - mLastClickTime > MIN_CLICK_INTERVAL) {
                    mLastClickTime = SystemClock.uptimeMillis();
                    myClickListener.onNoClick(currentPosition, view, item);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Keeps the base behaviour, which returns RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        NotificationItemRowGsLayoutBinding binding;

        public ViewHolder(NotificationItemRowGsLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Sets the layout's reminder flag once per holder; binding never changes it.
            this.binding.setIsReminder(true);
            binding.getRoot().setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Root taps are not throttled. After the tap is reported, a row whose notification has
            // action buttons is repainted green.
            if (myClickListener != null) {
                myClickListener.onItemClick(getAdapterPosition(), v);
                if (getAdapterPosition() != RecyclerView.NO_POSITION && !getItem(getAdapterPosition()).getActionButtons().isEmpty())
                    v.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.unread_conv_row_green));
            }
        }
    }

    public Notification getItem(int i) {
        return notificationList.get(i);
    }

    /**
     * Returns the adapter's live list, so changes made through it alter what the adapter shows
     * without any notification.
     */
    public List<Notification> getItemList() {
        return notificationList == null ? new ArrayList<>() : notificationList;
    }
}
