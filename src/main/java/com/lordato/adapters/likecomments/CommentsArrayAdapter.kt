/*
 * Shows a list of comments in a RecyclerView, where each entry is either a footer loader row or a
 * comment row with author, time, like counter and either text or an attached image. The backing
 * ArrayList is shared by every method: getItemViewType picks the row kind, and onBindViewHolder
 * fills the row and wires its click handlers. Tapping like updates the row and the model right
 * away and then sends the request through likeComment. This adapter is passed to the controllers
 * as the CommentReceiverListener, so replies come back to OnDataReceived or OnError. Long-presses
 * on the user's own comments are forwarded to the callback given to setLongClickListener.
 */
package com.lordato.adapters.likecomments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lordato.adapters.FooterViewHolder
import com.lordato.analytics.FeedTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.animation.MaterialProgressBar
import com.lordato.data.SPImageDownloadHandler
import com.lordato.data.SessionHandler
import com.lordato.data.controller.PostCommentsController
import com.lordato.data.controller.ServicesCommentController
import com.lordato.layouts.CounterTextView
import com.lordato.layouts.DynamicHeightImageView
import com.lordato.layouts.LinkableTextView
import com.lordato.listener.CommentReceiverListener
import com.lordato.listener.MyClickListener
import com.lordato.model.CommentListingModel
import com.lordato.utils.Globel_Endorsement
import com.lordato.utils.Utils
import com.lordato.view.R
import com.lordato.view.imagegallery.ImageDetailActivity
import com.lordato.view.user.UserDetailActivity

/**
 * serviceType -1 selects the post comment controller and any other value selects the service
 * controller. mEventCommentLiked is passed to the like tracking event, and mIsReviewComments makes
 * profile navigation depend on the author's isNavigatable flag.
 */
