/*
 * Shows notifications as rows with the message, a relative date, a background that reflects read
 * state and the sender's avatar. Row taps go to a MyClickListener by position. The adapter keeps
 * its own list, filled either by replacing its contents (addAll) or by appending a page
 * (addNextPage). Neither method notifies, so the caller must refresh the adapter afterwards.
 */
package com.lordato.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lordato.data.SPImageDownloadHandler;
import com.lordato.listener.MyClickListener;
import com.lordato.model.NotificationModel;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.lordato.view.databinding.NotificationItemRowLayoutBinding;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {


    private Context context;
    private List<NotificationModel> notificationList;
    private MyClickListener myClickListener;

    public NotificationListAdapter(Context context, MyClickListener myClickListener) {
        this.context = context;
        this.myClickListener = myClickListener;
        // The adapter owns this list; callers' lists are copied into it, not kept.
        notificationList = new ArrayList<>();
    }

    /**
     * Clears and then copies, so the first page replaces any earlier content.
     */
    public void addAll(List<NotificationModel> notificationList) {
        this.notificationList.clear();
        this.notificationList.addAll(notificationList);
    }

    public void addNextPage(List<NotificationModel> notificationList) {
        this.notificationList.addAll(notificationList);
    }

    /**
     * Finds the model using NotificationModel's equals and returns -1 when it is not in the list.
     */
    public int getPosition(NotificationModel model) {
        return notificationList.indexOf(model);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.notification_item_row_layout, parent, false);
        NotificationItemRowLayoutBinding binding = NotificationItemRowLayoutBinding.bind(view);
        ViewHolder viewHolder = new ViewHolder(binding);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        NotificationModel notificationModel = getItem(position);
        viewHolder.binding.pushTextView.setText(notificationModel.getMessage());
        viewHolder.binding.createdDateTextView.setText(Utils.getDateStatus(notificationModel.getLocalDate(), context));

        // Unread rows are tinted, and read rows are set back to white so a recycled row does not
        // keep the tint.
        if (!notificationModel.isHasRead()) {
            viewHolder.binding.getRoot().setBackgroundColor(ContextCompat.getColor(context, R.color.unread_conv_row_green));
        } else {
            viewHolder.binding.getRoot().setBackgroundColor(ContextCompat.getColor(context, net.openid.appauth.R.color.white));
        }
        // On every row the offer image is hidden and the user image is shown.
        viewHolder.binding.offerImageView.setVisibility(View.GONE);
        viewHolder.binding.userImageView.setVisibility(View.VISIBLE);

        // Uses the sender image when there is one, otherwise the default avatar; both are drawn at
        // 40 by 40 dp.
        if (!TextUtils.isEmpty(notificationModel.getSourceUserImage())) {
            SPImageDownloadHandler.INSTANCE.profileImageDownload(notificationModel.getSourceUserImage(),
                    R.drawable.profile_parallax_avatar, viewHolder.binding.userImageView,
                    (int) Utils.convertDpToPixel(40, context), (int) Utils.convertDpToPixel(40, context));
        } else {
            Picasso.get().load(R.drawable.profile_parallax_avatar)
                    .placeholder(R.drawable.profile_parallax_avatar)
                    .centerCrop()
                    .resize((int) Utils.convertDpToPixel(40, context), (int) Utils.convertDpToPixel(40, context))
                    .into(viewHolder.binding.userImageView);
        }
    }

    /**
     * Defers to the base adapter, which returns RecyclerView.NO_ID.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        NotificationItemRowLayoutBinding binding;

        public ViewHolder(NotificationItemRowLayoutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            myClickListener.onItemClick(getAdapterPosition(), view);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public NotificationModel getItem(int position) {
        return notificationList.get(position);
    }
}
