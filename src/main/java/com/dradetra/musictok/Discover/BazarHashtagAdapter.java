/*
 * Adapts a list of Feed items into RecyclerView rows of three kinds: a loader row for items
 * flagged as loading, one banner carousel row for a banner-flagged item at the head, and a video
 * tile for everything else. Whether a banner can appear at all is read once from the cached app
 * settings in the constructor. When it can, a synthetic Feed flagged as banner is kept at index 0
 * of the caller's list, which the adapter edits in place. setBannerData supplies the carousel
 * contents, removeBanner takes the row out and hides the type, and notifyAdapterChanges re-inserts
 * the head row after list updates.
 */
package com.dradetra.musictok.Discover;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dradetra.musictok.SimpleClasses.Functions;
import com.lordato.d2banners.MPBannerAdapter;
import com.lordato.d2banners.model.Banner;
import com.lordato.d2banners.model.BannerModel;
import com.lordato.model.svf.response.Feed;
import com.lordato.sharedpreference.LocalCacheDataHandler;
import com.lordato.utils.Utils;
import com.lordato.view.R;

import java.util.ArrayList;

public class BazarHashtagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View type for the banner row; loader rows use 2, and video tiles fall through to the base
     * class default of 0.
     */
    public static final int BANNER = 3;
    /**
     * Read once at construction. When false, neither the constructor nor setBannerData inserts a
     * banner row, and getItemViewType never reports BANNER.
     */
    private final boolean discoveryBanner;
    /**
     * Carousel contents from the last setBannerData call. It is null before that and after
     * removeBanner, and while it is null the banner row shows a spinning progress bar instead of
     * the pager.
     */
    private ArrayList<Banner>bannersList;
    /**
     * Kept for its slide-show delay, which is read when a banner row is bound while bannersList is
     * set.
     */
    BannerModel model;
    /**
     * Second gate on the banner view type. It is set by the constructor and by setBannerData and
     * cleared by removeBanner, so a banner-flagged item renders as a banner only while this is
     * true.
     */
    private boolean isShowBanner = false;
    protected DisplayMetrics displayMetrics;
    public Context context;
    private ArrayList<Feed> list;
    private OnItemClickListener listener;
    public static final int LOADER = 2;
    private int spanCount = 2;


    /**
     * The list is stored by reference, so the banner row inserted here also appears in the
     * caller's list. When the setting is on, a head item already flagged as banner is replaced by
     * a fresh one; otherwise one is prepended. Unlike setBannerData, this also happens on an empty
     * list, which leaves a list holding one banner row.
     */
    public BazarHashtagAdapter(Context context, ArrayList<Feed> list, OnItemClickListener listener, int spanCount) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        this.spanCount = spanCount;
        this.discoveryBanner = LocalCacheDataHandler.getAppSettings(context).getDurationTriggers().isDiscoverShowBanner();
        isShowBanner = true;
        if(discoveryBanner){
            Feed feed = new Feed();
            feed.setBanner(true);
            if(list!=null && list.size()>0 && list.get(0).isBanner()){
                list.remove(0);
                list.add(0,feed);
            }
            else {
                list.add(0,feed);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == LOADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loader_layout, parent, false);
            viewHolder = new LoadingHolder(view);
        }else if (discoveryBanner && viewType == BANNER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dyanmic_tab_banner_view, parent, false);
            viewHolder = new MPBannerAdapter.BannerViewHolder(view);

        }else{
            // Inflating with no parent means the inflater does not apply the root layout
            // parameters from the XML to this tile.
            View view  = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_video_layout, null);
            viewHolder = new CustomViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // Banner and loader rows count too, since they live in the same list as the videos.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Loading is checked first, so an item flagged both as loading and as banner is shown as a
        // loader.
        if (list != null && list.size()>0 && list.get(position).isLoading()) {

            return LOADER;
        } else if (discoveryBanner && isShowBanner && list != null && list.size()>0 && list.get(position).isBanner()) {
            return BANNER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
       if (getItemViewType(position) == LOADER) {
           LoadingHolder loadingVH = (LoadingHolder) holder;
           loadingVH.itemView.setVisibility(View.VISIBLE);
       } else if(getItemViewType(position) == BANNER && list.get(position).isBanner()) {
           if (bannersList!=null) {

               MPBannerAdapter.BannerViewHolder bannerViewHolder = (MPBannerAdapter.BannerViewHolder) holder;
               // The card takes the full screen width and 47% of it as height. On a
               // 1080-pixel-wide screen that gives 1080 by 507 pixels (507.6 truncated). The
               // bottom margin is 15dp converted to pixels, while the top margin is a raw -30
               // pixels that pulls the row upward.
               int screenWidth = bannerViewHolder.getContext().getResources().getDisplayMetrics().widthPixels;
               ((RecyclerView.LayoutParams) ((MPBannerAdapter.BannerViewHolder) holder).itemView.getLayoutParams()).bottomMargin= (int) Utils.convertDpToPixel(15,context);
               ((RecyclerView.LayoutParams) ((MPBannerAdapter.BannerViewHolder) holder).itemView.getLayoutParams()).topMargin= -30;
               bannerViewHolder.getBannerViewParentCardView().getLayoutParams().height = (int) (screenWidth * 0.47f);
               bannerViewHolder.getBannerViewParentCardView().getLayoutParams().width = screenWidth;
               bannerViewHolder.setList(bannersList);
               // The model's delay is multiplied by 1000, so a value of 5 is passed on as 5000; it
               // is set before reschedule() runs.
               bannerViewHolder.setSlideShowTime(model.getSlideShowDelay()*1000);
               bannerViewHolder.reschedule();
               // The holder and its inner carousel adapter are both given the banner list, and the
               // inner adapter is then fully refreshed.
               bannerViewHolder.getMpBannerAdapter().setListing(bannersList);
               if(bannerViewHolder.getProgressBar()!=null){
                   bannerViewHolder.getProgressBar().setVisibility(View.INVISIBLE);
               }
               bannerViewHolder.getMpBannerAdapter().notifyDataSetChanged();
               // Shows the pager and hides and stops the progress bar, reversing the waiting state
               // set up in the branch below.
               bannerViewHolder.getHorizontalViewPager().setVisibility(View.VISIBLE);
               bannerViewHolder.getProgressBar().setVisibility(View.INVISIBLE);
               bannerViewHolder.getProgressBar().stopAnimation();
           } else {


               // With no banners yet, the row keeps the same size but hides the pager and animates
               // a progress bar until setBannerData supplies data and triggers a refresh.
               MPBannerAdapter.BannerViewHolder bannerViewHolder = (MPBannerAdapter.BannerViewHolder) holder;
               int screenWidth = bannerViewHolder.getContext().getResources().getDisplayMetrics().widthPixels;
               ((RecyclerView.LayoutParams) ((MPBannerAdapter.BannerViewHolder) holder).itemView.getLayoutParams()).bottomMargin= (int) Utils.convertDpToPixel(15,context);
               ((RecyclerView.LayoutParams) ((MPBannerAdapter.BannerViewHolder) holder).itemView.getLayoutParams()).topMargin= -30;
               bannerViewHolder.getBannerViewParentCardView().getLayoutParams().height = (int) (screenWidth * 0.47f);
               bannerViewHolder.getBannerViewParentCardView().getLayoutParams().width = screenWidth;
               bannerViewHolder.getHorizontalViewPager().setVisibility(View.INVISIBLE);
               bannerViewHolder.getProgressBar().setVisibility(View.VISIBLE);
               bannerViewHolder.getProgressBar().startAnimation();
           }
       }else{
           Feed model_data = list.get(position);

           // A null item binds nothing, not even a click listener.
           if(model_data==null){
               return;
           }
           // Only items with a media list get their texts, image and click listener bound here.
           if(model_data.getMedia()!=null) {
               // The name shows as "@" plus the handle when the handle is non-empty, so a handle
               // of dj appears as "@dj". Otherwise the first name is shown with no prefix.
               if (model_data.getUser().getSpUserName() != null && !model_data.getUser().getSpUserName().isEmpty()) {
                   ((CustomViewHolder)holder).username.setText("@"+model_data.getUser().getSpUserName());

               } else {
                   ((CustomViewHolder)holder).username.setText(model_data.getUser().getFirstName());

               }

                   ((CustomViewHolder)holder).like_txt.setText(model_data.getLikeCount()+"");
                   ((CustomViewHolder)holder).view_txt.setText(Functions.GetSuffix(model_data.getViews()+""));
                   // The heart icon is red for liked items and white otherwise.
                   if(model_data.isLiked()){
                       ((CustomViewHolder)holder).likeImage.setImageResource(R.drawable.ic_red_like);
                   }else{
                       ((CustomViewHolder)holder).likeImage.setImageResource(R.drawable.ic_white_like);
                   }

               // Any failure reading the first media item, such as an empty media list, is
               // swallowed and the thumbnail is cleared. The row still gets its click binding below.
               try {
                   // A non-empty GIF URL is loaded through Glide, with the static thumbnail as its
                   // preview, a GIF placeholder and a cross-fade. Otherwise a non-empty thumbnail
                   // string is parsed and handed straight to the view.
                   if(model_data.getMedia().get(0).getGif()!=null && !model_data.getMedia().get(0).getGif().isEmpty()){

                       Glide.with(context).load(model_data.getMedia().get(0).getGif())
                               .thumbnail(Glide.with(context).load(model_data.getMedia().get(0).getThumbnail()))
                               .placeholder(context.getResources().getDrawable(R.drawable.gifs_placeholder))
                               .centerCrop()
                               .transition(DrawableTransitionOptions.withCrossFade())
                               .into(((CustomViewHolder) holder).thumb_image);
                   }else {
                       if (model_data.getMedia().get(0).getThumbnail()!=null && !model_data.getMedia().get(0).getThumbnail().equals("")) {
                           final Uri uri = Uri.parse(model_data.getMedia().get(0).getThumbnail());
                           ((CustomViewHolder) holder).thumb_image.setImageURI(uri);
                       }
                   }
               }catch (Exception e){
                   e.getMessage();
                   Glide.with(context).clear(((CustomViewHolder) holder).thumb_image);
                   ((CustomViewHolder) holder).thumb_image.setImageURI((Uri) null);
               }

               ((CustomViewHolder)holder).bind(position, model_data, listener);
           }
       }

    }

    /**
     * Inserts a head banner only if the list is non-empty and does not already start with one, so
     * repeated calls never stack banners and an empty list gets none. It then stores the banners
     * and model and refreshes every row, so the banner row rebinds from its waiting state to the
     * carousel.
     */
    public void setBannerData(BannerModel model) {
        if(discoveryBanner) {
            Feed feed = new Feed();
            feed.setBanner(true);
            if (list != null && list.size() > 0 && list.get(0).isBanner()) {

            } else if (list != null && list.size() > 0) {
                list.add(0, feed);
            }
        }
        isShowBanner = true;
        this.bannersList = model.getBanners();
        this.model = model;
        notifyDataSetChanged();
    }

    /**
     * Only a banner at index 0 is removed. Clearing isShowBanner stops getItemViewType from
     * reporting BANNER until setBannerData runs again, and it also keeps notifyAdapterChanges from
     * re-inserting a banner.
     */
    public void removeBanner(){

        if (list != null && list.size()>0 && list.get(0).isBanner()) {
            list.remove(0);
        }
        isShowBanner = false;
        bannersList = null;
        notifyDataSetChanged();
    }

    /**
     * Call this after the list contents change. When the setting is on, the banner has not been
     * removed and the list is non-empty, it puts back exactly one banner row at the head.
     */
    public void notifyAdapterChanges(){
        if (discoveryBanner && isShowBanner) {
            if (list != null && list.size() > 0) {
                Feed feed = new Feed();
                feed.setBanner(true);
                // A head banner is swapped for a fresh Feed, so at most one is kept at index 0.
                // Only the head is checked, and an empty list gets no banner.
                if (list.get(0).isBanner()) {
                    list.remove(0);
                    list.add(0, feed);
                }else{
                    list.add(0, feed);
                }
            }
            // Both branches refresh all rows; only the banner re-insertion depends on the flags.
            notifyDataSetChanged();
        }else{
            notifyDataSetChanged();
        }
    }

    /**
     * Returns false only when the list holds exactly one item and that item is a banner. Because
     * && binds tighter than ||, a null list, an empty list, or any list of two or more returns
     * true. For example, [banner] gives false, while [banner, video] and [] both give true.
     */
    public boolean isVideosAvailable(){
        if(list == null || (list != null && list.size()!=1 || !list.get(0).isBanner())){
            return true;
        }
        return false;
    }

    /**
     * Holder for a video tile. The avatar view is hidden at creation and given a placeholder
     * drawable, and binding never changes it.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {


        SimpleDraweeView thumb_image, userImage;
        TextView view_txt,  like_txt,  username;
        ImageView likeImage;

        public CustomViewHolder(View view) {
            super(view);
            thumb_image = (SimpleDraweeView) view.findViewById(com.hbb20.R.id.image);
            userImage = (SimpleDraweeView) view.findViewById(R.id.user_image);
            view_txt = (TextView) view.findViewById(R.id.views_count_txt);
            like_txt = (TextView) view.findViewById(R.id.likes_count_txt);
            username = (TextView) view.findViewById(R.id.username_txt);
            likeImage = (ImageView) view.findViewById(R.id.heart_like_iv);
            userImage.setVisibility(View.INVISIBLE);
            userImage.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.profile_parallax_avatar));
        }

        /**
         * The position is captured at bind time, so a click reports that position even if rows
         * later shift without being rebound.
         */
        public void bind(final int position, final Feed item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position, item, view);
                }
            });
        }
    }

    /**
     * Plain holder for the loader layout; binding only forces it visible.
     */
    private class LoadingHolder extends RecyclerView.ViewHolder {

        public LoadingHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the bound position, the bound Feed and the clicked view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, Feed item, View view);
    }
}
