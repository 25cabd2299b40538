/*
 * Binds one marketplace ad from a Feed into a feed row, showing either a still image or a video
 * along with its seller, price, rating, locations, category chips and contact buttons, and lets a
 * Toro Container drive video playback through the ToroPlayer methods. There are two onBind
 * overloads. One takes an OnItemClickListener and stores the ad in data; the other stores it in
 * feed and reports taps through the onMpItemClickListener property. Each calls its matching bind
 * overload to wire clicks and touch gestures. onBind has to run before initialize, because it sets
 * uri, which initialize turns into an ExoPlayerViewHelper; image binds set uri to null, so a later
 * initialize creates no helper. release disposes the view-count timer started on the first
 * rendered frame and drops the helper, so the next initialize builds a fresh one.
 */
package com.dradetra.musictok.marketplace

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zalvevio.utils.apputilities.CurrencyUtils
import com.exoplayer.ExoPlayerViewHelper
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.noowenz.showmoreless.ShowMoreLess
import com.dradetra.musictok.SimpleClasses.Functions
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.application.EndorsementApplication
import com.lordato.data.SessionHandler
import com.lordato.data.remote.utils.SchedulerProvider
import com.lordato.model.marketplace.responses.categories_response.MarketPlaceData
import com.lordato.model.marketplace.responses.categories_response.Parent
import com.lordato.model.svf.response.Feed
import com.lordato.model.svf.response.Location
import com.lordato.model.svf.response.Product
import com.lordato.service.MpAdViewCountHandler
import com.lordato.service.ViewCountManager
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.view.R
import com.lordato.view.WebViewActivity
import com.lordato.view.marketplace.MpCategoryAds
import com.lordato.view.marketplace.helper.CTAPreference
import com.lordato.view.marketplace.helper.Constants
import com.lordato.view.user.RatingActivity
import com.squareup.picasso.Picasso
import com.toro.ToroPlayer
import com.toro.ToroUtil
import com.toro.media.PlaybackInfo
import com.toro.widget.Container
import com.willy.ratingbar.ScaleRatingBar

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * The class is a RecyclerView row and a ToroPlayer at once, so the same instance holds both the
 * bound views and the video helper. The Container calls initialize, play, pause and release on it,
 * and the adapter calls onBind.
 */
class MPAdsFeedViewHolder(view: View) : RecyclerView.ViewHolder(view), ToroPlayer {

    private val ivPost: ImageView = view.findViewById(R.id.ivPost)
    internal val playerView: PlayerView = view.findViewById(R.id.playerview)
    val topMargin: View = view.findViewById(R.id.top_margin)
    private val pbLoader = view.findViewById<ProgressBar>(com.garlaren.lordato.view.R.id.pbLoader)
    private val tvFollow = view.findViewById<TextView>(R.id.tvFollow)
    private val tvUsername = view.findViewById<TextView>(R.id.tvUsername)
    private val tvFeatured = view.findViewById<TextView>(R.id.tvFeatured)
    private val ivProfile = view.findViewById<CircleImageView>(R.id.ivProfile)
    private val ivVerified = view.findViewById<ImageView>(R.id.ivVerified)
    val marginLayout = view.findViewById<LinearLayout>(R.id.fb_placeholder)
    private val like_layout = view.findViewById<LinearLayout>(R.id.like_layout)
    private val ivPulpAr = view.findViewById<ImageView>(R.id.ivPulpAr)
    internal val like_image = view.findViewById<ImageView>(R.id.like_image)
    internal val like_txt = view.findViewById<TextView>(R.id.like_txt)
    private val mainLayout = view.findViewById<RelativeLayout>(R.id.mainlayout)
    private val report_iv = view.findViewById<ImageView>(R.id.report_iv)
    val sideMenu = view.findViewById<LinearLayout>(R.id.side_menu)
    private val tvAdDescription = view.findViewById<TextView>(R.id.tvAdDescription)
    private val comment_layout = view.findViewById<LinearLayout>(R.id.comment_layout)
    private val comment_image = view.findViewById<ImageView>(R.id.comment_image)
    private val comment_txt = view.findViewById<TextView>(R.id.comment_txt)
    private val shared_layout = view.findViewById<LinearLayout>(R.id.shared_layout)
    private val share_txt = view.findViewById<TextView>(R.id.share_txt)
    val llChat = view.findViewById<LinearLayout>(R.id.llChat)
    val llContact = view.findViewById<LinearLayout>(R.id.llContact)
    val ivChat = view.findViewById<ImageView>(R.id.ivChat)
    val ivDetail = view.findViewById<ImageView>(R.id.ivDetail)
    val ivContact = view.findViewById<ImageView>(R.id.ivContact)
    val tvContact = view.findViewById<TextView>(R.id.tvContact)
    private val tvAdTitle = view.findViewById<TextView>(R.id.tvAdTitle)
    private val tvDiscountPrice = view.findViewById<TextView>(R.id.tvDiscountPrice)
    private val tvActualPrice = view.findViewById<TextView>(R.id.tvActualPrice)
    private val tvDiscountOffer = view.findViewById<TextView>(R.id.tvDiscountOffer)
    private val rbRating = view.findViewById<ScaleRatingBar>(com.garlaren.lordato.view.R.id.rbRating)
    private val tvRating = view.findViewById<TextView>(com.garlaren.lordato.view.R.id.tvRating)
    private val llLocation = view.findViewById<LinearLayoutCompat>(R.id.llLocation)
    private val ivLocation = view.findViewById<ImageView>(R.id.ivLocation)
    private val cgCategory = view.findViewById<ChipGroup>(R.id.cgCategory)
    /**
     * Set only by the onBind overload without a listener. play and onFirstFrameRendered fall back
     * to it when data has never been set.
     */
    private lateinit var feed: Feed

    /**
     * These player settings are applied once per holder. The image branch of onBind later turns
     * the controller off for image ads.
     */
    init {
        playerView.useController = true
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
    }


