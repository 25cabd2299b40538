/*
 * Adapter for a RecyclerView of feed posts in which each row fills the whole list area.
 * getItemViewType picks an image layout when the first media entry is a PNG and a video layout
 * otherwise, and onCreateViewHolder inflates the matching view. onBindViewHolder loads images with
 * Glide and Picasso, fills the user, sound, description and counter texts, and wires every
 * tappable part through CustomViewHolder.bind to a single OnItemClickListener. The list belongs to
 * the caller: the mutator methods change its entries in place and then ask the RecyclerView to
 * redraw.
 */
package com.dradetra.musictok.WatchVideos

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.ui.PlayerView
import com.dradetra.musictok.SimpleClasses.Functions
import com.lordato.data.SessionHandler
import com.lordato.layouts.LinkableTextView
import com.lordato.model.EndorsementListingModel
import com.lordato.model.svf.response.Feed
import com.lordato.utils.Utils
import com.lordato.view.R
import com.squareup.picasso.Picasso

/**
 * dataList is the caller's list, so changes made here show up there too. Several methods
 * force-unwrap it, so a null list makes those methods throw.
 */
class WatchVideoSPAdapter(var context: Context?, private val dataList: ArrayList<Feed>?, private val listener: OnItemClickListener) : RecyclerView.Adapter<WatchVideoSPAdapter.CustomViewHolder>() {
    /**
     * View type for image posts. Every other post gets the default type from the base adapter.
     */
    private val IMAGE_POST = 2

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewtype: Int): CustomViewHolder {
        var view: View

        if (viewtype == IMAGE_POST)
        {
            // Inflating without a parent drops the root layout params from the XML, which is why
            // they are set again below.
            view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_watch_image_layout, null)
        }
        else
        {
            view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_watch_layout, null)
        }

        // Both dimensions match the parent, so each row takes up the full RecyclerView and shows
        // one post per screen.
        view.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        return CustomViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Throws if the adapter was built with a null list.
        return dataList!!.size
    }

    override fun getItemViewType(position: Int): Int {
        if (dataList != null) {
            // Only an exact "image/png" mimetype on the first media entry counts. For example,
            // "image/jpeg" or an empty media list falls through to the default type and gets the
            // video layout.
            if (dataList[position].media?.getOrNull(0) != null &&
                    dataList[position].media?.get(0)?.mimetype?.isEmpty() == false &&
                            dataList[position].media?.get(0)?.mimetype == "image/png")
            {
                return IMAGE_POST
            }
        }

        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: CustomViewHolder, i: Int) {
        val dataSet = dataList?.get(i)
        // The holder is kept out of the recycle pool, so a view bound here is not handed to
        // another position while this flag stays false.
        holder.setIsRecyclable(false)
        if (dataSet != null) {
            if (dataSet.media != null) {
                // Every step below sits inside this try. The first exception, such as a null user
                // or a null isLiked hitting !!, stops the rest of the binding for this row and
                // leaves the remaining views as they were.
                try {
                    if (getItemViewType(i) == IMAGE_POST)
                    {
                        // Loads the full image at the first media URL into postImageView. The
                        // listener records the outcome on the Feed item through progress.
                        Glide.with(context!!).load(dataSet.media!![0].url)
                            .addListener(object : RequestListener<Drawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Returning true tells Glide the failure is handled, so no
                                    // error drawable is set on the target. progress 0 marks the
                                    // item as not loaded.
                                    dataSet.progress = 0
                                    return true
                                }

                                override fun onResourceReady(
                                    resource: Drawable?,
                                    model: Any?,
                                    target: Target<Drawable>,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Returning false lets Glide go on and put the drawable into
                                    // the ImageView. progress 1 marks the item as loaded.
                                    dataSet.progress = 1
                                    return false
                                }
                            })
                            .into(holder.postImageView!!)
                    }
                    else
                    {
                        // Video posts only get a thumbnail as a still image. Without a thumbnail
                        // the image view is left untouched.
                        if (dataSet.media!![0].thumbnail != null)
                        {
                            Glide.with(context!!)
                                .load(dataSet.media!![0].thumbnail)
                                .addListener(object : RequestListener<Drawable> {
                                    override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any?,
                                        target: Target<Drawable>?,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        // The failure is marked handled so Glide sets nothing on
                                        // the target. Unlike the image branch, no progress flag is
                                        // written here.
                                        return true
                                    }

                                    override fun onResourceReady(
                                        resource: Drawable?,
                                        model: Any?,
                                        target: Target<Drawable>,
                                        dataSource: DataSource?,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        return false
                                    }
                                })
                                .into(holder.postImageView!!)
                        }
                    }

                    // Click listeners are attached before the texts are filled, so they are in
                    // place even if a later step throws.
                    holder.bind(i, dataSet, listener)

                    // A non-empty spUserName is shown with a leading "@". Otherwise firstName is
                    // shown as it is.
                    if (dataSet.user?.spUserName?.isNullOrEmpty() == false)
                    {
                        holder.username?.text = "@" + dataSet.user!!.spUserName
                    }
                    else
                    {
                        holder.username?.text = dataSet.user!!.firstName
                    }

                    if (dataSet.sound != null && dataSet.sound!!.title != null && dataSet.sound!!.title != "")
                    {
                        holder.sound_name!!.text = dataSet.sound!!.title
                    }
                    else
                    {
                        // With no sound title, the row shows "original sound - " plus the first
                        // name. The first name and 12 are also passed to
                        // Utils.setSectionOfTextSize.
                        holder.sound_name!!.text = (Utils.setSectionOfTextSize("original sound - " + dataSet.user!!.firstName, dataSet.user!!.firstName, 12))
                    }

                    // There are three cases. Another user who is trusted shows "Following",
                    // another user who is not trusted shows "Follow", and the logged-in user's own
                    // post hides the button.
                    if (dataSet.user!!.userId != SessionHandler.getLoggedUserId() && dataSet.user?.isTrusted!!) {
                        holder.tvFollow?.visibility=View.VISIBLE
                        holder.tvFollow?.text="Following"
                    }
                    else if (dataSet.user!!.userId != SessionHandler.getLoggedUserId() && !dataSet.user?.isTrusted!!)
                    {
                        holder.tvFollow?.visibility=View.VISIBLE
                        holder.tvFollow?.text="Follow"
                    }
                    else
                    {
                        holder.tvFollow?.visibility=View.GONE
                    }

                    if (holder.sound_name != null) {
                        // An ellipsized marquee TextView only scrolls while it is selected.
                        holder.sound_name!!.isSelected = true
                    }

                    // A null description throws here through !! and is caught by the outer try.
                    if (dataSet.description?.isEmpty()!!)
                    {
                        holder.desc_txt?.visibility = View.GONE
                    }
                    else
                    {
                        // The context is cast to Activity, so the adapter needs an Activity
                        // context for descriptions to render.
                        holder.desc_txt?.makeSVFSpannableString(context as Activity?, dataSet, true)
                    }

                    // The avatar is center-cropped to 100 by 100 pixels, with a placeholder shown
                    // while it loads.
                    Picasso.get().load(dataSet.user!!.fileName)
                            .centerCrop()
                            .placeholder(context?.resources!!.getDrawable(R.drawable.profile_parallax_avatar))
                            .resize(100, 100)
                            .into(holder.user_pic)


                    Picasso.get().load(dataSet.sound?.media?.thumbnail)
                            .centerCrop()
                            .placeholder(context?.resources!!.getDrawable(R.drawable.svf_music_placeholder))
                            .resize(100, 100)
                            .into(holder.sound_image)



                    // A liked post gets the red heart and any other post the white one. like_image
                    // may be absent from a layout, hence the null checks.
                    if (dataSet.isLiked!!) {
                        if (holder.like_image != null)
                            holder.like_image!!.setImageDrawable(context?.resources!!.getDrawable(R.drawable.ic_red_like))
                    } else {
                        if (holder.like_image != null)
                            holder.like_image!!.setImageDrawable(context?.resources!!.getDrawable(R.drawable.ic_white_like))
                    }
                    // Each count is turned into a string and passed through Functions.GetSuffix
                    // before it is displayed.
                    holder.like_txt?.text = Functions.GetSuffix(dataSet.likeCount.toString())
                    holder.comment_txt?.text = Functions.GetSuffix(dataSet.commentsCount.toString())
                    holder.share_txt?.text = Functions.GetSuffix("" + dataSet.shareCount)

                } catch (ex: Exception) {
                    ex.toString()
                }

            }
        }
    }

    /**
     * Appends the item at the end and redraws every row.
     */
    fun addItem(feed: Feed) {
        dataList?.add(feed)
        notifyDataSetChanged()
    }

    /**
     * Inserts at positon and shifts later items down by one. The entry already at that index is
     * kept, not replaced.
     */
    fun updateItem(positon: Int, feed: Feed?) {
        dataList!!.add(positon, feed!!)
        notifyDataSetChanged()
    }

    fun remove(data: Feed?) {
        // indexOf gives -1 when the item is absent, and the check below turns that case into a
        // no-op.
        val position = dataList?.indexOf(data)!!
        if (position > -1 ) {
            dataList?.removeAt(position)
            // Only the removed row is announced, so the RecyclerView can animate it. Later rows
            // then report their new positions through bindingAdapterPosition.
            notifyItemRemoved(position)
        }
    }

    /**
     * isTrusted decides whether the next bind shows Follow or Following. All rows are redrawn
     * afterwards.
     */
    fun setUserTrusted(position: Int, isTrusted: Boolean)
    {
        dataList!![position].user?.isTrusted=isTrusted
        notifyDataSetChanged()
    }

    /**
     * Copies the four description fields from an EndorsementListingModel onto the Feed at position
     * and leaves its other fields as they are.
     */
    fun updateDescription(position: Int, feed: EndorsementListingModel) {
        dataList!![position].description = feed.description
        dataList!![position].descriptionEncoded = feed.descriptionEncoded
        dataList!![position].mentions = feed.mentions
        dataList!![position].hashTags = feed.hashTags
        notifyDataSetChanged()
    }

    fun updateShareCount(position: Int) {
        // Adds one to shareCount. The new value appears after the full redraw.
        dataList!![position].shareCount = dataList!![position].shareCount.plus(1)
        notifyDataSetChanged()
    }

    /**
     * One callback serves every tappable part, and callers tell taps apart by the view passed in.
     */
    interface OnItemClickListener {
        fun onItemClick(positon: Int, item: Feed, view: View)
    }

    /**
     * Each view reference is looked up once per holder. Any id missing from the inflated layout
     * stays null, which is why binding uses ?. throughout.
     */
    inner class CustomViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var playerview: PlayerView? = view.findViewById(R.id.playerview)
        var postImageView: ImageView? = view.findViewById(R.id.post_imageview)
        var username: TextView? = view.findViewById(R.id.username)
        var user_pic: ImageView? = view.findViewById(R.id.user_pic)
        var sound_name: TextView? = view.findViewById(R.id.sound_name)
        var tvFollow: TextView? = view.findViewById(R.id.tvFollow)
        var sound_image: ImageView? = view.findViewById(R.id.sound_image)
        var varified_btn: ImageView? = view.findViewById(R.id.varified_btn)

        var like_layout: LinearLayout? = view.findViewById(R.id.like_layout)
        var like_image: ImageView? = view.findViewById(R.id.like_image)
        var like_txt: TextView? = view.findViewById(R.id.like_txt)

        var comment_layout: LinearLayout? = view.findViewById(R.id.comment_layout)
        var comment_image: ImageView? = view.findViewById(R.id.comment_image)
        var comment_txt: TextView? = view.findViewById(R.id.comment_txt)

        var desc_txt: LinkableTextView? = view.findViewById(R.id.desc_txt)

        var sound_image_layout: LinearLayout? = view.findViewById(R.id.sound_image_layout)
        var shared_layout: LinearLayout? = view.findViewById(R.id.shared_layout)
        var share_txt: TextView? = view.findViewById(R.id.share_txt)


        /**
         * A tap reports the row's current position (bindingAdapterPosition), not the one it was
         * bound at, so rows that moved after a removal report their new index.
         */
        fun bind(postion: Int, item: Feed, listener: OnItemClickListener) {

            itemView.setOnClickListener {
                listener.onItemClick(bindingAdapterPosition, item, it)
            }

            user_pic?.setOnClickListener {
                listener.onItemClick(bindingAdapterPosition, item, it)
            }

            username?.setOnClickListener {
                listener.onItemClick(bindingAdapterPosition, item, it)
            }

            like_layout?.setOnClickListener {
                listener.onItemClick(bindingAdapterPosition, item, it)
            }

            comment_layout?.setOnClickListener {
                listener.onItemClick(bindingAdapterPosition, item, it)
            }

            shared_layout?.setOnClickListener {
                listener.onItemClick(bindingAdapterPosition, item, it)
            }

            sound_image_layout?.setOnClickListener {
                listener.onItemClick(bindingAdapterPosition, item, it)
            }

            tvFollow?.setOnClickListener {
                listener.onItemClick(bindingAdapterPosition, item, it)
            }

        }
    }


}
