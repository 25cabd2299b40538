/*
 * Feeds a RecyclerView with a video-only feed in which each EndorsementListingModel's endorsement
 * type is used directly as the row type: invite banner, native ad, footer loader or video. The
 * list starts empty and is replaced, appended to or edited through the public methods, none of
 * which notify the RecyclerView, so callers must do that after each change. Block and report
 * results come back through onDataReceived, keyed by the inherited requestType.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.CallbackManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.lordato.constant.AppConstants;
import com.lordato.data.controller.LikeController;
import com.lordato.data.controller.TrustedController;
import com.lordato.listener.EndorsementReceivedListener;
import com.lordato.listener.MyFeedClickListener;
import com.lordato.listener.TrustedUserReceiver;
import com.lordato.model.EndorsementListingModel;
import com.lordato.model.UserProfileModel;
import com.lordato.view.R;

import eu.inloop.localmessagemanager.LocalMessageManager;

import java.util.ArrayList;
import java.util.List;

public class VideoFeedRecyclerAdapter extends BaseFeedAdapter implements  TrustedUserReceiver {

    /**
     * Starts empty, so getItemCount is 0 before any data is loaded.
     */
    private ArrayList<EndorsementListingModel> mArrayList = new ArrayList<>();

    public VideoFeedRecyclerAdapter(Activity context, CallbackManager callbackManager, MyFeedClickListener myClickListener,EndorsementReceivedListener listener) {
        // The activity serves as both context and activity for the base class, and the like
        // controller reports to the given EndorsementReceivedListener.
        super(context,context, callbackManager, myClickListener);
        this.trustedController= new TrustedController(this.context,this);
        this.likeController=new LikeController(this.context,listener);
    }

    public void clearList() {
        mArrayList.clear();
    }

    public void loadItems(ArrayList<EndorsementListingModel> walls) {
        // Replaces the reference rather than copying, so the caller's later edits to walls change
        // the rows, and clearList then empties the caller's list too.
        mArrayList = walls;
    }

    public void loadNextPage(ArrayList<EndorsementListingModel> walls) {
        // Appends after the current rows; after loadItems this also grows the caller's list.
        mArrayList.addAll(walls);
    }

    public void addItem(int position, EndorsementListingModel feedWall) {
        // position must be from 0 to the list size or add throws IndexOutOfBoundsException.
        mArrayList.add(position, feedWall);
    }
    public void addItemLast(EndorsementListingModel feedWall) {
        mArrayList.add(feedWall);
    }

    public void removeItem(EndorsementListingModel object) {
        // Removes the first element equal to object; an absent object changes nothing.
        mArrayList.remove(object);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;

       // 34: invite banner, 13: native ad, 10: footer loader, anything else: video
       if (viewType== 34){
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_feed_invite_layout, viewGroup, false);
            viewHolder = new InviteBannerViewHolder(itemView);
        } else if (viewType==13){
           itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ad_mob_native_ad, viewGroup, false);
           viewHolder = new NativeAdViewHolder(itemView);
       }  else if (viewType==10){
           itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_footer_loader, viewGroup, false);
           viewHolder = new FooterViewHolder(itemView);

        }else{
           itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_feed_video_layout, viewGroup, false);
           viewHolder = new VideoViewHolder(itemView);
       }
        return viewHolder;
    }


    @Override
    public int getItemViewType(int position) {
        // No mapping is applied: type 34 gives an invite banner, while a type such as 5 or 11
        // falls through to the video layout.
        int feedType=mArrayList.get(position).getEndorsementType();
        return feedType;
    }



    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The ad row needs both the holder class and type 13 before its UnifiedNativeAd is bound.
        if (viewHolder instanceof NativeAdViewHolder && getItemViewType(position) == 13) {
            NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) viewHolder;
            UnifiedNativeAd nativeAd = mArrayList.get(position).getUnifiedNativeAd();
            adsDataPopulate(nativeAd,nativeAdViewHolder.adView);
        } else if (viewHolder instanceof InviteBannerViewHolder) {
           InviteBannerViewHolder holder = (InviteBannerViewHolder) viewHolder;
           setInviteBannerData(holder);
        }else {
            // Footer rows return without binding; every other holder reaching here is cast to
            // VideoViewHolder and bound with the flag set to true.
            if(viewHolder instanceof FooterViewHolder && getItemViewType(position) == 10) return;
            VideoViewHolder holder = (VideoViewHolder) viewHolder;
            setVideoData(holder, mArrayList.get(position), position,true);

        }
    }


    @Override
    public int getItemCount() {
        return mArrayList.size();
    }


    @Override
    public void onDataReceived(List<UserProfileModel> mArrayList, boolean isRefresh) {
                switch (requestType) {
                    case "REPORT_USER":
                        requestType = "";
                        Toast.makeText(context.getApplicationContext(), R.string.user_report_message, Toast.LENGTH_SHORT).show();
                        bookmarkItemPosition = 0;
                        if (dialog != null)
                            dialog.dismiss();
                        break;
                    case "MARK_USER_BLOCK":
                        // requestType and bookmarkItemPosition are reset before the broadcast, so
                        // a repeated callback matches no case.
                        requestType = "";
                        bookmarkItemPosition = 0;
                        // broadcast that a user was blocked so listeners can drop the user's items
                        LocalMessageManager.getInstance().send(AppConstants.Refresh_SalamPlay_Feeds);
                        Toast.makeText(context.getApplicationContext(), R.string.user_block_message, Toast.LENGTH_SHORT).show();
                        break;
                }
    }

    @Override
    public void onError() {

    }
}
