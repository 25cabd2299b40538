/*
 * Binds one feed post into a full-screen list row and lets the container play it as a video.
 * onBind loads the still image or thumbnail, fills the user, sound, description and count views,
 * and wires taps through bind to an OnItemClickListener. As a ToroPlayer the holder is driven by
 * the container: initialize builds an ExoPlayerViewHelper from the uri that onBind set,
 * wantsToPlay gates playback on visibility, play and pause start and stop it, and release frees
 * it. A cover image hides the player until frames arrive, and one Disposable holds the delayed
 * view-count timer, which onBind, the first-frame callback and release each cancel.
 */
package com.dradetra.musictok.Home

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.exoplayer.ExoPlayerViewHelper
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.dradetra.musictok.SimpleClasses.Functions
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.MpEventDialogType
import com.lordato.analytics.TrackingEventsKey
import com.lordato.application.EndorsementApplication
import com.lordato.data.SessionHandler
import com.lordato.data.managers.AdsManager
import com.lordato.data.remote.utils.SchedulerProvider
import com.lordato.data.repo.AdsRepository
import com.lordato.dialog.UserInfoDialog
import com.lordato.layouts.LinkableTextView
import com.lordato.model.svf.response.Feed
import com.lordato.service.ViewCountManager
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.utils.Utils
import com.lordato.view.R
import com.squareup.picasso.Picasso
import com.toro.ToroPlayer
import com.toro.ToroUtil
import com.toro.media.PlaybackInfo
import com.toro.widget.Container

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlin.math.abs

import pl.droidsonroids.gif.GifImageView

/**
 * giftAdType chooses which AdsManager check decides the gift icon; a value matching neither ad
 * type leaves gift_layout's visibility as it already was.
 */
open class VideoFeedViewHolder(private val view: View, private val giftAdType: String) : RecyclerView.ViewHolder(view), ToroPlayer {
    /**
     * Created lazily in initialize and set to null in release, so each release is followed by a
     * fresh helper on the next initialize.
     */
    var exoPlayerViewHelper: ExoPlayerViewHelper? = null
    /**
     * Video source read by initialize; onBind sets it from the first media url for videos and
     * clears it for png posts, so no helper gets built for them.
     */
    var uri: Uri? = null
    /**
     * Set in onBind and read by play and the first-frame timer; because it is lateinit, calling
     * play before any onBind throws.
     */
    private lateinit var feed: Feed
    private val coverImageView: ImageView = view.findViewById(R.id.post_imageview)
    private val playerView: PlayerView = view.findViewById(R.id.playerview)
    val topMargin: View = view.findViewById(R.id.top_margin)
    private val progressBar = view.findViewById<ProgressBar>(R.id.p_bar)
    private val tvFollow = view.findViewById<TextView>(R.id.tvFollow)
    private val username = view.findViewById<TextView>(R.id.username)
    private val user_pic = view.findViewById<CircleImageView>(R.id.user_pic)
    private val sound_name = view.findViewById<TextView>(R.id.sound_name)
    val sound_image = view.findViewById<CircleImageView>(R.id.sound_image)
    private val ivVerified = view.findViewById<ImageView>(R.id.ivVerified)
    val marginLayout = view.findViewById<LinearLayout>(R.id.fb_placeholder)
    private val like_layout = view.findViewById<LinearLayout>(R.id.like_layout)
    internal val like_image = view.findViewById<ImageView>(R.id.like_image)
    internal val like_txt = view.findViewById<TextView>(R.id.like_txt)
    private val gift_layout = view.findViewById<LinearLayout>(R.id.gift_layout)
    private val gift_image_icn = view.findViewById<GifImageView>(R.id.gift_image_icn)
    private val gift_txt = view.findViewById<TextView>(R.id.gift_txt)
    private val soundLayout = view.findViewById<LinearLayout>(R.id.sound_layout)
    private val mainLayout = view.findViewById<RelativeLayout>(R.id.mainlayout)
    private val report_iv = view.findViewById<ImageView>(R.id.report_iv)
    val sideMenu = view.findViewById<LinearLayout>(R.id.side_menu)
    private val desc_txt = view.findViewById<LinkableTextView>(R.id.desc_txt)
    private val comment_layout = view.findViewById<LinearLayout>(R.id.comment_layout)
    private val comment_image = view.findViewById<ImageView>(R.id.comment_image)
    private val comment_txt = view.findViewById<TextView>(R.id.comment_txt)
    private val sound_image_layout = view.findViewById<LinearLayout>(R.id.sound_image_layout)
    private val shared_layout = view.findViewById<LinearLayout>(R.id.shared_layout)
    private val share_txt = view.findViewById<TextView>(R.id.share_txt)



