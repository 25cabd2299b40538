/*
 * Turns a list of Feed items into RecyclerView rows: a loader layout for items flagged as loading
 * and a video tile for everything else. Binding first resets the tile's image, then fills the
 * username, like and view counts, like icon, and a GIF or static thumbnail from the first media
 * entry. It also installs a click listener that forwards the position and item to the caller's
 * listener. Items without media get blank texts, no image and no click handling.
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
import com.lordato.model.svf.response.Feed;
import com.lordato.view.R;

import java.util.ArrayList;

public class HashtagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    protected DisplayMetrics displayMetrics;
    public Context context;
    private ArrayList<Feed> list;
    private OnItemClickListener listener;
    /**
     * View type for loader rows; tiles use the base class default of 0.
     */
    public static final int LOADER = 2;
    private int spanCount = 2;


    /**
     * The list is stored by reference and never edited here, so the caller must call the notify
     * methods after changing it.
     */
    public HashtagAdapter(Context context, ArrayList<Feed> list, OnItemClickListener listener, int spanCount) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.displayMetrics = context.getResources().getDisplayMetrics();
        this.spanCount = spanCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == LOADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loader_layout, parent, false);
            viewHolder = new LoadingHolder(view);
        }else{
            View view  = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_search_video_layout, null);
            viewHolder = new CustomViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position must hold a non-null Feed, since its loading flag is read without a
        // check.
        if (list.get(position).isLoading()) {
            return LOADER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
       if (getItemViewType(position) == LOADER) {
           LoadingHolder loadingVH = (LoadingHolder) holder;
           loadingVH.itemView.setVisibility(View.VISIBLE);
       } else {

           Feed model_data = list.get(position);
           // Clearing any pending Glide load and the image URI first keeps a recycled tile from
           // showing the previous item's picture. This holds when the new item has no media or its
           // image load throws.
           Glide.with(context).clear(((CustomViewHolder) holder).thumb_image);
           ((CustomViewHolder) holder).thumb_image.setImageURI((Uri) null);
           // A row without media gets empty texts, no image and no click listener.
           if(model_data.getMedia()!=null) {
               // The name shows as "@" plus the handle when the handle is non-empty; otherwise the
               // first name is shown with no prefix.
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

               try {
                   // A GIF is preferred and loaded with Glide, using the static thumbnail as its
                   // preview. Otherwise the thumbnail URI is set directly. With neither, the image
                   // stays empty.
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
                   // The error is only swallowed. The tile keeps the image cleared above, and the
                   // click binding below still runs.
                   e.getMessage();
               }

               ((CustomViewHolder)holder).bind(position, model_data, listener);
           } else {
               ((CustomViewHolder)holder).username.setText("");
               ((CustomViewHolder)holder).like_txt.setText("");
               ((CustomViewHolder)holder).view_txt.setText("");
               // Removing the listener stops a recycled tile from keeping a previous item's click
               // handler.
               holder.itemView.setOnClickListener(null);
           }
       }

    }

    /**
     * Holder for a video tile. The avatar view is hidden and given a placeholder drawable at
     * creation, and binding never changes it.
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