    /**
     * The video address taken from the first media item. initialize reads it only when no helper
     * exists yet, and it is replaced only when the bound item has a media URL.
     */
    var uri: Uri? = null
    /**
     * Created lazily in initialize and set back to null in release. isPlaying, pause and play are
     * no-ops while it is null.
     */
    var exoPlayerViewHelper: ExoPlayerViewHelper? = null
    /**
     * Set to the wall-clock milliseconds at each call to play.
     */
    var startTime: Long = 0L
    var showMoreLess: ShowMoreLess? = null
    private var doPause: Boolean = false
    /**
     * Starts as a Disposable whose dispose does nothing, so release can always call dispose even
     * if no first frame ever started a timer. onFirstFrameRendered replaces it with the real timer
     * subscription.
     */
    var disposable: Disposable = object : Disposable {
        override fun dispose() {
        }

        override fun isDisposed(): Boolean {
            return false
        }
    }
    /**
     * Builds the expandable-description helper with fixed labels and colours. It is called at most
     * once per holder, from the first onBind, and the same instance is reused for every later
     * bind.
     */
    private fun addMore(context: Context?) {
        showMoreLess = ShowMoreLess.Builder(context).textLengthAndLengthType(100, 2)
                .showMoreLabel(" Read more").showLessLabel(" Read less").showMoreLabelColor(Color.parseColor("#f82e8d"))
                .showLessLabelColor(Color.parseColor("#f82e8d"))
                .labelUnderLine(false)
                .expandAnimation(true).build()

    }

    /**
     * Set only by the onBind overload that takes a listener. Once set it is never cleared, so play
     * and onFirstFrameRendered keep preferring it over feed for the life of the holder.
     */
    private lateinit var data: Feed

