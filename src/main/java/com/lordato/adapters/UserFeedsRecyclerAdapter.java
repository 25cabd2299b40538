/*
 * Feeds a RecyclerView with one user's endorsement feed, whose row layouts include post, video,
 * quiz, native ad and footer loader. getItemViewType derives the row type from each
 * EndorsementListingModel, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * hands the model to the inherited populate helpers. The list given to the constructor is held by
 * reference and is shared with callers through getEndorseList and addItem. Block and report
 * results arrive in onDataReceived, which reads the inherited requestType and bookmarkItemPosition
 * to decide what was asked and which row it concerned.
 */
package com.lordato.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elrirex.IMManager;
import com.facebook.CallbackManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.lordato.data.controller.LikeController;
import com.lordato.data.controller.TrustedController;
import com.lordato.listener.MyFeedClickListener;
import com.lordato.listener.TrustedUserReceiver;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.UserProfileModel;
import com.lordato.view.R;

import java.util.ArrayList;
import java.util.List;

public class UserFeedsRecyclerAdapter extends BaseFeedAdapter implements TrustedUserReceiver {

    private ArrayList<EndorsementListingModel> endorseList;


    /**
     * The list is stored, not copied, so the caller's later edits show up as rows once the adapter
     * is notified. getRealMetrics fills the inherited displayMetrics with the full display size,
     * including areas taken by system bars. The like controller gets no listener here.
     */
    public UserFeedsRecyclerAdapter(Context context, AppCompatActivity activity, ArrayList<EndorsementListingModel> endorseList, MyFeedClickListener listener, CallbackManager callbackManager) {
        super(context, activity,callbackManager,listener);
        this.context = context;
        this.activity = activity;
        this.endorseList = endorseList;
        this.trustedController= new TrustedController(context,this);
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        this.likeController=new LikeController(context,null);
        myClickListener = listener;
        this.callbackManager=callbackManager;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        // 11: post, 13: native ad, 12: quiz, 10: footer loader, 5: video
        if (viewType==11){
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_post_card_view, viewGroup, false);
            viewHolder = new PostViewHolder(itemView);

        } else if (viewType==13){
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_mob_native_ad, viewGroup, false);
            viewHolder = new NativeAdViewHolder(itemView);

        } else if (viewType==12){
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_quiz_card_view, viewGroup, false);
            viewHolder = new QuizViewHolder(itemView);

        }else if (viewType==10){
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_footer_loader, viewGroup, false);
            viewHolder = new FooterViewHolder(itemView);

        }else if (viewType==5){
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_video_layout, viewGroup, false);
            viewHolder = new VideoViewHolder(itemView);

        }
        else{
            // Any unmapped view type falls back to the post card, so every type still gets a
            // holder.
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_post_card_view, viewGroup, false);
            viewHolder = new PostViewHolder(itemView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The holder class and the row type must both say native ad before the model's ad is bound
        // into the ad view.
        if (viewHolder instanceof NativeAdViewHolder && getItemViewType(position) == 13) {
            NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) viewHolder;
            UnifiedNativeAd nativeAd = endorseList.get(position).getUnifiedNativeAd();
            adsDataPopulate(nativeAd,nativeAdViewHolder.adView);
        } else {
            // Footer-loader rows have nothing to bind.
            if(getItemViewType(position) == 10) return;
            if (viewHolder instanceof VideoViewHolder) {
                VideoViewHolder holder = (VideoViewHolder) viewHolder;
                setVideoData(holder, endorseList.get(position), position,false);
            } else {
                PostViewHolder holder = (PostViewHolder) viewHolder;
                postDataPopulate(holder, endorseList.get(position), position,false);
            }
        }
    }
    /**
     * Empties the shared list without notifying the RecyclerView, so the caller must refresh it
     * afterwards.
     */
    public void clear() {
        endorseList.clear();
    }
    @Override
    public int getItemCount() {
        return endorseList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // footer loader (10) and native ad (13) keep their type, everything else is post or video
        int feedType=endorseList.get(position).getEndorsementType()==10 ? 10 : endorseList.get(position).getEndorsementType()==13? 13 : isVideoFeed(endorseList.get(position));
        return feedType;
    }
    public void remove(EndorsementListingModel item) {
        // indexOf compares with equals and finds the first match; an item not in the list gives
        // -1, so nothing is removed or notified.
        int position = endorseList.indexOf(item);
        if (position>-1) {
            endorseList.remove(position);
            notifyItemRemoved(position);
        }
    }
    @Override
    public void onDataReceived(List<UserProfileModel> mArrayList, boolean isRefresh) {
                switch (requestType) {
                    case "MARK_USER_BLOCK":
                        requestType = "";
                        // The row is read at bookmarkItemPosition before remove runs below, while
                        // that index still points at it.
                        EndorsementListingModel endorsementListingModel = endorseList.get(bookmarkItemPosition);
                        String message;
                        // The contact store is updated only when it already holds this user, so
                        // blocking never adds a new contact.
                        if (IMManager.getIMManager().getContactById(endorsementListingModel.getUser().getUserId()) != null) {
                            IMManager.getIMManager().saveContactById(endorsementListingModel.getUser().getPhoneBookModel());
                        }
                        // The model's blocked flag picks the outcome: a blocked user's row leaves
                        // the feed, an unblocked user's row stays.
                        if (endorsementListingModel.getUser().isBlocked()) {
                            remove(endorsementListingModel);
                            String userName = endorsementListingModel.getUser().getFirstName();
                            message = context.getString(R.string.user_block_message);
                            // The USER placeholder in the string resource is replaced by the first
                            // name, or by the word User when the name is null.
                            message = userName != null ? message.replace("USER", userName) : message.replace("USER", "User");
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }else{
                            String userName = endorsementListingModel.getUser().getFirstName();
                            message = context.getString(R.string.user_unblock_message);
                            message = userName != null ? message.replace("USER", userName) : message.replace("USER", "User");
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                        // Redraws all rows after the change, in addition to the removal notice
                        // sent by remove.
                        notifyDataSetChanged();
                        bookmarkItemPosition = 0;
                        if (dialog != null)
                            dialog.dismiss();
                        break;
                    case "REPORT_USER":
                        requestType = "";
                        Toast.makeText(context.getApplicationContext(), R.string.user_report_message, Toast.LENGTH_SHORT).show();
                        bookmarkItemPosition = 0;
                        if (dialog != null)
                            dialog.dismiss();
                        break;
                }
    }

    @Override
    public void onError() {

    }

    /**
     * Returns the live list itself, so edits through it change the adapter's data directly.
     */
    public ArrayList<EndorsementListingModel> getEndorseList() {
        return endorseList;
    }
    /**
     * Inserts without notifying; pos must be from 0 to the list size or add throws
     * IndexOutOfBoundsException.
     */
    public void addItem(int pos, EndorsementListingModel item){
        endorseList.add(pos,item);
    }
}