class CommentsArrayAdapter(
    activity: Activity,
    private var mArrayList: ArrayList<CommentListingModel>,
    private val serviceType: Int,
    private var mEventCommentLiked: TrackingEventsKey,
    private val mIsReviewComments: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CommentReceiverListener {
    /**
     * The same activity is kept twice: as a Context for resources, inflation and intents, and as
     * an Activity for LinkableTextView.setCommentText.
     */
    private val mContext: Context = activity
    private val mActivity: Activity = activity
    private var mLongClickListener: MyClickListener? = null
    /**
     * Set to COMMENT_LIKE just before a like request is sent and cleared when a reply arrives in
     * OnDataReceived.
     */
    private var requestType: String? = null
    private val COMMENT_LIKE = "COMMENT_LIKE"

    /**
     * Only changes the list and does not notify the adapter, so the caller has to issue the
     * matching notify call.
     */
    fun remove(model: CommentListingModel) {
        mArrayList.remove(model)
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    /**
     * Linear search on the string id that returns the index of the first match, or -1 when none
     * matches; for ids ["a","b"], "b" gives 1.
     */
    fun getPositionById(commentId: String): Int {
        for (list in mArrayList) {
            if (list.id == commentId) {
                return mArrayList.indexOf(list)
            }
        }
        return -1
    }

    /**
     * Same search as getPositionById, but on the integer commentId; an empty list or no match
     * gives -1.
     */
    fun getPositionByCommentId(commentId: Int): Int {
        for (list in mArrayList) {
            if (list.commentId == commentId) {
                return mArrayList.indexOf(list)
            }
        }
        return -1
    }

    /**
     * No bounds check, so a position outside 0 until itemCount throws.
     */
    fun getItem(pos: Int): CommentListingModel {
        return mArrayList[pos]
    }

    /**
     * The reply data is ignored, because the counter and icon were already changed on tap; only
     * the pending request marker is reset.
     */
    override fun OnDataReceived(
        arraylistModel: List<CommentListingModel>,
        totalrecord: Int
    ) {
        if (requestType == COMMENT_LIKE) {
            requestType = ""
        }
    }

    /**
     * Failures are ignored, so a row keeps the like state and count that were set when it was
     * tapped.
     */
    override fun OnError() {}

    /*Method called when view holder is created either in scrolling or orientation*/
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        /*Check the view type to inflate loader layout*/
        return if (viewType == 10) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.list_footer_loader, parent, false)
            // The footer holder gets no binding; onBindViewHolder returns early for it.
            FooterViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.endorsement_comments_view, parent, false)
            ViewHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        /*Check the model type to identify the view type of the current item*/
        val model: CommentListingModel = mArrayList[position]
        // A model with type 10 is a loader placeholder entry. Every other model uses the default
        // view type from the superclass and is inflated as a comment row.
        return if (model.type == 10) {
            /*For footer loader view*/
            10
        } else {
            super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Footer rows carry no comment data, so nothing below applies to them.
        if (holder is FooterViewHolder) {
            /*No need to load any content for footer*/
            return
        }
        holder as ViewHolder
        val model = getItem(position)
        // The time is only written when a UTC time exists, and it is computed from localDate.
        // Otherwise a recycled row keeps its previous text.
        if (model.createdUTCDateTime != null) {
            holder.timeTextView.text = Utils.getDateStatus(model.localDate, mContext)
        }
        holder.userName.text = model.user!!.firstName
        holder.likeImageButton.visibility = View.VISIBLE
        holder.likesCount.visibility = View.VISIBLE
        var like = ""
        // Counts "0" and "1" get the singular label and any other string the plural; "5" gives "
        // likes". The label and the raw count are then passed separately to the CounterTextView.
        if (model.likeCount != "0" && model.likeCount != "1") {
            like = " " + mContext.getString(R.string.likes)
            holder.likesCount.text = like
        } else {
            like = " " + mContext.getString(R.string.like)
            holder.likesCount.text = like
        }
        holder.likesCount.setText(model.likeCount, like)
        // The raw count string is kept in the tag because the like click handler parses it back to
        // an int.
        holder.likesCount.tag = model.likeCount
        if (model.getIsLiked()) {
            holder.likeImageButton.setImageResource(R.drawable.ic_like_comment_selected)
        } else {
            holder.likeImageButton.setImageResource(R.drawable.ic_like_comment_unselected)
        }
        holder.commentMessageTextView.setCommentText(mActivity, model)
        // An image comment hides the text and the rounded background and shows the image with a
        // progress bar. The image is loaded square at the screen width minus 20 pixels, with a
        // height ratio of 1.0.
        if (model.commentImage != null && model.commentImage!!.size > 0) {
            holder.contentLayout.background = null
            holder.commentMessageTextView.visibility = View.GONE
            holder.commentImageView.visibility = View.VISIBLE
            holder.progressBar.visibility = View.VISIBLE
            val listener: ImageView = holder.commentImageView
            val progressBar: MaterialProgressBar? = holder.progressBar
            val width = mContext.resources.displayMetrics.widthPixels - 20
            holder.commentImageView.setHeightRatio(1.0)
            SPImageDownloadHandler.imageOfflineCheck(
                model.commentImage!![0].imageUrl,
                R.drawable.placeholder_download,
                listener,
                width,
                width,
                progressBar
            )
            // Attaches the comment's author to the first image before the image list is handed to
            // the detail screen.
            model.commentImage!![0].user = model.user
            holder.commentImageView.setOnClickListener { view: View? ->
                Globel_Endorsement.bitmap_images = model.commentImage!!
                val intent = Intent(
                    mContext,
                    ImageDetailActivity::class.java
                )
                intent.putExtra("extra_image", 0)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                mContext.startActivity(intent)
            }
            // Uses the holder's current adapterPosition at press time and forwards only the
            // author's own comments. It returns false so the press is not consumed, or true when
            // an exception was caught. Unlike onLongClick, it does not check isLocalComment.
            holder.commentImageView.setOnLongClickListener { view: View ->
                try {
                    val comment: CommentListingModel = mArrayList[holder.adapterPosition]
                    if (!TextUtils.isEmpty(SessionHandler.getLoggedUserId()) &&
                        SessionHandler.getLoggedUserId() == comment.user!!.userId
                    ) {
                        mLongClickListener!!.onItemClick(holder.adapterPosition, view)
                    }
                    false
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    true
                }
            }
        } else {
            // Restores the text layout and rounded background, because a recycled row may still be
            // in the image state.
            holder.progressBar.visibility = View.GONE
            holder.commentImageView.visibility = View.GONE
            holder.contentLayout.background =
                ContextCompat.getDrawable(mContext, R.drawable.comment_round_corner_bg)

            holder.commentMessageTextView.visibility = View.VISIBLE
        }
        val listener: ImageView = holder.userNameImageView
        // In review comments a profile opens only for users marked navigatable; in other comments
        // tapping the avatar always opens it.
        listener.setOnClickListener { view: View? ->
            if (mIsReviewComments) {
                if (model.user!!.isNavigatable) {
                    val intent = Intent(mContext, UserDetailActivity::class.java)
                    intent.putExtra("VIEW_USER_PROFILE_ID", model.user!!.userId)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    mContext.startActivity(intent)
                }
            } else {
                val intent = Intent(mContext, UserDetailActivity::class.java)
                intent.putExtra("VIEW_USER_PROFILE_ID", model.user!!.userId)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                mContext.startActivity(intent)
            }
        }
        // The avatar is only requested when a file name exists, at 40dp square. Otherwise the
        // placeholder replaces the picture a recycled row still shows.
        if (model.user!!.fileName != null) {
            SPImageDownloadHandler.profileImageDownload(
                model.user!!.fileName,
                R.drawable.profile_parallax_avatar,
                listener,
                Utils.convertDpToPixel(40f, mContext).toInt(),
                Utils.convertDpToPixel(40f, mContext).toInt()
            )
        } else {
            listener.setImageResource(R.drawable.profile_parallax_avatar)
        }
        // Logs the new state (the opposite of the current isLiked), then toggles the model and
        // icon and adjusts the count read from the tag. For example, tag "1" while not liked gives
        // "2 likes", and tag "1" while liked gives "0 like".
        holder.likeImageButton.setOnClickListener { view: View? ->
            FeedTrackingManager.getInstance(mContext)
                .logCommentLikedEventClicked(mEventCommentLiked, !model.isLiked(), "" + model.id)
            var totalLikes = (holder.likesCount.tag as String).toInt()
            if (!model.getIsLiked()) {
                totalLikes++
                holder.likeImageButton.setImageResource(R.drawable.ic_like_comment_selected)
                model.setIsLiked(true)
            } else {
                totalLikes--
                holder.likesCount.text = String.format(
                    "%d %s",
                    totalLikes,
                    mContext.resources.getString(R.string.likes)
                )
                holder.likeImageButton
                    .setImageResource(R.drawable.ic_like_comment_unselected)
                model.setIsLiked(false)
            }
            val value: String =
                if (totalLikes == 0 || totalLikes == 1) {
                    "$totalLikes " + mContext.resources
                        .getString(R.string.like)

                } else {
                    "$totalLikes " + mContext.resources
                        .getString(R.string.likes)
                }

            holder.likesCount.text = value
            // Tag and model are updated together so the next tap and later rebinds both start from
            // the new count.
            holder.likesCount.tag = "" + totalLikes
            model.likeCount = "" + totalLikes
            // The request is sent after the model already holds the new liked state, which
            // PostCommentsController receives.
            likeComment(model)
        }
    }

    fun setLongClickListener(myClickListener: MyClickListener) {
        mLongClickListener = myClickListener
    }

    /**
     * Services send the integer commentId with the serviceType and no state. Posts send the string
     * id with the already toggled liked flag. Either controller reports back to this adapter.
     */
    private fun likeComment(model: CommentListingModel) {
        requestType = COMMENT_LIKE
        if (serviceType != -1) {
            ServicesCommentController()
                .commentLike(mContext, this, serviceType, model.commentId)
        } else {
            val controller = PostCommentsController(mContext, this)
            controller.commentLike(model.id, model.getIsLiked())
        }
    }

    /*Inner class for view which shows comments*/
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnLongClickListener {
        /*Variable for UI attributes*/
        var commentMessageTextView: LinkableTextView
        var timeTextView: CounterTextView
        var userName: TextView
        var likesCount: CounterTextView
        var likeImageButton: ImageButton
        var userNameImageView: ImageView
        var commentImageView: DynamicHeightImageView
        var progressBar: MaterialProgressBar
        var contentLayout: LinearLayout
        var imageCardView: CardView

        /*ViewHolder's constructor*/
        init {
            // Looks up every child view once per holder, so binding does not repeat findViewById.
            commentMessageTextView = itemView
                .findViewById<View>(R.id.detail_comment) as LinkableTextView
            timeTextView = itemView.findViewById<View>(R.id.comment_time) as CounterTextView
            userName = itemView.findViewById<View>(R.id.user_name) as TextView
            timeTextView = itemView.findViewById<View>(R.id.comment_time) as CounterTextView
            likesCount = itemView.findViewById<View>(R.id.total_likes) as CounterTextView
            likeImageButton = itemView.findViewById<View>(R.id.like_button) as ImageButton
            userNameImageView = itemView.findViewById<View>(com.garlaren.lordato.view.R.id.user_image_view) as ImageView
            commentImageView = itemView.findViewById<View>(R.id.right_user_upload) as DynamicHeightImageView
            progressBar = itemView.findViewById(com.garlaren.lordato.view.R.id.material_progress_bar)
            contentLayout = itemView.findViewById<View>(R.id.content_layout) as LinearLayout
            imageCardView = itemView.findViewById<View>(R.id.image_card_view) as CardView
            // The same handler is registered on the row, the content layout and the text, so a
            // long-press on any of them reaches onLongClick.
            itemView.setOnLongClickListener(this)
            contentLayout.setOnLongClickListener(this)
            commentMessageTextView.setOnLongClickListener(this)
        }

        /**
         * Forwards only comments owned by the logged-in user that are not local comments.
         * Exceptions are printed and swallowed, and it always returns false, so the long-press is
         * never consumed.
         */
        override fun onLongClick(view: View): Boolean {
            try {
                val comment = mArrayList[adapterPosition]
                if (!TextUtils.isEmpty(SessionHandler.getLoggedUserId()) &&
                    SessionHandler.getLoggedUserId() == comment.user!!.userId
                    && !comment.isLocalComment
                ) {
                    mLongClickListener!!.onItemClick(adapterPosition, view)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return false
        }
    }
}
