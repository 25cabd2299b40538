/*
 * Shows a list of user profiles in a RecyclerView, using one of two row layouts for the whole list
 * depending on the trustedFilter given at construction. Row taps go to the MyClickListener set
 * through SetOnItemClickListener, and action-button taps go to the ClickListenerFollower passed
 * in. The adapter keeps a mutable list reference: updateList replaces it, and addNextPage appends
 * to it. Each change rebinds every row through notifyDataSetChanged.
 */
package com.lordato.adapters

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lordato.data.SPImageDownloadHandler
import com.lordato.data.SessionHandler
import com.lordato.dialog.UserInfoDialog
import com.lordato.layouts.FancyDrawableButton
import com.lordato.listener.MyClickListener
import com.lordato.model.UserProfileModel
import com.lordato.utils.KMNumberFormat
import com.lordato.utils.Utils
import com.lordato.view.R
import com.squareup.picasso.Picasso

class FollowerRecyclerAdapter(private val activity: Activity, private var modelList: ArrayList<UserProfileModel>?, private val trustedFilter: Int, private val clickListenerFollower: ClickListenerFollower) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mItemClickListener: MyClickListener? = null

    /**
     * Clears the current list object before swapping in the new one, so any other code holding the
     * old list also sees it emptied.
     */
    fun updateList(modelList: ArrayList<UserProfileModel>) {
        this.modelList!!.clear()
        this.modelList = modelList
        notifyDataSetChanged()
    }

    /**
     * Appends a page in place to the current list object and then rebinds everything rather than
     * notifying an inserted range.
     */
    fun addNextPage(modelList: ArrayList<UserProfileModel>) {
        this.modelList!!.addAll(modelList)
        notifyDataSetChanged()
    }

    /**
     * Matches rows by userId rather than object equality, returning the first such row's position,
     * or -1 when no row has that id.
     */
    fun indexOf(model: UserProfileModel): Int {
        for (model1 in modelList!!) {
            if (model1.userId == model.userId) {
                return modelList!!.indexOf(model1)
            }
        }
        return -1
    }

    // Filter 3 uses the featured-user layout; every other filter uses the row with an action button
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (trustedFilter == 3) {
            val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_recycler_feature_user_follower, viewGroup, false)
            holder = FeatureFollowerViewHolder(view)
        } else {
            val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_recycler_follower, viewGroup, false)
            holder = ViewHolder(view)
        }
        return holder
    }

    /**
     * Both branches read holder.adapterPosition instead of the position argument. Every view
     * property set in one case is set again in the other, so recycled rows don't keep a previous
     * user's state.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (trustedFilter == 3) {

            val model = getItem(holder.adapterPosition)

            (holder as FeatureFollowerViewHolder).categoryTextView.visibility = View.GONE
            holder.userName.text = model.firstName
            // The follower count is formatted by KMNumberFormat and followed by the localized
            // followers label.
            holder.followerTextView.text = String.format("%s %s", KMNumberFormat.formatNumbers(model.followersCount.toLong()), activity.getString(R.string.followers_text))

            // The category was hidden just above and is shown again only when a category name
            // exists.
            if (model.category != null && model.category!!.name != null) {
                holder.categoryTextView.visibility = View.VISIBLE
                holder.categoryTextView.text = model.category?.name
            }

            // TextUtils.isEmpty treats null as empty, so a missing file name loads the placeholder
            // avatar through Picasso at the same size, replacing any image left from a recycled
            // row.
            if (!TextUtils.isEmpty(model.fileName)) {
                SPImageDownloadHandler.profileImageDownload(model.fileName, R.drawable.profile_parallax_avatar, holder.userImage, activity.resources.getDimensionPixelSize(R.dimen.margin_left_60), activity.resources.getDimensionPixelSize(R.dimen.margin_left_60))
            } else {
                Picasso.get().load(R.drawable.profile_parallax_avatar).resize(activity.resources.getDimensionPixelSize(R.dimen.margin_left_60), activity.resources.getDimensionPixelSize(R.dimen.margin_left_60)).into(holder.userImage)
            }

        } else {

            if (holder is ViewHolder) {
                val model = getItem(holder.adapterPosition)
                holder.userName.text = model.firstName

                // Filter 2 turns the button into an Unblock action that reports to onBlock.
                if (trustedFilter == 2) {

                    holder.actionButton.setText(activity.getString(R.string.unblock))
                    holder.actionButton.setBackgroundColor(ContextCompat.getColor(holder.actionButton.context, R.color.colorPrimary))
                    holder.actionButton.setTextColor(ContextCompat.getColor(holder.actionButton.context, R.color.button_bg_white_state))
                    // adapterPosition is read when the click happens, so the callback receives the
                    // row's current position even if rows shifted after binding.
                    holder.actionButton.setOnClickListener { v -> clickListenerFollower.onBlock(v, holder.adapterPosition) }

                } else {
                    // Already-trusted users get the outlined following style, and tapping opens
                    // the unfollow dialog, whose confirmation callback calls onFollow for this
                    // position.
                    if (model.isTrusted) {
                        holder.actionButton.setText(activity.getString(R.string.following_text))
                        holder.actionButton.setBorderColor(ContextCompat.getColor(holder.actionButton.context, R.color.colorPrimary))
                        holder.actionButton.setBorderWidth(Utils.convertDpToPixel(1f, holder.actionButton.context).toInt())
                        holder.actionButton.setBackgroundColor(ContextCompat.getColor(holder.actionButton.context, net.openid.appauth.R.color.white))
                        holder.actionButton.setTextColor(ContextCompat.getColor(holder.actionButton.context, R.color.button_state_selector_color))

                        holder.actionButton.setOnClickListener { UserInfoDialog.userUnfollowDialog(activity, modelList!![holder.adapterPosition]) { v -> clickListenerFollower.onFollow(v, holder.adapterPosition) } }

                    } else {
                        holder.actionButton.setText(activity.getString(R.string.follow_text))
                        // Resets the border to 0 because a recycled holder may still carry the 1dp
                        // border from a trusted row.
                        holder.actionButton.setBorderWidth(0)
                        holder.actionButton.setBackgroundColor(ContextCompat.getColor(holder.actionButton.context, R.color.colorPrimary))
                        holder.actionButton.setTextColor(ContextCompat.getColor(holder.actionButton.context, net.openid.appauth.R.color.white))
                        holder.actionButton.setOnClickListener { v -> clickListenerFollower.onFollow(v, holder.adapterPosition) }
                    }

                    // Hides the button on the logged-in user's own row.
                    if (model.userId == SessionHandler.getLoggedUserId()) {
                        holder.actionButton.visibility = View.GONE
                    } else {
                        holder.actionButton.visibility = View.VISIBLE
                    }
                }

                // Avatars here are 40dp converted to pixels, whereas the featured layout sizes
                // them with the margin_left_60 dimension.
                if (!TextUtils.isEmpty(model.fileName)) {
                    SPImageDownloadHandler.profileImageDownload(model.fileName, R.drawable.profile_parallax_avatar, holder.userImage, Utils.convertDpToPixel(40f, activity).toInt(), Utils.convertDpToPixel(40f, activity).toInt())
                } else {
                    Picasso.get().load(R.drawable.profile_parallax_avatar).resize(Utils.convertDpToPixel(40f, activity).toInt(), Utils.convertDpToPixel(40f, activity).toInt()).into(holder.userImage)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return modelList!!.size
    }

    fun SetOnItemClickListener(mItemClickListener: MyClickListener) {
        this.mItemClickListener = mItemClickListener
    }

    private fun getItem(position: Int): UserProfileModel {
        return modelList!![position]
    }


    /**
     * onFollow handles both a direct follow and a confirmed unfollow. The position passed is the
     * row's adapter position at click time.
     */
    interface ClickListenerFollower {
        fun onFollow(v: View, position: Int)

        fun onBlock(v: View, position: Int)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var userName: TextView
        internal var userImage: ImageView
        internal var actionButton: FancyDrawableButton

        init {
            userName = view.findViewById(R.id.trusted_name)
            userImage = view.findViewById(R.id.user_image)
            actionButton = view.findViewById(R.id.action_button)

            itemView.setOnClickListener {
                // Skips clicks while the holder has no adapter position, such as during a removal
                // animation.
                if (adapterPosition != -1) {
                    mItemClickListener!!.onItemClick(adapterPosition, itemView)
                }
            }
        }
    }

    inner class FeatureFollowerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var userName: TextView
        internal var userImage: ImageView
        internal var categoryTextView: TextView
        internal var followerTextView: TextView

        init {
            // Three of the view ids come from the com.garlaren.lordato.view R class, and the
            // category id comes from the adapter's own R import.
            userName = view.findViewById(com.garlaren.lordato.view.R.id.user_name_text_view)
            userImage = view.findViewById(com.garlaren.lordato.view.R.id.user_profile_image_view)
            categoryTextView = view.findViewById(R.id.channel_category_text_view)
            followerTextView = view.findViewById(com.garlaren.lordato.view.R.id.followers_text_view)

            itemView.setOnClickListener { mItemClickListener!!.onItemClick(adapterPosition, itemView) }
        }
    }


}