    private var doPause = false
    /**
     * Wall-clock milliseconds of the most recent play call.
     */
    var startTime: Long = 0
    lateinit var disposable: Disposable

    init {
        // Placeholder so that onBind and release can call dispose before any timer exists; without
        // it, the first access to the lateinit property would throw.
        disposable = object : Disposable{
            var isDiposed : Boolean = false
            override fun isDisposed(): Boolean {
                return isDiposed
            }

            override fun dispose() {

            }
        }
        playerView.useController = true
        // FIT scales the video to fit inside the view, letterboxing it rather than cropping it.
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT

    }

    fun onBind(item: Feed, context: Context?, onItemClickListener: OnItemClickListener?, homeFeed: Boolean) {
        // The cover goes back up and any pending view-count timer is cancelled before the new feed
        // is stored, so a recycled holder stops showing the previous post's frame and does not
        // count it later.
        showCover(true)
        disposable.dispose()
        feed = item

        // Only the first media entry is used. A null media list makes the comparison false and
        // takes the video branch, while an empty list throws from first(). A png is shown as the
        // post itself at its own size, with no controller, sound row or spinner.
        if(item.media?.first()?.mimetype.equals("image/png")){
            coverImageView?.layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT)
            coverImageView?.invalidate()

            playerView?.useController = false
            Glide.with(context!!)
                    .load(item.media?.first()?.url)
                    .placeholder(R.drawable.feeds_placeholder)
                    .into(coverImageView!!)

            soundLayout?.visibility = View.GONE
            progressBar.visibility = View.GONE
            // Image posts are queued once here. Videos are queued here too, and again when the
            // first-frame timer fires.
            ViewCountManager.getViewCountManagerInstance().pushToQueue(feed)
            uri = null
        }else{
            // For videos, the thumbnail fills the row as a cover until playback hides it.
            coverImageView?.layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT)
            coverImageView?.invalidate()


            Glide.with(context!!)
                    .load(item.media?.first()?.thumbnail)
                    .placeholder(R.drawable.feeds_placeholder)
                    .fitCenter()
                    .into(coverImageView!!)
            soundLayout?.visibility = View.VISIBLE

