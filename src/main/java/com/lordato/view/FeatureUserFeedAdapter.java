/*
 * Binds a list of one user's video posts to RecyclerView rows. Every row uses the same video
 * layout and is filled by the inherited setVideoData. The host activity replaces the list through
 * updateList for the first page and appends later pages with addNextPage. The adapter also
 * receives TrustedController replies for block and report requests, which it tells apart by the
 * inherited requestType field.
 */
package com.lordato.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.lordato.adapters.BaseFeedAdapter;
import com.lordato.constant.AppConstants;
import com.lordato.data.controller.LikeController;
import com.lordato.data.controller.TrustedController;
import com.lordato.listener.MyFeedClickListener;
import com.lordato.listener.TrustedUserReceiver;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.UserProfileModel;

import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.List;

public class FeatureUserFeedAdapter extends BaseFeedAdapter implements TrustedUserReceiver {
    private ArrayList<EndorsementListingModel> modelList;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private Context mContext;
    private String mHeaderTitle;

    public FeatureUserFeedAdapter(Activity activity, CallbackManager callbackManager, MyFeedClickListener clickListener) {
        super(activity, activity, callbackManager, clickListener);
        this.mContext = activity;
        modelList = new ArrayList<>();
        // Registers this adapter as the receiver, so block and report replies come to
        // onDataReceived below.
        trustedController = new TrustedController(activity, this);
        likeController = new LikeController(mContext, null);
    }

    public void updateList(ArrayList<EndorsementListingModel> modelList) {
        // Keeps the caller's list object itself, so later addNextPage calls append into that same
        // list.
        this.modelList = modelList;
        notifyDataSetChanged();
    }

    public void addNextPage(ArrayList<EndorsementListingModel> modelList) {
        this.modelList.addAll(modelList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {

        // The viewType is ignored: every row is inflated as a VideoViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_feed_video_layout, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final EndorsementListingModel item = getItem(position);
        setVideoData((VideoViewHolder) holder, item, position, true);
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports TYPE_ITEM, which matches the single holder type created above.
        return TYPE_ITEM;
    }

    private EndorsementListingModel getItem(int position) {
        return modelList.get(position);
    }

    public void remove(UserProfileModel model) {
        // Removes a row only when indexOf finds a match, and then notifies only that one position.
        int position = modelList.indexOf(model);
        if (position > -1) {
            modelList.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public void onDataReceived(List<UserProfileModel> data, boolean isAll) {
        // Values other than the two cases below, including the cleared "", are ignored.
        switch (requestType) {
            case "MARK_USER_BLOCK":
                requestType = "";
                bookmarkItemPosition = 0;
                if (dialog != null) {
                    dialog.dismiss();
                }
                LocalMessageManager.getInstance().send(AppConstants.Refresh_SalamPlay_Feeds);
                // After a block, feed listeners are told to refresh and the host activity is
                // closed.
                activity.finish();
                break;
            case "REPORT_USER":
                requestType = "";
                // After a report, a toast is shown and the screen stays open.
                Toast.makeText(context.getApplicationContext(), R.string.user_report_message, Toast.LENGTH_SHORT).show();
                bookmarkItemPosition = 0;
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void onError() {

    }
}