    /**
     * Listener-based bind. It fills every view from the item and passes the listener on to bind,
     * so taps go to the caller's OnItemClickListener rather than to onMpItemClickListener.
     */
    fun onBind(item: Feed, context: Context?, onItemClickListener: OnItemClickListener?) {
        // The cover image is shown first so a recycled row never shows the previous video frame.
        // onPlaying hides it again once playback starts.
        showCover(true)
        data = item

        // Only the exact mimetype "image/png" takes the image path. Any other value, including a
        // null media list, is treated as video. A non-null but empty media list would make first()
        // throw.
        if (item.media?.first()?.mimetype == "image/png") {
            ivPost.layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            ivPost.invalidate()
            playerView.useController = false
            // The image is loaded at wrap size into the cover view, and uri is cleared so
            // initialize will not build a player for this row.
            Glide.with(context!!).load(item.media?.first()?.url).placeholder(R.drawable.feeds_placeholder).into(ivPost)
            pbLoader.visibility = View.GONE
            MpAdViewCountHandler.sharedInstance().pushToQueue(data)
            uri = null
        } else {
            ivPost.layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            ivPost.invalidate()
            Glide.with(context!!).load(item.media?.first()?.thumbnail).placeholder(R.drawable.feeds_placeholder).fitCenter().into(ivPost)
            // uri is overwritten only when a URL exists, so a video item without one keeps
            // whatever uri the holder already had.
            if (item.media?.first()?.url != null)
                uri = Uri.parse(item.media?.first()?.url)
            // Both branches of this overload push the ad to MpAdViewCountHandler at bind time.
            // onFirstFrameRendered pushes it again later, after the configured delay.
            MpAdViewCountHandler.sharedInstance().pushToQueue(data)

        }
        // adapterPosition is read now and captured by every click closure, so the position
        // reported on a tap is the one from this bind.
        bind(adapterPosition, item, onItemClickListener, context)
        // This overload always sets the featured badge. The other overload touches it only for
        // feedType 1.
        if (item.isFeatured)
            tvFeatured.visibility = View.VISIBLE
        else
            tvFeatured.visibility = View.GONE
        // The avatar is fetched at 100 by 100 pixels and centre-cropped, with a placeholder shown
        // while it loads.
        Picasso.get().load(item.user?.fileName).centerCrop()
                .placeholder(R.drawable.profile_parallax_avatar).resize(100, 100).into(ivProfile)
        tvAdTitle.text = item.title
        // The non-null assertion on context here means every later use in this method runs with a
        // non-null context.
        populateLocation(item, context!!)
        populatePrices(item, context)
        if (item.user?.isVerified == true)
            ivVerified.visibility = View.VISIBLE
        else
            ivVerified.visibility = View.GONE
        // Rating views are shown only when a rating object exists. A null inner rating value sets
        // the bar to 0 and the text to "null".
        if (item.rating != null) {
            rbRating.visibility = View.VISIBLE
            tvRating.visibility = View.VISIBLE
            rbRating.rating = item.rating?.rating?.toFloat() ?: 0f
            tvRating.text = item.rating?.rating.toString()
            // The bar consumes every touch event, so the user can never drag it to a new value. A
            // finger lift is forwarded as a click on tvRating, which opens the ratings screen
            // through gotoRatings.
            rbRating.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    tvRating.performClick()
                }
                return@setOnTouchListener true
            }
            tvRating.setOnClickListener {
                gotoRatings(context, item)
            }
        } else {
            rbRating.visibility = View.GONE
            tvRating.visibility = View.GONE
        }
        // The chips are cleared before they are rebuilt, because a recycled holder still holds the
        // previous ad's chips.
        cgCategory.removeAllViews()
        // Only the categories of the first product are used. If products is null, the
        // null-or-empty check hides the group.
        if (!item.products?.first()?.categories.isNullOrEmpty()) {
            cgCategory.visibility = View.VISIBLE
            item.products?.first()?.categories?.forEachIndexed { index, category ->
                val chip = LayoutInflater.from(context).inflate(R.layout.ad_category_item, cgCategory, false) as Chip
                chip.text = category.name
                chip.setOnClickListener {
                    // A minimal Parent is built from the category id (0 when null) and its name,
                    // with every other field given a fixed value, and it is wrapped in
                    // MarketPlaceData with no children for the category screen.
                    val parent = Parent(category.id ?: 0, "-1", -1, -1, false, -1, category.name, -1, -1, "", false, false)
                    gotoCategoryAdsFragment(index, MarketPlaceData(parent, emptyList()), context)
                }
                cgCategory.addView(chip)
            }
        } else {
            cgCategory.visibility = View.GONE
        }
        // The literal text "undefined" is treated like a missing description. This overload uses
        // INVISIBLE, so the description keeps its space; the other overload uses GONE.
        if(item.description.isNullOrEmpty() || item.description == "undefined"){
            tvAdDescription.visibility = View.INVISIBLE
        } else {
            tvAdDescription.visibility = View.VISIBLE
            tvAdDescription.text = item.description
        }

        // Follow is shown only when the author exists, is not trusted, and has a userId different
        // from the logged-in user, compared ignoring case. For example, userId "AbC" with logged
        // user "abc" hides it.
        if (!item.user?.userId.equals(SessionHandler.getLoggedUserId(), true) && !(item.user == null || item.user!!.isTrusted)) {
            tvFollow.visibility = View.VISIBLE
            tvFollow.alpha = 1f
            tvFollow.text = "Follow"
        } else
            tvFollow.visibility = View.GONE
        // A non-empty spUserName is shown with an "@" prefix. Otherwise the first name is used, or
        // empty text when that is null too.
        if (item.user?.spUserName != null)
            if (!item.user?.spUserName!!.isNullOrEmpty())
                tvUsername.text = "@" + (item.user?.spUserName ?: "")
            else
                tvUsername.text = item.user?.firstName ?: ""
        else
            tvUsername.text = item.user?.firstName ?: ""

        if (item.isLiked == true) {
            like_image?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_red_like))
        } else {
            like_image?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_white_like))
        }

        // The try-on icon appears only when the first product's hasDemo is true. Its animated
        // drawable is loaded from a raw resource.
        val hasDemo = item.products?.first()?.hasDemo == true
        if(hasDemo) {
            ivPulpAr.visibility = View.VISIBLE
            Glide.with(context!!).load(R.raw.ic_pulpo_ar).into(ivPulpAr)
        } else
            ivPulpAr.visibility = View.GONE

        // The click handler is set even when the icon is hidden. It logs the try-on event first
        // and then opens WebViewActivity only when the first product has a demoUrl, so a null
        // demoUrl logs without navigating.
        ivPulpAr.setOnClickListener {
            MpBazarTrackingManager.getInstance().logTryOnEvent(TrackingEventsKey.BAZAR_TRY_ON_BTN,item, "DETAIL")
            val intent = Intent(context, WebViewActivity::class.java)
            item.products?.first()?.demoUrl?.let {demoUrl ->
                intent.putExtra("loadPageName", "D2")
                intent.putExtra("offerEventUrl", demoUrl)
                context.startActivity(intent)
            }
        }

        // false means the share button's bottom margin is never raised to the larger size in this
        // overload; setupCTAs still resets it to 10 px.
        addCTADetails(item, context, false)

        // Counts above zero are shown through Functions.GetSuffix. A count of 0 or less shows the
        // label string instead, and the same rule applies to comments and shares.
        if (item.likeCount > 0) {
            like_txt?.text = Functions.GetSuffix("" + item.likeCount)
        } else {
            like_txt?.setText(R.string.key_like_txt)
        }


        if (item.commentsCount > 0) {
            comment_txt?.text = Functions.GetSuffix("" + item.commentsCount)
        } else {
            comment_txt?.setText(R.string.key_comment_txt)
        }

        if (item.shareCount > 0) {
            share_txt?.text = Functions.GetSuffix("" + item.shareCount)

        } else {
            share_txt?.setText(R.string.key_share_txt)
        }
        // The helper is created lazily on the first bind and then reused. It is only applied when
        // the description is non-null, so a null description leaves tvAdDescription as set above.
        if (showMoreLess == null) {
            addMore(context)
        }
        showMoreLess?.let {
            item.description?.let {desc ->
                it.addShowMoreLess(tvAdDescription, desc, false)
            }
        }

    }

    /**
     * Bind without a listener. It stores the ad in feed, and every tap is reported through the
     * onMpItemClickListener property, which callers must set for taps to have any effect.
     */
    fun onBind(item: Feed, context: Context?) {
        showCover(true)
        this.feed = item

        // The image branch is the same as in the listener overload. The video branch here reports
        // the bind to ViewCountManager instead of MpAdViewCountHandler.
        if (item.media?.first()?.mimetype == "image/png") {
            ivPost.layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
            ivPost.invalidate()
            playerView.useController = false
            Glide.with(context!!).load(item.media?.first()?.url).placeholder(R.drawable.feeds_placeholder).into(ivPost)
            pbLoader.visibility = View.GONE
            MpAdViewCountHandler.sharedInstance().pushToQueue(feed)
            uri = null
        } else {
            ivPost.layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            ivPost.invalidate()
            Glide.with(context!!).load(item.media?.first()?.thumbnail).placeholder(R.drawable.feeds_placeholder).fitCenter().into(ivPost)
            if (item.media?.first()?.url != null)
                uri = Uri.parse(item.media?.first()?.url)
            // Only this overload's video path uses ViewCountManager. Its image path and the
            // first-frame timer both use MpAdViewCountHandler.
            ViewCountManager.getViewCountManagerInstance().pushToQueue(feed)

        }
        // This calls the three-argument bind, which routes taps to onMpItemClickListener.
        bind(adapterPosition, item, context)

        // For any other feedType the badge keeps whatever visibility it had from the holder's
        // previous bind.
        if(item.feedType == 1) {
            if (item.isFeatured == true)
                tvFeatured.visibility = View.VISIBLE
            else
                tvFeatured.visibility = View.GONE
        }

        Picasso.get().load(item.user?.fileName).centerCrop()
                .placeholder(R.drawable.profile_parallax_avatar).resize(100, 100).into(ivProfile)
        tvAdTitle.text = item.title
        populateLocation(item, context!!)
        populatePrices(item, context)
        if (item.user?.isVerified == true)
            ivVerified.visibility = View.VISIBLE
        else
            ivVerified.visibility = View.GONE
        if (item.rating != null) {
            rbRating.visibility = View.VISIBLE
            tvRating.visibility = View.VISIBLE
            rbRating.rating = item.rating?.rating?.toFloat() ?: 0f
            tvRating.text = item.rating?.rating.toString()
            rbRating.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    tvRating.performClick()
                }
                return@setOnTouchListener true
            }
            tvRating.setOnClickListener {
                gotoRatings(context, item)
            }
        } else {
            rbRating.visibility = View.GONE
            tvRating.visibility = View.GONE
        }
        cgCategory.removeAllViews()
        if (!item.products?.first()?.categories.isNullOrEmpty()) {
            cgCategory.visibility = View.VISIBLE
            item.products?.first()?.categories?.forEachIndexed { index, category ->
                val chip = LayoutInflater.from(context).inflate(R.layout.ad_category_item, cgCategory, false) as Chip
                chip.text = category.name
                chip.setOnClickListener {
                    val parent = Parent(category.id ?: 0, "-1", -1, -1, false, -1, category.name, -1, -1, "", false, false)
                    gotoCategoryAdsFragment(index, MarketPlaceData(parent, emptyList()), context)
                }
                cgCategory.addView(chip)
            }
        } else {
            cgCategory.visibility = View.GONE
        }
        // Here a missing or "undefined" description removes the view from the layout, unlike the
        // INVISIBLE used by the listener overload.
        if(item.description.isNullOrEmpty() || item.description == "undefined"){
            tvAdDescription.visibility = View.GONE
        } else {
            tvAdDescription.visibility = View.VISIBLE
            tvAdDescription.text = item.description
        }

        if (!item.user?.userId.equals(SessionHandler.getLoggedUserId(), true) && !(item.user == null || item.user!!.isTrusted)) {
            tvFollow.visibility = View.VISIBLE
            tvFollow.alpha = 1f
            tvFollow.text = "Follow"
        } else
            tvFollow.visibility = View.GONE
        if (item.user?.spUserName != null)
            if (!item.user?.spUserName!!.isNullOrEmpty())
                tvUsername.text = "@" + (item.user?.spUserName ?: "")
            else
                tvUsername.text = item.user?.firstName ?: ""
        else
            tvUsername.text = item.user?.firstName ?: ""

        // The non-null assertion on isLiked requires the item to carry an explicit liked flag in
        // this overload.
        if (item.isLiked!!) {
            like_image?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_red_like))
        } else {
            like_image?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_white_like))
        }

        // The try-on icon is shown or hidden here, but this overload attaches no click handler to
        // it, so any handler from an earlier listener bind stays in place.
        if(item.products?.first()?.hasDemo == true) {
            ivPulpAr.visibility = View.VISIBLE
            Glide.with(context!!).load(R.raw.ic_pulpo_ar).into(ivPulpAr)
        } else
            ivPulpAr.visibility = View.GONE

        // true allows setupCTAs to raise the share button's bottom margin to the _45sdp dimension
        // when the chat and contact buttons are hidden.
        addCTADetails(item, context, true)

        if (item.likeCount > 0) {
            like_txt?.text = Functions.GetSuffix("" + item.likeCount)
        } else {
            like_txt?.setText(R.string.key_like_txt)
        }


        if (item.commentsCount > 0) {
            comment_txt?.text = Functions.GetSuffix("" + item.commentsCount)
        } else {
            comment_txt?.setText(R.string.key_comment_txt)
        }

        if (item.shareCount > 0) {
            share_txt?.text = Functions.GetSuffix("" + item.shareCount)

        } else {
            share_txt?.setText(R.string.key_share_txt)
        }
        if (showMoreLess == null) {
            addMore(context)
        }
        showMoreLess?.let {
            item.description?.let {desc ->
                it.addShowMoreLess(tvAdDescription, desc, false)
            }
        }

    }

    /**
     * CTAs are configured only when the feed, its first product and the author's userId are all
     * present. Otherwise the buttons keep their previous state.
     */
    private fun addCTADetails(item: Feed?, context: Context?, adMargin: Boolean) {
        item?.let { feed ->
            feed.products?.first()?.let { product ->
                feed.user?.userId?.let {userId ->
                    setupCTAs(product, userId, context, adMargin)
                }
            }
        }
    }

    /**
     * The parameter named it is the Product. Inside the nested let blocks, it instead refers to
     * the pixel size being applied.
     */
    private fun setupCTAs(
        it: Product,
        userId: String,
        context: Context?,
        adMargin: Boolean
    ) {
        // The margin is reset to 10 px first, so a recycled row never keeps the larger margin from
        // an earlier ad.
        setMargins(shared_layout, 10)
        // A missing preference hides all three buttons. The contact checks that follow can still
        // show chat and contact again. For example, MISSING with WhatsApp enabled and another
        // user's ad ends with chat and contact visible.
        if(it.ctaPreference == CTAPreference.MISSING.value) {
            llChat.visibility = View.GONE
            ivDetail.visibility = View.GONE
            llContact.visibility = View.GONE
            if(adMargin && context != null)
                // The dimension is resolved from the sdp library, so the margin scales with the
                // screen. It is applied only when adMargin is true and a context exists.
                context.resources?.getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp)?.let {
                    setMargins(shared_layout, it)
                }
        } else {
            llChat.visibility = View.VISIBLE
        }
        // WhatsApp takes priority over phone when both are set, because its branch is checked
        // first. In both cases the detail button is hidden.
        if (it.isWhatsapp() == true || it.isPhone() == true) {
            // The plain equality here is case-sensitive, unlike the ignore-case check used for
            // Follow in onBind. On the author's own ad, chat and contact are hidden.
            if (userId == SessionHandler.getLoggedUserId()) {
                llChat.visibility = View.GONE
                llContact.visibility = View.GONE
                if(adMargin && context != null)
                    context.resources?.getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp)?.let {
                        setMargins(shared_layout, it)
                    }
            } else {
                llChat.visibility = View.VISIBLE
                llContact.visibility = View.VISIBLE
                if (it.isWhatsapp() == true) {
                    ivContact.setImageResource(R.drawable.whatsapp_icon)
                    tvContact.setText(R.string.whatsapp)
                } else if (it.isPhone() == true) {
                    ivContact.setImageResource(R.drawable.call_icon)
                    tvContact.setText(R.string.call)
                }
            }
            ivDetail.visibility = View.GONE
        } else if (it.isUrl()) {
            if (userId == SessionHandler.getLoggedUserId()) {
                llChat.visibility = View.GONE
            } else {
                llChat.visibility = View.VISIBLE
            }
            llContact.visibility = View.GONE
            ivDetail.visibility = View.VISIBLE
        }
    }

    /**
     * Changes only the bottom margin and then requests a layout. A view whose layout params are
     * not MarginLayoutParams is left unchanged.
     */
    fun setMargins(v: View, bottomMargin: Int) {
        if (v.getLayoutParams() is ViewGroup.MarginLayoutParams) {
            val p = v.getLayoutParams() as ViewGroup.MarginLayoutParams
            p.bottomMargin = bottomMargin
            v.requestLayout()
        }
    }

    /**
     * Used by the bind overload without a listener, through the onMpItemClickListener property.
     * Its methods have the same signatures as OnItemClickListener.
     */
    interface OnMPItemClickListener {
        fun onItemClick(positon: Int, item: Feed?, view: View?)
        fun onDoubleTap(feed: Feed?, view: ImageView?, motionEvent: MotionEvent, positon: Int, likeTxt: TextView?)
        fun onLikeClick(feed: Feed?, view: ImageView?, positon: Int, likeTxt: TextView?)
        fun onImageLoaded(positon: Int, item: Feed?)
    }

    /**
     * Passed directly into the listener-based onBind and bind, and captured by the click and touch
     * listeners built there.
     */
    interface OnItemClickListener {
        fun onItemClick(positon: Int, item: Feed?, view: View?)
        fun onDoubleTap(feed: Feed?, view: ImageView?, motionEvent: MotionEvent, positon: Int, likeTxt: TextView?)
        fun onLikeClick(feed: Feed?, view: ImageView?, positon: Int, likeTxt: TextView?)
        fun onImageLoaded(positon: Int, item: Feed?)
    }

    /**
     * Read when a tap happens, not at bind time, so setting it after onBind still takes effect for
     * rows bound without a listener.
     */
    var onMpItemClickListener: OnMPItemClickListener? = null

    /**
     * Opens the category ad list for the tapped chip. The position extra is the chip index plus
     * one, so the first chip sends 1.
     */
    private fun gotoCategoryAdsFragment(
        categorySelected:Int,
        marketPlaceData: MarketPlaceData,
        context: Context?
    ) {
        val intent = Intent(context, MpCategoryAds::class.java)
        val bundle = Bundle()
        bundle.putParcelable(Constants.MP_SELECTED_CATEGORY, marketPlaceData)
        // The extra is set directly on the intent while the category travels in a separate bundle.
        // putExtras then merges both into the same extras.
        intent.putExtra(Constants.MP_SELECTED_CATEGORY_POSITION, categorySelected + 1)
        intent.putExtras(bundle)
        context?.startActivity(intent)
    }

    /**
     * Logs the rating click before starting RatingActivity with the feed id under the key POST_ID.
     */
    private fun gotoRatings(
        context: Context,
        feed: Feed
    ) {
        MpBazarTrackingManager.getInstance().logMpDetailEvent(TrackingEventsKey.VID_DETAIL_RATING_CLICK,feed,false)
        val intent = Intent(context, RatingActivity::class.java)
        intent.putExtra("POST_ID",feed.id)
        context.startActivity(intent)
    }

    /**
     * Rebuilds one row per location, after clearing the old rows, and hides both the list and its
     * icon when the list is null or empty.
     */
    private fun populateLocation(
        item: Feed?,
        context: Context
    ) {
        llLocation.removeAllViews()
        if((item?.locations)?.isNotEmpty() == true ) {
            llLocation.visibility = View.VISIBLE
            ivLocation.visibility = View.VISIBLE
            item?.locations?.forEach { location ->
                val locationLayout = LayoutInflater.from(context).inflate(R.layout.ad_location_layout,null)
                val tvLocation = locationLayout.findViewById<TextView>(com.garlaren.lordato.view.R.id.tvLocation)
                tvLocation.text = "${location.address}, ${location.city}"
                locationLayout.setOnClickListener {
                    // Taps do nothing while the host context is MpCategoryAds, so the location
                    // screen does not open itself again.
                    if(context !is MpCategoryAds) {
                        MpBazarTrackingManager.getInstance()
                            .logMpDetailEvent(
                                TrackingEventsKey.VID_DETAIL_LOC_CLICK,
                                item,
                                false
                            )
                        // position is the holder's layout position at tap time, which
                        // gotoLocationAdsFragment sends plus one.
                        gotoLocationAdsFragment(position, location, context)
                    }
                }
                llLocation.addView(locationLayout)
            }
        } else {
            llLocation.visibility = View.GONE
            ivLocation.visibility = View.GONE
        }
    }

    /**
     * Chooses between a struck-through original price with a discount badge and a single price
     * line, using the first product. Prices are compared after toInt.
     */
    private fun populatePrices(item: Feed, context: Context) {
        // A price that is missing or converts to 0 hides all three price views.
        var actualPrice = item.products?.first()?.actualPrice?.toInt() ?: 0
        if(actualPrice == 0) {
            tvActualPrice.visibility = View.GONE
            tvDiscountOffer.visibility = View.GONE
            tvDiscountPrice.visibility = View.GONE
        } else {
            tvActualPrice.visibility = View.VISIBLE
            tvDiscountOffer.visibility = View.VISIBLE
            tvDiscountPrice.visibility = View.VISIBLE
            var discountPrice = item.products?.first()?.discountedPrice?.toInt() ?: 0
            // The discounted price is used only when it is positive and strictly below the actual
            // price. For example, actual 1000 and discounted 800 shows "currency 800" with the
            // struck-through 1000; discounted 1000 falls through to a single price.
            if (discountPrice > 0 && discountPrice < (item.products?.first()?.actualPrice?.toInt() ?: 0)) {
                // If the currency or a price is null, the method returns here after the three
                // views were already made visible, so they keep whatever text they had before.
                val currency = item.products?.first()?.currency?: return
                val mainDiscount = String.format("%s %s", currency, CurrencyUtils.currencyPrice(
                    item.products?.first()?.discountedPrice?: return
                ))
                tvDiscountPrice.text = mainDiscount

                val actualPriceText = String.format("%s %s", currency, CurrencyUtils.currencyPrice(
                    item.products?.first()?.actualPrice?: return))
                tvActualPrice.paintFlags = tvActualPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                tvActualPrice.text = actualPriceText
                // The prices are read again before the percentage is computed. The badge text is
                // the result of calculateDiscountedPercentage followed by the discount_percentage
                // string.
                discountPrice = item.products?.first()?.discountedPrice?.toInt() ?: 0
                actualPrice = item.products?.first()?.actualPrice?.toInt() ?: 0

                // Only reached when the first check already passed, so both prices are positive
                // here under the same conversion.
                if (discountPrice > 0 && actualPrice > 0)
                    tvDiscountOffer.text = CurrencyUtils.calculateDiscountedPercentage(
                        actualPrice,
                        discountPrice
                    ).toString() + context.getString(
                        R.string.discount_percentage
                    )
            } else {
                // No usable discount leaves a single line showing the actual price, formatted as
                // "currency price" in the discount-price view.
                tvActualPrice.visibility = View.GONE
                tvDiscountOffer.visibility = View.GONE
                val mainDiscount = String.format("%s %s", item.products?.first()?.currency?: return,
                    CurrencyUtils.currencyPrice(item.products?.first()?.actualPrice?: return)
                )
                tvDiscountPrice.text = mainDiscount
            }
        }
    }

    /**
     * Opens MpCategoryAds filtered by a location. The position extra shares the category key and
     * is sent as the position plus one.
     */
    private fun gotoLocationAdsFragment(
        categorySelected: Int,
        location: Location,
        context: Context?
    ) {
        val intent = Intent(context, MpCategoryAds::class.java)
        val bundle = Bundle()
        bundle.putParcelable(Constants.MP_SELECTED_LOCATION, location)
        intent.putExtra(Constants.MP_SELECTED_CATEGORY_POSITION, categorySelected + 1)
        intent.putExtras(bundle)
        context?.startActivity(intent)
    }

    /**
     * Only stores the flag; the playback methods here never read it.
     */
    fun setPause(doPause: Boolean) {
        this.doPause = doPause
    }

    /**
     * INVISIBLE rather than GONE keeps the cover's layout space, so the row does not change size
     * when video starts.
     */
    fun showCover(show: Boolean) {
        if (show) {
            ivPost.visibility = View.VISIBLE
        } else {
            ivPost.visibility = View.INVISIBLE
        }
    }

    /**
     * False whenever no helper exists, which includes every image ad.
     */
    override fun isPlaying(): Boolean {
        return if (exoPlayerViewHelper == null) false else exoPlayerViewHelper!!.isPlaying()
    }

    override fun getPlayerView(): PlayerView {
        return playerView
    }

    /**
     * The cover is shown again so the paused row displays the still image rather than a frozen
     * frame.
     */
    override fun pause() {
        exoPlayerViewHelper?.pause()
        showCover(true)
    }

    /**
     * Play is requested when at least 85% of the row is visible in its parent. For example, 0.9
     * plays and 0.8 does not.
     */
    override fun wantsToPlay(): Boolean {
        return ToroUtil.visibleAreaOffset(this, itemView.parent) >= 0.85
    }

    /**
     * Only non-image ads start the helper. Data from the listener bind is checked first, and feed
     * is consulted only when data was never set.
     */
    override fun play() {
        startTime = System.currentTimeMillis()

        // The isInitialized check avoids the exception a lateinit read throws before the first
        // listener-based bind.
        val feed = if (this::data.isInitialized) data else null
        if (feed != null) {
            if (feed.media?.first()?.mimetype != "image/png") {
                val rotation = AnimationUtils.loadAnimation(EndorsementApplication.getInstance().applicationContext, R.anim.rotation)
                rotation.fillAfter = true
                exoPlayerViewHelper?.play()
            }
        } else {
            // This path is reached only when the holder was never bound through the listener
            // overload.
            val profileFeed = if (this::feed.isInitialized) this.feed else null
            if (profileFeed != null) {
                if (profileFeed.media?.first()?.mimetype != "image/png") {
                    val rotation = AnimationUtils.loadAnimation(EndorsementApplication.getInstance().applicationContext, R.anim.rotation)
                    rotation.fillAfter = true
                    exoPlayerViewHelper?.play()
                }
            }
        }
    }

    /**
     * Returns a new default PlaybackInfo each call rather than reading the helper's state.
     */
    override fun getCurrentPlaybackInfo(): PlaybackInfo {
        return PlaybackInfo()
    }

    /**
     * The timer is disposed first so a pending view-count push cannot fire after the row is
     * released. Clearing the helper lets the next initialize rebuild it from uri.
     */
    override fun release() {
        disposable.dispose()
        exoPlayerViewHelper?.release()
        exoPlayerViewHelper = null

    }

    /**
     * Builds a helper only when none exists and uri is set. A listener is added on each call, and
     * the helper is then initialized with the container's playback info.
     */
    override fun initialize(container: Container, playbackInfo: PlaybackInfo) {

        if (exoPlayerViewHelper == null) {
            uri?.let { exoPlayerViewHelper = ExoPlayerViewHelper(this, it) }
        }

        exoPlayerViewHelper?.addPlayerEventListener(object : ToroPlayer.EventListener {

            override fun onPaused() {
            }

            // The video loops: the cover flashes back, the player seeks to the start and play is
            // requested again.
            override fun onCompleted() {
                showCover(true)
                playerView.player?.seekTo(0)
                exoPlayerViewHelper?.play()
            }

            // Buffering shows the cover and the spinner. onPlaying hides both once frames arrive.
            override fun onBuffering() {
                showCover(true)
                pbLoader.visibility = View.VISIBLE
            }

            override fun onPlaying() {
                showCover(false)
                pbLoader.visibility = View.GONE
            }

            // A view is counted only after the first frame. The ad is pushed to
            // MpAdViewCountHandler once the configured number of seconds passes, unless release
            // disposes the timer first. For example, a videoTime of 3 pushes three seconds after
            // the frame.
            override fun onFirstFrameRendered() {
                val viewed = if (this@MPAdsFeedViewHolder::data.isInitialized) data else feed
                // The delay comes from the cached app settings' videoViewCount.videoTime, and both
                // subscription and callback run on the io scheduler.
                disposable = Observable.timer(LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext).videoViewCount.videoTime.toLong(), TimeUnit.SECONDS).subscribeOn(SchedulerProvider.io()).observeOn(SchedulerProvider.io()).subscribe {
                    MpAdViewCountHandler.sharedInstance().pushToQueue(viewed)
                    Log.e("rx timer", "called")
                }

            }
        })
        // The helper is initialized only after the event listener is attached.
        exoPlayerViewHelper?.initialize(container, playbackInfo)
    }

    /**
     * The Container orders players by this value. adapterPosition can be NO_POSITION (-1) while
     * the row is being laid out or removed.
     */
    override fun getPlayerOrder(): Int {
        return adapterPosition
    }

    /**
     * Wires every tappable view to the given listener, capturing the position and item from this
     * bind. A null listener makes these taps do nothing.
     */
    fun bind(
        postion: Int,
        item: Feed,
        listener: OnItemClickListener?,
        context: Context?
    ) {

        // The row, avatar, username, chat, contact and follow views all report through
        // onItemClick, so the listener tells them apart by the view argument.
        itemView.setOnClickListener { view -> listener?.onItemClick(postion, item, view) }
        ivProfile.setOnClickListener { view -> listener?.onItemClick(postion, item, view) }
        tvUsername.setOnClickListener { view -> listener?.onItemClick(postion, item, view) }
        // Playback is paused by clearing playWhenReady before the report tap is passed on, so the
        // video stops while the listener handles it.
        report_iv?.setOnClickListener { view ->
            if (playerView.player != null) {
                playerView.player?.playWhenReady = false
            }
            listener?.onItemClick(postion, item, view)
        }

        // Like taps go to onLikeClick together with the heart image and count text, so the
        // listener can update them in place.
        like_layout?.setOnClickListener { view -> listener?.onLikeClick(item, like_image, postion, like_txt) }
        comment_layout?.setOnClickListener(commentClickListener(listener, postion, item))
        shared_layout?.setOnClickListener(sharedClickListener(listener, postion, item))
        ivChat.setOnClickListener { view -> listener?.onItemClick(postion, item, view)}
        ivContact.setOnClickListener { view -> listener?.onItemClick(postion, item, view) }
        // Taps on the contact bar and on detail are routed through ivContact, so all reach the
        // same onItemClick handler with ivContact as the view.
        llContact.setOnClickListener { ivContact.performClick() }
        ivDetail.setOnClickListener { ivContact.performClick() }
        tvFollow.setOnClickListener { view -> listener?.onItemClick(postion, item, view) }
        // Both media views get custom gesture listeners that separate single and double taps.
        // These replace any click handling from earlier binds.
        playerView.setOnTouchListener(playerTouchListener(context, this, listener, item, postion))
        ivPost.setOnTouchListener(postTouchListener(context,listener, item, this, postion))
    }

    /**
     * Same wiring as the listener overload, except each handler reads onMpItemClickListener when
     * the tap happens.
     */
    fun bind(
        postion: Int,
        item: Feed,
        context: Context?
    ) {
        // Unlike the listener overload, comment and share taps here go straight to onItemClick,
        // without the separate factory listeners.
        itemView.setOnClickListener { view ->
            onMpItemClickListener?.let {
                it.onItemClick(
                    postion,
                    item,
                    view
                )
            }
        }
        ivProfile?.setOnClickListener { view ->
            onMpItemClickListener?.let {
                it.onItemClick(
                    postion,
                    item,
                    view
                )
            }
        }
        tvUsername.setOnClickListener { view ->
            onMpItemClickListener?.let {
                it.onItemClick(
                    postion,
                    item,
                    view
                )
            }
        }
        report_iv?.setOnClickListener { view ->
            if (playerView.player != null) {
                playerView.player?.playWhenReady = false
            }
            onMpItemClickListener?.let {
                it.onItemClick(
                    postion,
                    item,
                    view
                )
            }
        }

        like_layout?.setOnClickListener { view ->
            onMpItemClickListener?.let {
                it.onLikeClick(
                    item,
                    like_image,
                    postion,
                    like_txt
                )
            }
        }
        comment_layout?.setOnClickListener { view ->
            onMpItemClickListener?.let {
                it.onItemClick(
                    postion,
                    item,
                    view
                )
            }
        }
        shared_layout?.setOnClickListener { view ->
            onMpItemClickListener?.let {
                it.onItemClick(
                    postion,
                    item,
                    view
                )
            }
        }
        ivChat.setOnClickListener { view ->
            onMpItemClickListener?.let {
                it.onItemClick(
                    postion,
                    item,
                    view
                )
            }
        }
        ivContact.setOnClickListener { view ->
            onMpItemClickListener?.let {
                it.onItemClick(
                    postion,
                    item,
                    view
                )
            }
        }
        // These forward to ivContact, so their taps reach onItemClick with ivContact as the view.
        llContact.setOnClickListener { ivContact.performClick() }
        ivDetail.setOnClickListener { ivContact.performClick() }
        tvFollow.setOnClickListener { view ->
            onMpItemClickListener?.let {
                it.onItemClick(
                    postion,
                    item,
                    view
                )
            }
        }
        // These overloads without a listener report double and single taps through
        // holder.onMpItemClickListener.
        playerView.setOnTouchListener(
            playerTouchListener(
                context,
                this,
                item,
                postion
            )
        )
        ivPost.setOnTouchListener(postTouchListener(context, this, item, postion))
    }

    /**
     * Tells a double tap from a single tap using timestamps. A lift within 200 ms of the previous
     * tap counts as a double tap and calls onDoubleTap. Otherwise the lift calls onItemClick,
     * unless it falls within singleClickTime after a double tap.
     */
    private fun postTouchListener(
        context: Context?,
        listener: OnItemClickListener?,
        item: Feed,
        holder: MPAdsFeedViewHolder,
        postion: Int
    ): View.OnTouchListener = object : View.OnTouchListener {
        // Despite the name, this holds the heart image from like_image, which onDoubleTap
        // receives.
        var ivPost: ImageView? = null
        // A deadline in milliseconds, not a flag. It is set to the time of the last tap plus 200,
        // and a lift before it counts as the second tap of a double tap.
        var isLike = 0L
        // Single taps are ignored until this time, so a stray lift just after a double tap does
        // not also open the item.
        var mSingleClickValidTime: Long = 0
        var likeTxt: TextView? = null
        var gestureDetector: GestureDetector? = null
        // 500 ms, or 100 ms while the video plays. The value is chosen on every touch, in onTouch.
        var singleClickTime: Long = 500

        // The detector is built once for each listener instance, so the timestamps above persist
        // across taps on the same bound row.
        init {
            this.ivPost = holder.like_image
            likeTxt = holder.like_txt
            gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                // Fires from the detector when a tap ends, which here is on the lift passed at the
                // bottom of onTouch.
                override fun onSingleTapUp(e: MotionEvent?): Boolean {

                    //Set double clicktime as 200 as it need to add to time before its defined as single click
                    val doubleClickTime: Long = 200
                    isLike = System.currentTimeMillis()
                    isLike += doubleClickTime
                    return true
                }
            })
        }

        override fun onTouch(
            view: View?,
            event: MotionEvent?
        ): Boolean {

            // The listener is attached to ivPost, so this check holds on every touch.
            // singleClickTime is refreshed from the current playback state.
            if (view!!.id == R.id.ivPost) {
                singleClickTime = if (holder.isPlaying()) 100 else 500
            }

            // Non-lift events go to the detector right away. The lift is held back until after the
            // double-tap check, so onSingleTapUp for this tap cannot move isLike before it is
            // compared.
            event?.let { if (MotionEvent.ACTION_UP != it.action) gestureDetector?.onTouchEvent(it) }
            // Example: a lift at t=1000 with isLike 0 fails the check. The detector then sets
            // isLike to 1200, and onItemClick fires because mSingleClickValidTime is 0. A second
            // lift at t=1150 is before 1200, so it is a double tap. The first tap of a double tap
            // has therefore already reported onItemClick.
            if (MotionEvent.ACTION_UP == event?.action) {
                // The inner check for a lift repeats the outer one, so it always holds at this
                // point.
                if (isLike > System.currentTimeMillis()) {
                    if (MotionEvent.ACTION_UP == event.action) {

                        // The non-null assertions need like_image and like_txt to exist in the row
                        // layout.
                        listener?.onDoubleTap(
                            item, ivPost!!,
                            event, postion,
                            likeTxt!!
                        )

                        // Example: a double tap at t=2000 while playing blocks single taps until
                        // 2100, or until 2500 when paused.
                        mSingleClickValidTime = System.currentTimeMillis()
                        mSingleClickValidTime += singleClickTime
                    }

                    // The lift is passed to the detector only after the double tap has been
                    // reported, and its result becomes the return value.
                    return gestureDetector!!.onTouchEvent(event)
                }
                // Here the lift reaches the detector before the single-tap check, so onSingleTapUp
                // sets the next double-tap deadline first.
                gestureDetector?.onTouchEvent(event)

                // A lift inside the block window is consumed without reporting anything.
                if (mSingleClickValidTime < System.currentTimeMillis()) {
                    listener?.onItemClick(postion, item, view)
                } else {
                    return true
                }
            }

            return true
        }
    }

    /**
     * Same timing rules as the listener-based version, but both callbacks go to
     * holder.onMpItemClickListener, read when the tap happens.
     */
    private fun postTouchListener(
        context: Context?,
        holder: MPAdsFeedViewHolder,
        item: Feed,
        postion: Int
    ): View.OnTouchListener = object : View.OnTouchListener {
        var ivPost: ImageView? = null
        var isLike = 0L
        var mSingleClickValidTime: Long = 0
        var likeTxt: TextView? = null
        var gestureDetector: GestureDetector? = null
        var singleClickTime: Long = 500

        init {
            this.ivPost = holder.like_image
            likeTxt = holder.like_txt
            gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent?): Boolean {

                    //Set double clicktime as 200 as it need to add to time before its defined as single click
                    val doubleClickTime: Long = 200
                    isLike = System.currentTimeMillis()
                    isLike += doubleClickTime
                    return true
                }
            })
        }

        override fun onTouch(
            view: View?,
            event: MotionEvent?
        ): Boolean {

            if (view!!.id == R.id.ivPost) {
                singleClickTime = if (holder.isPlaying()) 100 else 500
            }

            event?.let { if (MotionEvent.ACTION_UP != it.action) gestureDetector?.onTouchEvent(it) }
            if (MotionEvent.ACTION_UP == event?.action) {
                if (isLike > System.currentTimeMillis()) {
                    if (MotionEvent.ACTION_UP == event.action) {

                        holder.onMpItemClickListener?.onDoubleTap(
                            item, ivPost!!,
                            event, postion,
                            likeTxt!!
                        )

                        mSingleClickValidTime = System.currentTimeMillis()
                        mSingleClickValidTime += singleClickTime
                    }

                    return gestureDetector!!.onTouchEvent(event)
                }
                gestureDetector?.onTouchEvent(event)

                if (mSingleClickValidTime < System.currentTimeMillis()) {
                    holder.onMpItemClickListener?.onItemClick(postion, item, view)
                } else {
                    return true
                }
            }

            return true
        }
    }

    /**
     * The same tap timing as postTouchListener, for the video surface. singleClickTime is
     * refreshed only when the touched view is the playerview.
     */
    private fun playerTouchListener(
        context: Context?,
        holder: MPAdsFeedViewHolder,
        listener: OnItemClickListener?,
        item: Feed,
        postion: Int
    ) = object : View.OnTouchListener {
        var ivPost: ImageView? = null
        var isLike = 0L
        var mSingleClickValidTime: Long = 0
        var likeTxt: TextView? = null
        var gestureDetector: GestureDetector? = null
        var singleClickTime: Long = 500

        init {
            ivPost = holder.like_image
            likeTxt = holder.like_txt
            gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent?): Boolean {

                    //Set double clicktime as 200 as it need to add to time before its defined as single click
                    val doubleClickTime: Long = 200
                    isLike = System.currentTimeMillis()
                    isLike += doubleClickTime
                    return true
                }
            })
        }

        override fun onTouch(
            view: View?,
            event: MotionEvent?
        ): Boolean {

            // Attached to playerView, so this holds on every touch and uses the 100 ms window
            // while a video plays.
            if (view!!.id == R.id.playerview) {
                singleClickTime = if (holder.isPlaying()) 100 else 500
            }

            event?.let { if (MotionEvent.ACTION_UP != it.action) gestureDetector?.onTouchEvent(it) }
            if (MotionEvent.ACTION_UP == event?.action) {
                if (isLike > System.currentTimeMillis()) {
                    if (MotionEvent.ACTION_UP == event.action) {

                        listener?.onDoubleTap(
                            item, ivPost!!,
                            event, postion,
                            likeTxt!!
                        )

                        mSingleClickValidTime = System.currentTimeMillis()
                        mSingleClickValidTime += singleClickTime
                    }

                    return gestureDetector!!.onTouchEvent(event)
                }
                gestureDetector?.onTouchEvent(event)

                if (mSingleClickValidTime < System.currentTimeMillis()) {
                    listener?.onItemClick(postion, item, view)
                } else {
                    return true
                }
            }

            return true
        }
    }

    /**
     * Player-surface variant without a listener. Double and single taps go to
     * holder.onMpItemClickListener.
     */
    private fun playerTouchListener(
        context: Context?,
        holder: MPAdsFeedViewHolder,
        item: Feed,
        postion: Int
    ) = object : View.OnTouchListener {
        var ivPost: ImageView? = null
        var isLike = 0L
        var mSingleClickValidTime: Long = 0
        var likeTxt: TextView? = null
        var gestureDetector: GestureDetector? = null
        var singleClickTime: Long = 500

        init {
            ivPost = holder.like_image
            likeTxt = holder.like_txt
            gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent?): Boolean {

                    //Set double clicktime as 200 as it need to add to time before its defined as single click
                    val doubleClickTime: Long = 200
                    isLike = System.currentTimeMillis()
                    isLike += doubleClickTime
                    return true
                }
            })
        }

        override fun onTouch(
            view: View?,
            event: MotionEvent?
        ): Boolean {

            if (view!!.id == R.id.playerview) {
                singleClickTime = if (holder.isPlaying()) 100 else 500
            }

            event?.let { if (MotionEvent.ACTION_UP != it.action) gestureDetector?.onTouchEvent(it) }
            if (MotionEvent.ACTION_UP == event?.action) {
                if (isLike > System.currentTimeMillis()) {
                    if (MotionEvent.ACTION_UP == event.action) {

                        holder.onMpItemClickListener?.onDoubleTap(
                            item, ivPost!!,
                            event, postion,
                            likeTxt!!
                        )

                        mSingleClickValidTime = System.currentTimeMillis()
                        mSingleClickValidTime += singleClickTime
                    }

                    return gestureDetector!!.onTouchEvent(event)
                }
                gestureDetector?.onTouchEvent(event)

                if (mSingleClickValidTime < System.currentTimeMillis()) {
                    holder.onMpItemClickListener?.onItemClick(postion, item, view)
                } else {
                    return true
                }
            }

            return true
        }
    }

    /**
     * Share taps reach onItemClick with the share layout as the view. Nothing happens when no
     * listener was given.
     */
    private fun sharedClickListener(
        listener: OnItemClickListener?,
        postion: Int,
        item: Feed
    ) = View.OnClickListener { view ->
        if (listener != null) {
            listener.onItemClick(
                postion,
                item,
                view
            )
        }
    }

    /**
     * Comment taps are reported through onItemClick with the comment layout as the view, so the
     * listener must check the view to tell them apart.
     */
    private fun commentClickListener(
        listener: OnItemClickListener?,
        postion: Int,
        item: Feed
    ) = View.OnClickListener { view ->
        if (listener != null) {
            listener.onItemClick(
                postion,
                item,
                view
            )
        }
    }




}
