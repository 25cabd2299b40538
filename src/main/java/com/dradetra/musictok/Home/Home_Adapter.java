/*
 * Feeds a vertical list of full-size post rows from a list of Feed objects, choosing an image
 * layout or a video-thumbnail layout per row from the first media entry's MIME type.
 * onCreateViewHolder inflates the chosen layout and onBindViewHolder fills it with user, sound,
 * description, image and counter data. Image rows also report a finished image load to the
 * listener and may queue a view count. Every tap is sent to one OnItemClickListener with the
 * tapped view, and the mutator methods change the shared list in place and then redraw all rows.
 */
package com.dradetra.musictok.Home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dradetra.musictok.SimpleClasses.Functions;
import com.lordato.data.SPImageDownloadHandler;
import com.lordato.data.SessionHandler;
import com.lordato.layouts.LinkableTextView;
import com.lordato.model.svf.response.Feed;
import com.lordato.service.ViewCountManager;
import com.lordato.utils.Utils;
import com.lordato.view.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows are not recycled and are redrawn in full after any data change, so each bound row keeps the
 * position and Feed it was bound with.
 */
public class Home_Adapter extends RecyclerView.Adapter<Home_Adapter.CustomViewHolder> {

    /**
     * Used for Glide requests and resource lookups, and cast to Activity when a description is
     * bound, so it must be an Activity for descriptions to show.
     */
    public Context context;
    /**
     * The caller's list is stored, not copied, so changes made by this adapter are seen by the
     * caller and the reverse.
     */
    private ArrayList<Feed> dataList;
    private OnItemClickListener listener;
    /**
     * Only needs to differ from the default view type 0 returned by the superclass.
     */
    private static final int IMAGE_POST = 8;
    public Home_Adapter(Context context, ArrayList<Feed> dataList, OnItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view=null;
        // Inflating with a null root drops the layout params from the XML, so they are set below.
        if (viewType==IMAGE_POST){
          view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_home_layout, null);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_layout, null);
        }

        // Both dimensions are MATCH_PARENT, so each row fills the whole RecyclerView.
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return new CustomViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
       // Reads the first media entry, so every Feed needs at least one; a null MIME type or
       // "image/png" gives IMAGE_POST, while "video/mp4" gives the default type 0.
       if (dataList.get(position).getMedia().get(0).getMimetype()!=null && !dataList.get(position).getMedia().get(0).getMimetype().equalsIgnoreCase("image/png")){
           return super.getItemViewType(position);
       }else{
           return IMAGE_POST;
       }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final Home_Adapter.CustomViewHolder holder, @SuppressLint("RecyclerView") final int i) {
        Feed object = dataList.get(i);
        // The holder is kept out of the recycling pool, so the position and Feed captured by its
        // click listeners stay tied to this row.
        holder.setIsRecyclable(false);
          // Any exception in the binding below is logged, and a failing step leaves the rest of
          // that row unbound.
          try
          {
              // Image posts load the full image URL, other posts only the thumbnail.
              if (getItemViewType(i)==IMAGE_POST){
                  Glide.with(context)
                          .load(object.getMedia().get(0).getUrl())
                          .addListener(new RequestListener<Drawable>() {
                              @Override
                              public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                  // Returning false lets Glide carry on with its own failure
                                  // handling for the target.
                                  return false;
                              }

                              @Override
                              public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                  // The listener hears of the row only once the image is actually
                                  // ready, not at bind time.
                                  listener.onImageLoaded(i,object);
                                  //Queue a view count for posts of other users
                                  if (!object.getUser().getUserId().equalsIgnoreCase(SessionHandler.INSTANCE.getLoggedUserId())) {
                                      ViewCountManager.getViewCountManagerInstance().pushToQueue(object);
                                  }
                                  Log.e("rx timer","called");
                                  // Returning false lets Glide put the drawable into postImageView
                                  // itself.
                                  return false;
                              }
                          }).into(holder.postImageView);
              }else{
                  Glide.with(context)
                          .load(object.getMedia().get(0).getThumbnail())
                          .into(holder.postImageView);
              }
              // Attach click listeners
              holder.bind(i, object, listener);
            // The user's trusted flag decides the follow label: another user's trusted post sets
            // "Following" and ends hidden, another user's untrusted post shows "Follow", and the
            // logged-in user's own post hides the button.
            if (!object.getUser().getUserId().equalsIgnoreCase(SessionHandler.INSTANCE.getLoggedUserId()) && object.getUser().isTrusted()){
                holder.tvFollow.setVisibility(View.VISIBLE);
                holder.tvFollow.startAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_in));
                holder.tvFollow.setText("Following");
                holder.tvFollow.startAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_out));
                holder.tvFollow.setVisibility(View.GONE);
            } else if (!object.getUser().getUserId().equalsIgnoreCase(SessionHandler.INSTANCE.getLoggedUserId()) && !object.getUser().isTrusted()){
                holder.tvFollow.setVisibility(View.VISIBLE);
                holder.tvFollow.startAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_in));
                holder.tvFollow.setText("Follow");
                holder.tvFollow.startAnimation(AnimationUtils.loadAnimation(context, R.anim.zoom_out));
            } else{
                holder.tvFollow.setVisibility(View.GONE);
            }
            // Shows "@" plus the SP username when it is present, and the first name otherwise.
            if (object.getUser().getSpUserName() != null && !object.getUser().getSpUserName().isEmpty()){
                holder.username.setText("@"+object.getUser().getSpUserName());
            }else{
                holder.username.setText(object.getUser().getFirstName());
            }
            // With no sound title, the label becomes "original sound - " plus the first name, and
            // the helper is given the name and the size 12.
            if (object.getSound()!=null && object.getSound().getTitle()!= null && !object.getSound().getTitle().equals("")){
                holder.sound_name.setText(object.getSound().getTitle());
            }else{
                holder.sound_name.setText(Utils.setSectionOfTextSize("original sound - "+object.getUser().getFirstName(),object.getUser().getFirstName(),12));
            }
            // Selection lets a TextView that uses marquee ellipsizing scroll its text.
            holder.sound_name.setSelected(true);
            // A null or empty description hides the text view, since makeSVFSpannableString is
            // only called for a non-empty one.
            if (object.getDescription()!=null && !object.getDescription().isEmpty()) {
                holder.desc_txt.makeSVFSpannableString((Activity) context, object, true);
            }else
            {
                holder.desc_txt.setVisibility(View.GONE);
            }
            // Avatar is cropped to 100 by 100 pixels and shows a placeholder while loading.
            Picasso.get()
                    .load(object.getUser().getFileName())
                    .centerCrop()
                    .placeholder(context.getResources().getDrawable(R.drawable.profile_parallax_avatar))
                    .resize(100, 100)
                    .into(holder.user_pic);
              // Without a sound or sound media, sound_image keeps whatever the layout gives it.
              if (object.getSound() != null && object.getSound().getMedia() != null) {
                  Picasso.get()
                          .load(object.getSound().getMedia().getThumbnail())
                          .centerCrop()
                          .placeholder(context.getResources().getDrawable(R.drawable.svf_music_placeholder))
                          .resize(100, 100)
                          .into(holder.sound_image);
              }

            if(object.isLiked())
            {
                holder.like_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_red_like));
            }
            else
            {
                holder.like_image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_white_like));
            }
            // Counts are turned into strings before being formatted by Functions.GetSuffix.
            holder.like_txt.setText(Functions.GetSuffix(object.getLikeCount()+""));

            holder.comment_txt.setText(Functions.GetSuffix(object.getCommentsCount()+""));

            String count=Functions.GetSuffix(object.getShareCount()+"");
            holder.share_txt.setText(count);


        } catch (Exception e) {
            // A failure at any step stops the binding of that row, leaving the later views as
            // inflated.
            Log.e("Home_Adapter", "Failed to bind feed item at position " + i, e);
        }

    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so no download is started for either.
     */
    private void downloadImage(String url, ImageView imageView) {
        context.getResources().getDisplayMetrics();

        if (!TextUtils.isEmpty(url)) {
            SPImageDownloadHandler.INSTANCE.profileImageDownload(url, 0, imageView, 0, 0);
        }
    }

    /**
     * Serves both row layouts, so a view id that a layout lacks leaves its field null.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView tvFollow;
        TextView username;
        ImageView user_pic;
        ImageView sound_image;
        ImageView varified_btn;
        TextView sound_name;
        LinearLayout like_layout;
        ImageView like_image;
        TextView like_txt;
        LinkableTextView desc_txt;
        LinearLayout comment_layout;
        ImageView comment_image;
        TextView comment_txt;

        LinearLayout sound_image_layout;

        LinearLayout shared_layout;
        TextView share_txt;
        ImageView postImageView;
        public CustomViewHolder(View view) {
            super(view);

            tvFollow = view.findViewById(R.id.tvFollow);
            username = view.findViewById(R.id.username);
            user_pic = view.findViewById(R.id.user_pic);
            sound_name = view.findViewById(R.id.sound_name);
            sound_image = view.findViewById(R.id.sound_image);
            varified_btn = view.findViewById(R.id.varified_btn);
            like_layout = view.findViewById(R.id.like_layout);
            like_image = view.findViewById(R.id.like_image);
            like_txt = view.findViewById(R.id.like_txt);
            desc_txt = view.findViewById(R.id.desc_txt);
            comment_layout = view.findViewById(R.id.comment_layout);
            comment_image = view.findViewById(R.id.comment_image);
            comment_txt = view.findViewById(R.id.comment_txt);
            sound_image_layout = view.findViewById(R.id.sound_image_layout);
            shared_layout = view.findViewById(R.id.shared_layout);
            share_txt = view.findViewById(R.id.share_txt);
            postImageView= view.findViewById(R.id.post_imageview);

        }

        /**
         * Captures the position and Feed at bind time, and every handler passes them together with
         * the tapped view.
         */
        public void bind(final int postion, final Feed item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(postion, item,v);
                }
            });

            user_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(postion, item,v);
                }
            });

            username.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(postion, item,v);
                }
            });

            like_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(postion, item,v);
                }
            });

            comment_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(postion, item,v);
                }
            });

            shared_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(postion, item,v);
                }
            });

            sound_image_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(postion, item,v);
                }
            });
             tvFollow.setOnClickListener(view -> {
                    listener.onItemClick(postion, item,view);

             });
        }

    }

    /**
     * onItemClick is called for every tap inside a row, and onImageLoaded once an image post's
     * picture is ready.
     */
    public interface OnItemClickListener {

        void onItemClick(int position, Feed item,View view);
        void onImageLoaded(int position, Feed item);
    }

    /**
     * Appends to the end of the list and redraws every row, not just the new one.
     */
    public void addItem(Feed object) {
        dataList.add(object);
        notifyDataSetChanged();
    }

    /**
     * Does nothing when checkStatus is false; when true it flips the user's trusted flag, so true
     * becomes false and false becomes true.
     */
    public void setUserTrusted(int i, boolean checkStatus)
    {
        if (checkStatus) {
            Feed feed = dataList.get(i);
            feed.getUser().setTrusted(!feed.getUser().isTrusted());
            // Sets the same object back into the list, since the change was already made on it.
            dataList.set(i, feed);
            notifyDataSetChanged();

        }
    }

    /**
     * Sets the trusted flag to checkStatus directly, unlike setUserTrusted, and then redraws all
     * rows.
     */
    public void persistUserData(int i, boolean checkStatus)
    {
            Feed feed = dataList.get(i);
            feed.getUser().setTrusted(checkStatus);
            dataList.set(i, feed);
            notifyDataSetChanged();
}

    /**
     * Adds one to the stored share count, so 4 becomes 5 and the bound label shows the new value
     * on redraw.
     */
    public void updateShareCount(int pos) {
        Feed feed = dataList.get(pos);
        feed.setShareCount(dataList.get(pos).getShareCount()+1);
        notifyDataSetChanged();

    }
}
