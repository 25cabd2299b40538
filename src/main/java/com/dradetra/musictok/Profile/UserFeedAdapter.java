/*
 * Binds a list of Feed items into a RecyclerView grid of fixed-ratio tiles, and shows a loader row
 * for any item whose isLoading() is true. getItemViewType picks the holder kind, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then sizes each tile from the
 * screen width and span count, loads its image with Glide, and fills in the description, the like
 * icon and the counts. The list is held by reference, so whoever owns it must change its items and
 * then notify this adapter. Row clicks reach the OnItemClickListener with the holder's current
 * adapter position.
 */
package com.dradetra.musictok.Profile;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dradetra.musictok.SimpleClasses.Functions;
import com.lordato.layouts.LinkableTextView;
import com.lordato.model.svf.response.Feed;
import com.lordato.view.R;

import java.util.ArrayList;

public class UserFeedAdapter extends RecyclerView.Adapter<ViewHolder> {

    public Context context;
    /**
     * This is the caller's list instance, not a copy, so changes the owner makes show up here once
     * the adapter is notified.
     */
    private ArrayList<Feed> dataList;
    private OnItemClickListener listener;
    /**
     * Used only to derive the tile height in onBindViewHolder, so it needs to match the column
     * count of the layout manager.
     */
    private int spanCount = 2;
    /**
     * When false, a tile loads the first media's getGif() source with getThumbnail() as a preview
     * request; when true, it loads the first media's getUrl() instead.
     */
    boolean isToShowThumb=false;
    /**
     * View type for loader items; it differs from the 0 the base adapter returns for every other
     * item.
     */
    public static final int SHOWLOADER = 2;

    /**
     * Captured once in the constructor, so tile heights follow the screen width at the time the
     * adapter was created.
     */
    protected DisplayMetrics displayMetrics;

    public UserFeedAdapter(Context context, ArrayList<Feed> list, OnItemClickListener listener, int spanCount, boolean isToShowThumb) {
        this.context = context;
        this.dataList = list;
        this.listener = listener;
        displayMetrics = context.getResources().getDisplayMetrics();
        this.spanCount =spanCount;
        this.isToShowThumb = isToShowThumb;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        if (viewType == SHOWLOADER) {
            View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.loader_layout, parent, false);
            viewHolder = new LoadingHolder(loadingView);
        } else {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myvideo_layout, parent, false);
            // Replaces the inflated params so the tile fills its cell's width; the height given
            // here is overwritten on every bind.
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            viewHolder = new CustomViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Dereferences the item, so every position must hold a non-null Feed, placeholder rows
        // included.
        if (dataList.get(position).isLoading()) {
            return SHOWLOADER;
        }
        return super.getItemViewType(position);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {

        final Feed model = dataList.get(position);
        // Keeps this holder out of the recycled pool, so a later bind never gets a view still
        // carrying another item's image, visibility or click listener.
        viewHolder.setIsRecyclable(false);

        if (getItemViewType(position) == SHOWLOADER) {
            ((LoadingHolder) viewHolder).itemView.setVisibility(View.VISIBLE);
        } else {

            ViewGroup.LayoutParams params= viewHolder.itemView.getLayoutParams();

            // Division happens in integers before the float multiply: width 1080 with span 2 gives
            // 540, times 1.4 gives a tile height of 756 pixels.
            params.height=  (int) ((displayMetrics.widthPixels  / spanCount)* 1.4F );

            viewHolder.itemView.setLayoutParams(params);

            // Any failure here is swallowed, and the click listener below is still attached.
            try{

                // With no media, neither image branch runs and the tile keeps only the layout's
                // own image.
                if(!model.getMedia().isEmpty() && !isToShowThumb) {
                    // This request is shown as a thumbnail while the main source is still loading.
                    RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(model.getMedia().get(0).getThumbnail());

                    Glide.with(context)
                            .load(model.getMedia().get(0).getGif())
                            .thumbnail(thumbnailRequest)
                            .placeholder(context.getResources().getDrawable(R.drawable.tiles_placeholder))
                            .centerCrop()
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false from both callbacks lets Glide carry on with
                                    // its default handling of the target.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }

                            })
                            .into(((CustomViewHolder) viewHolder).thumb_image);

                }
                else if(!model.getMedia().isEmpty()){
                    // An empty or null URL skips loading entirely rather than handing Glide an
                    // empty model.
                    if(model.getMedia().get(0).getUrl()!=null && !model.getMedia().get(0).getUrl().equals(""))
                    {
                        Glide.with(context)
                                .load( model.getMedia().get(0).getUrl())
                                .centerCrop()
                                .into(((CustomViewHolder) viewHolder).thumb_image);
                    }
                }

                if(model.getDescription()!=null && !model.getDescription().isEmpty()){
                    // The spannable text needs an Activity; any other context falls back to plain
                    // description text.
                    if(context instanceof Activity) {
                        ((CustomViewHolder) viewHolder).descriptionTextView.makeSVFSpannableString((Activity)context, model, false);
                    } else {
                        ((CustomViewHolder) viewHolder).descriptionTextView.setText(model.getDescription());
                    }

                    ((CustomViewHolder) viewHolder).descriptionTextView.setClickable(false);
                }
                else{
                    ((CustomViewHolder) viewHolder).descriptionTextView.setVisibility(View.GONE);
                }
                if(model.isLiked()) {
                    ((CustomViewHolder) viewHolder).imageView.setImageResource(R.drawable.ic_red_like);
                }
                else{
                    ((CustomViewHolder) viewHolder).imageView.setImageResource(R.drawable.ic_white_heart);
                }

                ((CustomViewHolder) viewHolder).view_txt.setText(String.valueOf(model.getLikeCount()));
                // The like count is shown raw, while the view count is passed through
                // Functions.GetSuffix as a string.
                String view_txt = Functions.GetSuffix(String.valueOf(model.getViews()));
                ((CustomViewHolder) viewHolder).view_view_txt.setText(view_txt);

            }
            catch (Exception e){}

            ((CustomViewHolder) viewHolder).bind(position, model, listener);
        }


    }

    /**
     * Receives the live adapter position, the item bound to the row and the clicked view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, Feed item, View view);
    }


    /**
     * Wraps the loader layout and binds nothing; onBindViewHolder only makes it visible.
     */
    private class LoadingHolder extends RecyclerView.ViewHolder {
        public LoadingHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * CUSTOM VIEW HOLDER CLASS TO KEEP REFERENCES TO UI ELEMENTS
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView thumb_image;
        ImageView imageView;
        TextView view_txt;
        TextView view_view_txt;
        LinkableTextView descriptionTextView;

        public CustomViewHolder(View view) {
            super(view);

            // All five lookups expect ids inside item_myvideo_layout; any missing id leaves its
            // field null.
            thumb_image = view.findViewById(R.id.thumb_image);

            view_txt = view.findViewById(R.id.likes_count_txt);
            descriptionTextView = view.findViewById(R.id.desc_txt);
            view_view_txt = view.findViewById(R.id.views_count_txt);
            imageView = view.findViewById(R.id.heart_like_iv);

        }

        /**
         * The position is read from the adapter when the row is clicked.
         */
        public void bind(final int position, final Feed model,final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentPosition = getAdapterPosition();
                    // NO_POSITION is returned while the holder has been removed or a layout is
                    // pending, and such clicks are dropped.
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        listener.onItemClick(currentPosition, model, v);
                    }
                }
            });
        }
    }






}