            // A missing url leaves uri unchanged.
            item.media?.first()?.url?.let { uri = Uri.parse(it) }
            ViewCountManager.getViewCountManagerInstance().pushToQueue(feed)
        }
        // adapterPosition is read here and captured by every listener, so the callbacks report the
        // position the holder had at bind time.
        bind(adapterPosition, item, onItemClickListener, context)

        // Follow shows only for users other than the logged-in one who are not trusted. Ids are
        // compared case-insensitively, and a null user or a null isTrusted throws.
        if (!item.user!!.userId.equals(SessionHandler.getLoggedUserId(), ignoreCase = true) && !item.user?.isTrusted!!) {
            tvFollow?.visibility = View.VISIBLE
            tvFollow?.alpha = 1f
            tvFollow?.text = "Follow"
         }else{
            tvFollow?.visibility = View.GONE
        }

        // Prefers "@" plus spUserName, so "abc" shows "@abc"; a null or empty spUserName falls
        // back to firstName.
        if (item.user!!.spUserName != null && item.user!!.spUserName!!.length != 0) {
            username?.text = "@" + item.user!!.spUserName
        } else {
            username?.text = item.user?.firstName
        }


        if (item.user?.isVerified == true) {
            ivVerified.visibility = View.VISIBLE
        } else {
            ivVerified.visibility = View.GONE
        }
        updateSoundInfo(item, context)
        // isLiked must be non-null; it picks the red or the white heart.
        if (item.isLiked!!) {
            like_image?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_red_like))
        } else {
            like_image?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_white_like))
        }

        gift_txt?.setText(R.string.key_gift_icon)

        // Zero counts show a label string instead of a number. Non-zero counts are turned into a
        // string and passed through Functions.GetSuffix.
        if (item.likeCount != 0) {
            like_txt?.text = Functions.GetSuffix("" + item.likeCount)
        } else {

            like_txt?.setText(R.string.key_like_txt)
        }

        if (item.commentsCount != 0) {
            comment_txt?.text = Functions.GetSuffix("" + item.commentsCount)
        } else {
            comment_txt?.setText(R.string.key_comment_txt)
        }
        if (item.shareCount != 0) {
            share_txt?.text = Functions.GetSuffix("" + item.shareCount)
        } else {

            share_txt?.setText(R.string.key_share_txt)
        }

        // Each ad type asks AdsManager, with the post author's id, whether the icon may show.
        if (giftAdType == AdsRepository.LordaToAdsType.GiftFullScreenAdOnFeeds.value) {
            if (AdsManager.getAdsManager().shouldGiftIconAppearSVF(context, item.user!!.userId)) {
                gift_layout?.visibility = View.VISIBLE
            } else {
                gift_layout?.visibility = View.GONE
            }
        } else if (giftAdType == AdsRepository.LordaToAdsType.GiftFullScreenAdOnUserFeeds.value) {
            if (AdsManager.getAdsManager().shouldGiftIconAppearUserSVF(context, item.user!!.userId)) {
                gift_layout?.visibility = View.VISIBLE
            } else {
                gift_layout?.visibility = View.GONE
            }
        }


    }

    /**
     * Without a non-empty sound title, the label becomes "original sound - " plus the author's
     * first name, with that name and 12 passed to Utils.setSectionOfTextSize.
     */
    open fun updateSoundInfo(item: Feed, context: Context) {
        if (item.sound != null && item.sound!!.title != null && item.sound!!.title != "") {
            sound_name?.text = item.sound!!.title
        } else {
            sound_name?.text = Utils.setSectionOfTextSize(("original sound - " + item.user!!.firstName), item.user!!.firstName, 12)
         }
        // A TextView's marquee ellipsize only scrolls while the view is selected, if the layout
        // sets one.
        sound_name?.isSelected = true

        if (!item.description.isNullOrEmpty()) {
            // context must be an Activity here, or the cast throws.
            desc_txt?.makeSVFSpannableString(context as Activity, item, true)
        } else {
            desc_txt?.visibility = View.GONE
        }
        // Avatar and sound art are both requested at 100x100. The sound art falls back to a
        // bundled drawable when the post has no sound media.
        Picasso.get().load(item.user?.fileName).centerCrop()
                .placeholder(R.drawable.profile_parallax_avatar).resize(100, 100).into(user_pic)
        if (item.sound != null && item.sound?.media != null) {
            Picasso.get().load(item.sound?.media?.thumbnail).centerCrop().placeholder(R.drawable.add_comment_bg_round_corner)
                    .resize(100, 100).into(sound_image)
        } else {

            Picasso.get().load(R.drawable.svf_music_placeholder)
                    .resize(100, 100).into(sound_image)
        }
    }

    /**
     * @param show true to display and false otherwise
     */
    fun showCover(show: Boolean) {
        // INVISIBLE keeps the cover's layout space, so hiding it does not move the other views.
        if (show) coverImageView.visibility = View.VISIBLE else coverImageView.visibility = View.INVISIBLE
    }

    fun setPause(doPause: Boolean) {
        this.doPause = doPause
    }


    override fun isPlaying(): Boolean {
        // With no helper, as for a png post or after release, the holder reports that it is not
        // playing.
        return exoPlayerViewHelper?.isPlaying?:false
    }

    override fun getPlayerView(): PlayerView {
        return playerView
    }

    override fun pause() {
        exoPlayerViewHelper?.pause()
        // The cover is shown again on pause, so the row looks as it did before playback began.
        showCover(true)

    }

    override fun wantsToPlay(): Boolean {
        // The container plays this holder only when ToroUtil.visibleAreaOffset reports at least
        // 0.85; for example, 0.9 plays and 0.8 does not.
        return ToroUtil.visibleAreaOffset(this, itemView.parent) >= 0.85
    }

    override fun play() {
        startTime =  System.currentTimeMillis()
        // png posts get neither the disc rotation nor playback. For videos, fillAfter keeps the
        // animation's final transform after it ends.
        if(!feed.media?.first()?.mimetype.equals("image/png")){
            val animation = AnimationUtils.loadAnimation(EndorsementApplication.getInstance().applicationContext, R.anim.rotation)
            animation.fillAfter = true
            sound_image?.startAnimation(animation)
            exoPlayerViewHelper?.play()
        }
    }

    override fun getCurrentPlaybackInfo(): PlaybackInfo {
        // Returns a new PlaybackInfo on each call rather than a position read from the player.
        return PlaybackInfo()
    }


    override fun release() {
        // Order matters: cancel the timer, release the player, then drop the reference. After
        // that, isPlaying returns false and play and pause do nothing until initialize builds a
        // new helper.
        disposable.dispose()
        exoPlayerViewHelper?.release()
        exoPlayerViewHelper = null
    }


    override fun initialize(container: Container, playbackInfo: PlaybackInfo) {
        // A helper is built only when none exists and onBind found a video uri.
        if (exoPlayerViewHelper == null && uri != null) {
            exoPlayerViewHelper = ExoPlayerViewHelper(this, uri!!)

        }
        // Buffering and completion show the cover, and playing hides it together with the spinner.
        exoPlayerViewHelper?.addPlayerEventListener(object : ToroPlayer.EventListener {
            override fun onFirstFrameRendered() {
                // After the first frame, waits videoTime seconds from the cached app settings (3
                // gives a 3 s delay) on the io scheduler, then pushes the feed to the view-count
                // queue a second time. A timer still pending is disposed first, as on release and
                // on the next bind.
                val boundFeed = feed
                disposable.dispose()
                disposable = Observable
                        .timer(LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext).videoViewCount.videoTime.toLong(), TimeUnit.SECONDS)
                        .subscribeOn(SchedulerProvider.io())
                        .observeOn(SchedulerProvider.io()).subscribe{
                            // boundFeed fixes the post that was bound when the first frame
                            // rendered, so the timer counts that post even if feed is reassigned
                            // before it fires.
                            ViewCountManager.getViewCountManagerInstance().pushToQueue(boundFeed)
                            Log.e("rx timer","called")
                        }
            }

            override fun onBuffering() {
                showCover(true)
                // The cover and spinner stay up together until onPlaying hides both.
                progressBar.visibility = View.VISIBLE
            }

            override fun onPlaying() {
                showCover(false)
                progressBar.visibility = View.GONE
            }

            override fun onPaused() {}
            override fun onCompleted() {
                showCover(true)
                // Seeking to 0 and calling play again loops the video; the cover shown here is
                // hidden again by onPlaying.
                playerView.player?.seekTo(0)
                exoPlayerViewHelper?.play()
            }
        })
        exoPlayerViewHelper?.initialize(container, playbackInfo)
    }



    override fun getPlayerOrder(): Int {
        // The container orders its players by adapter position, and RecyclerView returns -1 when
        // the holder has no current position.
        return adapterPosition
    }

    /**
     * One onItemClick serves most controls, and the listener tells them apart by the View passed
     * in. Like taps and double taps also receive like_image and like_txt, so the listener can
     * update them.
     */
    fun bind(postion: Int, item: Feed, listener: OnItemClickListener?, context: Context?) {
        itemView?.setOnClickListener { v -> listener?.onItemClick(postion, item, v) }
        user_pic?.setOnClickListener { v -> listener?.onItemClick(postion, item, v) }
        username?.setOnClickListener { v -> listener?.onItemClick(postion, item, v) }

        // Playback is stopped before the report callback runs.
        report_iv?.setOnClickListener { v ->
            if(playerView?.player!=null){
                playerView?.player?.playWhenReady = false
            }
            listener?.onItemClick(postion, item, v)
        }
        like_layout?.setOnClickListener { v ->
             listener?.onLikeClick(item, like_image, postion, like_txt)
        }

        comment_layout?.setOnClickListener(object : View.OnClickListener {
            override  fun onClick(v : View) {
                listener?.onItemClick(postion, item, v)
            }
        })

        shared_layout?.setOnClickListener(object : View.OnClickListener {
            override  fun onClick(v : View) {
                listener?.onItemClick(postion, item, v)
            }
        })


        // Guests get a tracking event and a login dialog and never reach the listener. context
        // must be an Activity for that dialog.
        gift_image_icn?.setOnClickListener { v ->
            if (SessionHandler.isGuestUser()) {
                MpBazarTrackingManager.getInstance().logMpDetailEvent(TrackingEventsKey.AF_POPUP, item, false)
                UserInfoDialog.guestUserDialog(context as Activity, context?.getString(R.string.guest_login_default), MpEventDialogType.DEFAULT.value)
                return@setOnClickListener
            }
            // isDirty is true while the icon has an invalidation pending, and taps in that state
            // are not forwarded.
            if(!v.isDirty){
                listener?.onItemClick(postion, item, v)
            }
        }


        sound_image_layout?.setOnClickListener { v ->
            listener?.onItemClick(postion, item, v)
        }
        tvFollow?.setOnClickListener { v ->
            listener?.onItemClick(postion, item, v)
        }

        // onTouch returns true for every event, so the PlayerView's own touch handling is bypassed
        // and only this detector acts on touches.
        playerView.setOnTouchListener(object : View.OnTouchListener {
            // Define a GestureDetector
            val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onFling(
                        e1: MotionEvent?,
                        e2: MotionEvent?,
                        velocityX: Float,
                        velocityY: Float
                ): Boolean {
                    super.onFling(e1, e2, velocityX, velocityY)

                    val diffX = abs(e1!!.x - e2!!.x)
                    if (diffX > 100) {
                        if (diffX.compareTo(1000.toFloat()) < 0) {
                        } else {
                        }
                    } else {
                    }
                    return true
                }

                override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                    super.onSingleTapConfirmed(e)
                    // A confirmed single tap flips playWhenReady: it pauses if the video is
                    // playing and resumes it otherwise. Confirmation waits out the double-tap
                    // window, so a double tap does not also toggle playback.
                    playerView?.player?.playWhenReady = !isPlaying()
                    return true
                }

                override fun onLongPress(e: MotionEvent?) {
                    super.onLongPress(e)
                }

                override fun onDoubleTap(e: MotionEvent?): Boolean {
                    // Double taps are forwarded with the MotionEvent, the heart view and its count
                    // text.
                    listener?.onDoubleTap(item, like_image, e!!, postion, like_txt)
                    return super.onDoubleTap(e)
                }
            })

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                gestureDetector.onTouchEvent(event)
                return true
            }
        })

        // The cover consumes its touches the same way, so image posts and videos that are not yet
        // playing still get double tap; this detector has no single-tap toggle.
        coverImageView?.setOnTouchListener(object : View.OnTouchListener {
            // Define a GestureDetector
            val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onLongPress(e: MotionEvent?) {
                    super.onLongPress(e)
                }

                override fun onDoubleTap(e: MotionEvent?): Boolean {
                    listener?.onDoubleTap(item, like_image, e!!, postion, like_txt)
                    return super.onDoubleTap(e)
                }
            })

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                gestureDetector.onTouchEvent(event)
                return true
            }
        })
    }

    /**
     * Callbacks the host passes to onBind; positon is the adapterPosition captured in bind.
     */
    interface OnItemClickListener {
        fun onItemClick(positon: Int, item: Feed?, view: View?)
        fun onLikeClick(feed: Feed?, view: ImageView?, positon: Int, likeTxt: TextView?)
        fun onDoubleTap(feed: Feed?, view: ImageView?, motionEvent: MotionEvent, positon: Int, likeTxt: TextView?)
        fun onImageLoaded(positon: Int, item: Feed?)
    }
}
