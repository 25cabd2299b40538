/*
 * Drives a RecyclerView of marketplace posts whose first three rows are placeholder Feed entries
 * for a banner carousel, a horizontal category strip and a title row, followed by product cards
 * and loader rows. The placeholders live inside adsList itself, so the init block and the public
 * setters insert or remove them by index, and getItemViewType maps each row's flags to a view
 * type. The banner, category and title rows draw their content from adapter fields such as
 * bannersList, bannerModel, categoriesList, postCount and searchCount, not from their rows. Taps
 * on cards, avatars, ratings, locations and categories start other activities, and most also log
 * tracking events.
 */
package com.lordato.adapters.marketplaceadapters

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.zalvevio.utils.apputilities.CurrencyUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dradetra.musictok.SimpleClasses.Functions
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.animation.DotProgressBar
import com.lordato.d2banners.MPBannerAdapter
import com.lordato.d2banners.model.Banner
import com.lordato.d2banners.model.BannerModel
import com.lordato.data.SessionHandler
import com.lordato.model.marketplace.responses.categories_response.MarketPlaceData
import com.lordato.model.svf.response.Feed
import com.lordato.model.svf.response.Location
import com.lordato.utils.Utils
import com.lordato.view.R
import com.lordato.view.marketplace.MpAllCategory
import com.lordato.view.marketplace.MpCategoryAds
import com.lordato.view.marketplace.helper.Constants
import com.lordato.view.user.RatingActivity
import com.lordato.view.user.UserDetailActivity
import com.lordato.viewmodels.ArticlesViewModel
import com.willy.ratingbar.ScaleRatingBar
import java.util.Timer
import java.util.TimerTask

/**
 * Holds the caller's adsList object and changes it in place, so the caller's list also gains and
 * loses the placeholder rows; listener receives that same list on card taps.
 */
class MpHomeListAdapter(
    private val mContext: Context,
    val adsList: ArrayList<Feed>,
    val listener: ItemClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Shown by the category row's nested adapter; setCategoryData replaces the reference and
     * removeCategory clears whatever list it points at then.
     */
    var categoriesList = arrayListOf<MarketPlaceData>()
    /**
     * When false, every product card hides its view count whatever the post's views.
     */
    var isShowPostViews: Boolean = false
    /**
     * Null until setBannerData runs; onBindViewHolder uses it to choose between the loaded
     * carousel and the animated progress dots.
     */
    var bannerModel: BannerModel? = null
    /**
     * Banners kept by the country filter in setBannerData and handed to the banner holder on each
     * bind.
     */
    var bannersList: ArrayList<Banner> = ArrayList()
    /**
     * Only the value 0 matters: it swaps the title row's title and count for the no-data view,
     * while the default -1 and any other value show title and count.
     */
    var searchCount = -1
    /**
     * Written into the title row's count text through the services_count format string.
     */
    var postCount = 0

    /**
     * View types for the special rows; product cards use 0, the default from
     * RecyclerView.Adapter.getItemViewType, which none of these constants equal.
     */
    companion object {
        val LOADER = 2
        val BANNER = 3
        val CATEGORY = 4
        val TITLE = 5
    }

    init {
        // Placeholder rows for the banner, category and title sections sit at positions 0, 1 and 2
        val banner = Feed()
        banner.isBanner = true

        val category = Feed()
        category.isCategory = true

        val meta = Feed()
        meta.isTitle = true

        // Each slot is replaced if it already holds its kind of placeholder and otherwise
        // inserted, so a list that already carries placeholders is not doubled. Example: [A, B]
        // becomes [banner, A, B], then [banner, category, A, B], then [banner, category, title, A,
        // B]; an empty list becomes [banner, category, title].
        if (adsList.size > 0) {
            if (adsList[0].isBanner) {
                adsList.removeAt(0)
                adsList.add(0, banner)
            } else {
                adsList.add(0, banner)
            }
        } else {
            adsList.add(0, banner)
        }

        if (adsList.size > 1) {
            if (adsList[1].isCategory) {
                adsList.removeAt(1)
                adsList.add(1, category)
            } else {
                adsList.add(1, category)
            }
        } else {
            adsList.add(1, category)
        }

        if (adsList.size > 2) {
            if (adsList[2].isTitle) {
                adsList.removeAt(2)
                adsList.add(2, meta)
            } else {
                adsList.add(2, meta)
            }
        } else {
            adsList.add(2, meta)
        }
    }

    /**
     * Inflates one layout per type returned by getItemViewType; any other type, including the
     * default 0, gets a product card.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            LOADER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.loader_layout, parent, false)
                LoadingHolder(view)
            }
            BANNER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.dyanmic_tab_mp_banner_view, parent, false)
                BannerViewHolder(view)
            }
            CATEGORY -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.dyanmic_tab_mp_category_view, parent, false)
                CategoryViewHolder(view)
            }

            TITLE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_mp_product_title, parent, false)
                TitleHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_mp_products, parent, false)
                ProductsViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return adsList.size
    }

    /**
     * Flags are checked in a fixed order, so a row marked as loading wins over any other flag. A
     * banner or category row whose show flag is false matches no special type unless another flag
     * does, and is then typed as a product.
     */
    override fun getItemViewType(position: Int): Int {
        return if (adsList.size > 0) {
            if (adsList[position].isLoading) {
                LOADER
            } else if (isShowBanner && adsList.size > 0 && adsList[position].isBanner) {
                BANNER
            } else if (isShowCategory && adsList.size > 1 && adsList[position].isCategory) {
                CATEGORY
            } else if (adsList.size > 2 && adsList[position].isTitle) {
                TITLE
            } else {
                super.getItemViewType(position)
            }
        } else {
            super.getItemViewType(position)
        }
    }

    /**
     * Each branch calls getItemViewType again and re-checks the row's own flag before casting the
     * holder; any row that fails those checks is bound as a product card.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (getItemViewType(position) == LOADER) {
            val productsViewHolder = holder as LoadingHolder
            productsViewHolder.itemView.visibility = View.VISIBLE
        } else if (getItemViewType(position) == BANNER && adsList[position].isBanner) {
            val bannerHolder = holder as BannerViewHolder

            // With a model the carousel is shown and the dots stopped; without one the pager is
            // hidden and the dots animate until banners arrive.
            if (bannerModel != null) {
                // The card is sized from the screen width at a 0.47 ratio, so a 1080 px wide
                // screen gives a 507 px tall card; the top margin of -30 is in raw pixels, not dp.
                val size = bannerHolder.context.resources.displayMetrics.widthPixels
                holder.itemView.layoutParams.apply {
                    (holder.itemView.layoutParams as RecyclerView.LayoutParams).bottomMargin =
                        Utils.convertDpToPixel(0f, mContext).toInt()
                    (holder.itemView.layoutParams as RecyclerView.LayoutParams).topMargin = -30
                }
                bannerHolder.bannerViewParentCardView.layoutParams.height = (size * 0.47f).toInt()
                bannerHolder.bannerViewParentCardView.layoutParams.width = size

                // Not a copy: the holder's list and bannersList become the same object, so a later
                // clear in setBannerData or removeBanner also empties what the holder's timer
                // loops over.
                val mutableBannerList = bannersList

                bannerHolder.list = mutableBannerList
                // slideShowDelay is taken as seconds and turned into milliseconds, e.g. 5 gives
                // 5000; the holder's timer only uses the new value at its next reschedule().
                val slideShowDelayMillis = bannerModel?.slideShowDelay?.times(1000L) ?: run {
                    bannerHolder.reschedule()
                }

                bannerHolder.slideShowTime = slideShowDelayMillis as Long
                bannerHolder.mpBannerAdapter.setListing(mutableBannerList)
                bannerHolder.progressBar
                bannerHolder.progressBar.visibility = View.INVISIBLE
                bannerHolder.mpBannerAdapter.notifyDataSetChanged()
                bannerHolder.horizontalViewPager.visibility = View.VISIBLE
                bannerHolder.progressBar.visibility = View.INVISIBLE
                bannerHolder.progressBar.stopAnimation()
            } else {
                // The loading state keeps the same card size but uses a 15 dp bottom margin
                // instead of 0.
                val size = bannerHolder.context.resources.displayMetrics.widthPixels
                holder.itemView.layoutParams.apply {
                    (holder.itemView.layoutParams as RecyclerView.LayoutParams).bottomMargin =
                        Utils.convertDpToPixel(15f, mContext).toInt()
                    (holder.itemView.layoutParams as RecyclerView.LayoutParams).topMargin = -30
                }
                bannerHolder.bannerViewParentCardView.layoutParams.height = (size * 0.47f).toInt()
                bannerHolder.bannerViewParentCardView.layoutParams.width = size
                bannerHolder.horizontalViewPager.visibility = View.INVISIBLE
                bannerHolder.progressBar.visibility = View.VISIBLE
                bannerHolder.progressBar.startAnimation()
            }
        } else if (getItemViewType(position) == CATEGORY && adsList[position].isCategory) {
            val categoryHolder = holder as CategoryViewHolder

            // A new layout manager and MpShopByCategoryListAdapter over categoriesList are
            // attached on every bind; tapping a category opens its ads.
            with(categoryHolder.categoriesRecyclerView) {
                layoutManager =
                    LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
                adapter = MpShopByCategoryListAdapter(
                    this.context,
                    categoriesList,
                    object : MpShopByCategoryListAdapter.ItemClickListener {
                        override fun onItemClick(categoryPosition: Int, item: MarketPlaceData) {
                            gotoCategoryAdsFragment(categoryPosition, item)
                        }

                    })
            }

            // The empty-category image needs both an empty category list and more than one row in
            // adsList.
            if (adsList.size > 1 && categoriesList.isEmpty()) {
                categoryHolder.noCategoryImage.visibility = VISIBLE
            } else {
                categoryHolder.noCategoryImage.visibility = GONE
            }

            // The count shows categoriesList.size through the services_count format string.
            categoryHolder.viewAllTextView.setOnClickListener { gotoCategoriesListFragment() }
            categoryHolder.tvCount.text = String.format(
                mContext.getString(R.string.services_count),
                categoriesList.size
            )


        } else if (getItemViewType(position) == TITLE && adsList[position].isTitle) {
            val metaHolder = holder as TitleHolder

            // postCount is written even when searchCount then hides the count view.
            metaHolder.tvCount.text = String.format(
                    mContext.getString(R.string.services_count), postCount
            )
            if (searchCount == 0) {
                metaHolder.tvTitle.visibility = GONE
                metaHolder.tvCount.visibility = GONE
                metaHolder.noDataFound.visibility = VISIBLE
            } else {
                metaHolder.tvTitle.visibility = VISIBLE
                metaHolder.tvCount.visibility = VISIBLE
                metaHolder.noDataFound.visibility = GONE
            }
        } else {
            // Product card: each view's state is set on both branches of every condition, because
            // a holder is reused for different posts.
            val productsViewHolder = holder as ProductsViewHolder
            val feed = adsList[position]

            // Clears any background left from an earlier post and resets scaling before the image
            // loads.
            productsViewHolder.thumb_image.setBackgroundResource(0)
            productsViewHolder.thumb_image.scaleType = ImageView.ScaleType.FIT_CENTER
            try {
                // A first media item with a non-empty gif address is loaded animated, showing its
                // thumbnail first and cross-fading; otherwise the placeholder drawable itself is
                // loaded. Exceptions from either load are caught and dropped.
                if (feed.media.isNullOrEmpty()
                        .not() && feed.media?.first()?.gif != null && feed.media?.first()?.gif.toString().isNotEmpty()) {
                    Glide.with(mContext).load(feed.media?.first()?.gif.toString())
                        .thumbnail(Glide.with(mContext).load(feed.media?.first()?.thumbnail))
                        .placeholder(
                            ContextCompat.getDrawable(
                                mContext,
                                R.drawable.gifs_placeholder
                            )
                        )
                        .centerCrop().transition(
                        DrawableTransitionOptions.withCrossFade()
                    ).into(productsViewHolder.thumb_image)
                } else {
                    Glide.with(mContext)
                        .load(ContextCompat.getDrawable(mContext, R.drawable.gifs_placeholder))
                        .placeholder(ContextCompat.getDrawable(mContext, R.drawable.gifs_placeholder))
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(productsViewHolder.thumb_image)
                }
            } catch (e: Exception) {
                e.message
            }

            // The avatar is loaded only when the user has a fileName, and only then switched to
            // center crop.
            feed.user?.fileName?.let {
                Glide.with(mContext)
                    .load(feed.user?.fileName)
                    .placeholder(R.drawable.profile_parallax_avatar)
                    .into(productsViewHolder.ivProfile)
                productsViewHolder.ivProfile.scaleType = ImageView.ScaleType.CENTER_CROP
            }
            // Opening a profile is skipped when the adapter's context is UserDetailActivity;
            // otherwise the poster's userId is passed along with the marketplace-profile flag.
            productsViewHolder.ivProfile.setOnClickListener {
                if (mContext is UserDetailActivity)
                    return@setOnClickListener
                val intent = Intent(mContext, UserDetailActivity::class.java)
                intent.putExtra("VIEW_USER_PROFILE_ID", feed.user?.userId)
                intent.putExtra("IS_MP_USER_PROFILE", true)
                mContext.startActivity(intent)
            }

            // Featured posts get a label and a 3 dp orange stroke; other posts reset stroke color
            // and width to 0.
            if (feed.isFeatured) {
                productsViewHolder.tvFeatured.visibility = View.VISIBLE
                productsViewHolder.cvItem.strokeColor = ContextCompat.getColor(mContext, R.color.colorOrange)
                productsViewHolder.cvItem.strokeWidth =
                    Utils.convertDpToPixel(3f, mContext).toInt()
            } else {
                productsViewHolder.tvFeatured.visibility = View.GONE
                productsViewHolder.cvItem.strokeColor = 0
                productsViewHolder.cvItem.strokeWidth = 0
            }

            val totalViews = feed.views

            // Views are shown only when positive and isShowPostViews is set; the text comes from
            // Functions.GetSuffix applied to the decimal string.
            if (totalViews <= 0 || !isShowPostViews) {
                productsViewHolder.tvViewsCount.visibility = GONE
            } else {
                productsViewHolder.tvViewsCount.visibility = VISIBLE
                val viewCount = Functions.GetSuffix(totalViews.toString())
                productsViewHolder.tvViewsCount.text = viewCount
            }

            productsViewHolder.tvAdCreatorName.text = feed.user?.firstName
            if (!feed.title.isNullOrEmpty()) {
                productsViewHolder.tvAdTitle.visibility = VISIBLE
                productsViewHolder.tvAdTitle.text = feed.title
            } else {
                productsViewHolder.tvAdTitle.visibility = GONE
            }
            // Both helpers cast the holder to ProductsViewHolder again and fill price and location
            // views.
            populatePrices(feed, holder)
            populateLocation(feed, holder, position)

            if (feed.user?.isVerified == true) {
                productsViewHolder.llVerified.visibility = VISIBLE
            } else {
                productsViewHolder.llVerified.visibility = GONE
            }
            // The bar gets the rating as a float, 0 when the inner value is absent, and the text
            // gets that value's toString.
            if (feed.rating != null) {
                productsViewHolder.rbRating.visibility = VISIBLE
                productsViewHolder.tvRating.visibility = VISIBLE
                productsViewHolder.rbRating.rating = feed.rating?.rating?.toFloat() ?: 0f
                productsViewHolder.tvRating.text = feed.rating?.rating.toString()

                // The listener returns true for every touch, so the user cannot change the bar;
                // lifting the finger forwards a click to tvRating, which opens the ratings screen.
                productsViewHolder.rbRating.setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        productsViewHolder.tvRating.performClick()
                    }
                    true
                }

                productsViewHolder.tvRating.setOnClickListener {
                    gotoRatings(mContext, feed)
                }
            } else {
                productsViewHolder.rbRating.visibility = GONE
                productsViewHolder.tvRating.visibility = GONE
            }


            // position is captured at bind time and indexes the full adsList, placeholders
            // included, so the first card normally reports 3; cards whose post has no media ignore
            // the tap.
            holder.itemView.setOnClickListener {
                if (adsList.isNotEmpty() && feed.media.isNullOrEmpty().not()) {
                    listener.onItemClick(position, adsList)
                }
            }
        }
    }

    /**
     * Clears bannersList only for a guest with a device country or a user whose profile has a
     * country; in any other case the new banners are appended to the old ones. A banner row is
     * inserted at 0 only into a non-empty list that lacks one.
     */
    fun setBannerData(bannerModel: BannerModel) {
        if (SessionHandler.isGuestUser() && !SessionHandler.deviceCountryId.isNullOrEmpty()) {
            bannersList.clear()
        } else if (!SessionHandler.getProfile()?.countryId.isNullOrEmpty()) {
            bannersList.clear()
        }
        val bannerAd = Feed()
        bannerAd.isBanner = true

        if (adsList.isNotEmpty() && !adsList.first().isBanner) {
            adsList.add(0, bannerAd)
        }
        isShowBanner = true

        val sdf = bannerModel.banners

        // Banners without countries always pass. Otherwise the countries are joined with commas,
        // trimmed at the outer ends, split again with empty entries dropped, and compared exactly
        // with the profile's countryId text. Example: ["3", "7"] matches countryId 7, but ["3", "
        // 7"] keeps the space and does not; with no profile the template yields the text null.
        sdf.forEach {
            val countriesList = it.countries
            if (countriesList.isNullOrEmpty()) {
                bannersList.add(it)
            } else if (
                countriesList.joinToString(",")
                    .trim()
                    .splitToSequence(',')
                    .filter { it.isEmpty().not() }
                    .toList()
                    .contains("${SessionHandler.getProfile()?.countryId}")
            ) {
                bannersList.add(it)
            }
        }

        // The model is stored only after filtering, and the full refresh rebinds the banner row
        // into its loaded state.
        this.bannerModel = bannerModel
        notifyDataSetChanged()
    }

    /**
     * Keeps the given list object itself. The category row is inserted at 1 only when the list
     * already has more than one row and slot 1 lacks one, so a list with a single row gets no
     * category row.
     */
    fun setCategoryData(category: ArrayList<MarketPlaceData>) {
        val categoryAd = Feed()
        categoryAd.isCategory = true

        if (adsList.size > 1 && !adsList[1].isCategory) {
            adsList.add(1, categoryAd)
        }
        isShowCategory = true
        categoriesList = category
        notifyDataSetChanged()
    }

    /**
     * Declared after init, but init does not read them; both start true, so banner and category
     * rows render until removeBanner or removeCategory turns them off.
     */
    private var isShowBanner: Boolean = true
    private var isShowCategory: Boolean = true

    /**
     * Removes the banner row only when it sits at 0, then hides banners and empties bannersList;
     * setBannerData turns showing back on.
     */
    fun removeBanner() {
        if (adsList.size > 0) {
            if (adsList[0].isBanner) {
                adsList.removeAt(0)
            }
        }
        isShowBanner = false
        bannersList.clear()
        notifyDataSetChanged()
    }

    /**
     * Removes the category row only when it sits at 1, and clears categoriesList, which is the
     * same object last passed to setCategoryData.
     */
    fun removeCategory() {
        if (adsList.size > 1) {
            if (adsList[1].isCategory) {
                adsList.removeAt(1)
            }
        }
        isShowCategory = false
        categoriesList.clear()
        notifyDataSetChanged()
    }

    /**
     * Puts fresh placeholders at 0, 1 and 2 after the caller changes adsList, replacing any
     * placeholder already in a slot. Unlike init it adds nothing to a list too short for a slot,
     * and it restores banner and category rows without touching isShowBanner or isShowCategory.
     */
    fun notifyAdapterChanges() {
        val banner = Feed()
        banner.isBanner = true

        if (adsList.size > 0) {
            if (adsList[0].isBanner) {
                adsList.removeAt(0)
                adsList.add(0, banner)
            } else {
                adsList.add(0, banner)
            }
        }
        val category = Feed()
        category.isCategory = true

        if (adsList.size > 1) {
            if (adsList[1].isCategory) {
                adsList.removeAt(1)
                adsList.add(1, category)
            } else {
                adsList.add(1, category)
            }
        }

        val meta = Feed()
        meta.isTitle = true
        if (adsList.size > 2) {
            if (adsList[2].isTitle) {
                adsList.removeAt(2)
                adsList.add(2, meta)
            } else {
                adsList.add(2, meta)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Receives the tapped adapter position and the whole adsList, placeholder rows included.
     */
    interface ItemClickListener {
        fun onItemClick(postion: Int, item: ArrayList<Feed>)
    }

    /**
     * Holds the loader layout; binding only makes it visible.
     */
    inner class LoadingHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view)

    /**
     * Looks up each card view once per holder; onBindViewHolder and the price and location helpers
     * write into these.
     */
    inner class ProductsViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val thumb_image: SimpleDraweeView = itemView.findViewById(R.id.image)
        val tvViewsCount: TextView = itemView.findViewById(R.id.tvViewsCount)
        val cvItem: MaterialCardView = itemView.findViewById(R.id.cvItem)
        val tvFeatured: TextView = itemView.findViewById(R.id.tvFeatured)
        val ivProfile: ImageView = itemView.findViewById(R.id.ivProfile)
        val tvAdCreatorName: TextView = itemView.findViewById(R.id.tvAdCreatorName)
        val tvAdTitle: TextView = itemView.findViewById(R.id.tvAdTitle)
        val tvDiscountPrice: TextView = itemView.findViewById(R.id.tvDiscountPrice)
        val tvDiscountOffer: TextView = itemView.findViewById(R.id.tvDiscountOffer)
        val tvActualPrice: TextView = itemView.findViewById(R.id.tvActualPrice)
        val rbRating: ScaleRatingBar = itemView.findViewById(R.id.rbRating)
        val tvRating: TextView = itemView.findViewById(R.id.tvRating)
        val llVerified: LinearLayout = itemView.findViewById(R.id.llVerified)
        val llLocation: LinearLayoutCompat = itemView.findViewById(R.id.llLocation)
        val ivLocation: ImageView = itemView.findViewById(R.id.ivLocation)
    }

    /**
     * The holder owns its Timer; the timer is cancelled when the item view leaves the window and
     * started again by reschedule() when it returns.
     */
    inner class BannerViewHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        var mViewModel: ArticlesViewModel? = null
        /**
         * Replaced, not reused, in reschedule(), since a cancelled java.util.Timer cannot schedule
         * again.
         */
        var timer = Timer()
        /**
         * Read by the timer task to know when to wrap back to page 0; onBindViewHolder sets it to
         * bannersList.
         */
        var list = ArrayList<Banner>()
        /**
         * Delay in milliseconds before the first page turn; the period between turns is fixed at
         * 10000 ms.
         */
        var slideShowTime = 8000L
        val context: Context
        val horizontalViewPager: ViewPager2 = itemView.findViewById(R.id.view_pager)
        val tabLayout: TabLayout = itemView.findViewById(R.id.indicator)
        val mpBannerAdapter: MPBannerAdapter
        val progressBar: DotProgressBar
        val bannerViewParentRv: RelativeLayout =
            itemView.findViewById(R.id.general_parent_recycler_view)
        val bannerViewParentCardView: CardView = itemView.findViewById(R.id.parent_card_view)

        init {
            this.context = itemView.context
            mpBannerAdapter = MPBannerAdapter(
                context
            )
            horizontalViewPager.adapter = mpBannerAdapter

            // Attaches with an empty tab setup, so the TabLayout gets one untitled tab per page
            // and serves as a page indicator.
            TabLayoutMediator(tabLayout, horizontalViewPager) { _: TabLayout.Tab, _: Int -> }.attach()

            // Stops page turns while the row is off screen and starts a new timer with the current
            // slideShowTime when it returns.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    reschedule()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    timer.cancel()
                }
            })

            // The task runs on the timer's own thread and posts the page change to the pager, so
            // the view is only touched on the main thread. With 3 banners the pages go 0, 1, 2, 0;
            // an empty list skips the turn.
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    fun performLooping() {
                        horizontalViewPager.post {
                            if (horizontalViewPager.currentItem < list.size - 1) {
                                horizontalViewPager.currentItem =
                                    horizontalViewPager.currentItem.plus(1)
                            } else {
                                horizontalViewPager.currentItem = 0
                            }
                        }
                    }

                    if (list.isNotEmpty()) {
                        performLooping()
                    }
                }
            }, slideShowTime, 10000)

            // A new DotProgressBar is added and centered only while the parent has fewer than 3
            // children; otherwise the child at index 1 is taken as the existing one.
            if (bannerViewParentRv.childCount < 3) {
                progressBar = DotProgressBar.Builder()
                    .setMargin(4)
                    .setAnimationDuration(500)
                    .setDotBackground(
                        R.drawable.dot_progress_bar
                    )
                    .setMaxScale(1.5f)
                    .setMinScale(0.7f)
                    .setNumberOfDots(3)
                    .setdotRadius(8)
                    .build(context)
                bannerViewParentRv.addView(progressBar)
                val params = progressBar.layoutParams as RelativeLayout.LayoutParams
                params.addRule(RelativeLayout.CENTER_IN_PARENT)
            } else {
                progressBar = bannerViewParentRv.getChildAt(1) as DotProgressBar
            }
        }

        /**
         * Cancels and replaces the timer so a single task turns pages; the first turn waits
         * slideShowTime and each later one 10000 ms.
         */
        fun reschedule() {
            timer.cancel()
            timer = Timer()
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    fun performLooping() {
                        horizontalViewPager.post {
                            if (horizontalViewPager.currentItem < list.size - 1) {
                                horizontalViewPager.currentItem =
                                    horizontalViewPager.currentItem.plus(1)
                            } else {
                                horizontalViewPager.currentItem = 0
                            }
                        }
                    }

                    if (list.isNotEmpty()) {
                        performLooping()
                    }
                }
            }, slideShowTime, 10000)
        }
    }

    /**
     * Holds the category strip: its count, view-all link, nested horizontal list and empty image.
     */
    inner class CategoryViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val tvCount: TextView = itemView.findViewById(R.id.tvCount)
        val viewAllTextView: TextView = itemView.findViewById(R.id.viewAllTextView)
        val categoriesRecyclerView: RecyclerView =
            itemView.findViewById(R.id.categoriesRecyclerView)
        val noCategoryImage: ImageView = itemView.findViewById(R.id.no_category_image)

    }

    /**
     * Does nothing when there are no categories; otherwise logs the view-all event and passes the
     * whole list as parcelables to MpAllCategory.
     */
    private fun gotoCategoriesListFragment() {
        if (categoriesList.isEmpty()) return

        MpBazarTrackingManager.getInstance()
            .logEvent(TrackingEventsKey.BAZAR_CATEGORY_VIEWALL_BTN)
        val intent = Intent(mContext, MpAllCategory::class.java)
        val bundle = Bundle()
        bundle.putParcelableArrayList(Constants.MP_CATEGORIES, categoriesList)
        intent.putExtras(bundle)
        mContext.startActivity(intent)
    }

    /**
     * Both the tracking event and the intent use the 1-based position, so the first category is
     * sent as 1; the event also carries the category's parent name.
     */
    private fun gotoCategoryAdsFragment(position: Int, marketPlaceData: MarketPlaceData) {
        MpBazarTrackingManager.getInstance()
            .logCategoryEvent(
                TrackingEventsKey.BAZAR_CATEGORY,
                "${position + 1}", marketPlaceData.parent?.name
            )
        val intent = Intent(mContext, MpCategoryAds::class.java)
        val bundle = Bundle()
        bundle.putParcelable(Constants.MP_SELECTED_CATEGORY, marketPlaceData)
        intent.putExtra(Constants.MP_SELECTED_CATEGORY_POSITION, position + 1)
        intent.putExtras(bundle)
        mContext.startActivity(intent)
    }

    /**
     * Returns false when no row is left besides the banner, category, title and loading rows.
     */
    fun isVideosAvailable(): Boolean {
        return adsList.any { !it.isBanner && !it.isCategory && !it.isTitle && !it.isLoading }
    }

    /**
     * Binding writes postCount into tvCount and uses searchCount to choose between the title and
     * noDataFound.
     */
    inner class TitleHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        val tvCount: TextView = itemView.findViewById(R.id.tvCount)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val noDataFound: ConstraintLayout = itemView.findViewById(R.id.noDataFound)

    }
    /**
     * Logs the rating tap for the post and opens RatingActivity with the post id.
     */
    private fun gotoRatings(context: Context, feed: Feed) {
        MpBazarTrackingManager.getInstance()
            .logMpDetailEvent(TrackingEventsKey.BAZAR_VID_RATING_CLICK, feed, false)

        val intent = Intent(context, RatingActivity::class.java)
        intent.putExtra("POST_ID", feed.id)
        context.startActivity(intent)
    }
    /**
     * Clears llLocation first because a reused holder keeps views added for an earlier post, then
     * inflates a row for the first location only. Its text is address and city joined by a comma;
     * a tap is ignored inside MpCategoryAds and otherwise logged and opened there.
     */
    private fun populateLocation(
        item: Feed,
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val productViewHolder = holder as ProductsViewHolder
        productViewHolder.llLocation.removeAllViews()

        if (item.locations.isNullOrEmpty().not()) {
            productViewHolder.llLocation.visibility = View.VISIBLE
            productViewHolder.ivLocation.visibility = View.VISIBLE
            item.locations?.forEachIndexed { index, location ->
                if (index > 0) return@forEachIndexed

                val bindingLocationView: View =
                    LayoutInflater.from(mContext).inflate(R.layout.ad_location_layout, null)

                val textView = bindingLocationView.findViewById<TextView>(R.id.tvLocation)
                textView.text = "${location.address}, ${location.city}"

                bindingLocationView.setOnClickListener {
                    if (mContext is MpCategoryAds) return@setOnClickListener

                    MpBazarTrackingManager.getInstance()
                        .logMpDetailEvent(TrackingEventsKey.BAZAR_VID_LOC_CLICK,
                            item,
                            false)

                    gotoLocationAdsFragment(position, location, mContext)
                }
                productViewHolder.llLocation.addView(bindingLocationView)
            }
        } else {
            productViewHolder.llLocation.visibility = View.GONE
            productViewHolder.ivLocation.visibility = View.GONE
        }
    }
    /**
     * Sends the card's adapter position plus one under the category-position key, alongside the
     * location parcelable.
     */
    private fun gotoLocationAdsFragment(position: Int, location: Location, context: Context?) {
        val intent = Intent(context, MpCategoryAds::class.java)
        val bundle = Bundle()
        bundle.putParcelable(Constants.MP_SELECTED_LOCATION, location)
        intent.putExtra(Constants.MP_SELECTED_CATEGORY_POSITION, position + 1)
        intent.putExtras(bundle)
        context?.startActivity(intent)
    }
    /**
     * Reads only the first product. The actual price is cut to Int, so a value like 0.5 counts as
     * 0 and hides all three price views.
     */
    private fun populatePrices(item: Feed, holder: RecyclerView.ViewHolder) {
        val productViewHolder = holder as ProductsViewHolder

        val actualPrice = item.products?.first()?.actualPrice?.toInt() ?: 0

        if (actualPrice == 0) {
            productViewHolder.tvActualPrice.visibility = View.GONE
            productViewHolder.tvDiscountOffer.visibility = View.GONE
            productViewHolder.tvDiscountPrice.visibility = View.GONE
        } else {
            productViewHolder.tvActualPrice.visibility = View.VISIBLE
            productViewHolder.tvDiscountOffer.visibility = View.VISIBLE
            productViewHolder.tvDiscountPrice.visibility = View.VISIBLE

            // A discount shows only when it is above 0 and below the actual price. Example: actual
            // 1200 and discounted 900 put 900 in tvDiscountPrice, 1200 struck through in
            // tvActualPrice, and a percentage from CurrencyUtils in tvDiscountOffer; discounted 0
            // or 1500 takes the else branch.
            if ((item.products?.first()?.discountedPrice?.toInt() ?: 0) > 0 && (item.products?.first()?.discountedPrice?.toInt()
                    ?: 0) < (item.products?.first()?.actualPrice?.toInt() ?: 0)
            ) {
                with(item) {
                    val discountedPriceValue = products?.first()?.discountedPrice
                    // A missing currency returns before any text is set, while the three price
                    // views stay visible.
                    val currency = products?.first()?.currency ?: return

                    productViewHolder.tvDiscountPrice.text = String.format(
                        "%s %s",
                        currency,
                        CurrencyUtils
                            .currencyPrice(discountedPriceValue)
                    )

                    productViewHolder.tvActualPrice.text = String.format(
                        "%s %s",
                        currency,
                        CurrencyUtils.currencyPrice(
                            products?.first()?.actualPrice
                        )
                    )

                    // ORs in the strike-through flag while keeping the view's other paint flags.
                    productViewHolder.tvActualPrice.paintFlags =
                        productViewHolder.tvActualPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                    val discountedPrice = products?.first()?.discountedPrice?.toInt() ?: 0
                    val acPrice = products?.first()?.actualPrice?.toInt() ?: 0

                    if (discountedPrice > 0 && acPrice > 0) {
                        productViewHolder.tvDiscountOffer.text =
                            "${
                                CurrencyUtils.calculateDiscountedPercentage(
                                    acPrice,
                                    discountedPrice
                                )
                            }${mContext.getString(R.string.discount_percentage)}"
                    }
                }
            } else {
                // Without a valid discount only tvDiscountPrice stays, showing the actual price
                // with its currency; its text is left as it was when the currency is missing.
                productViewHolder.tvActualPrice.visibility = View.GONE
                productViewHolder.tvDiscountOffer.visibility = View.GONE
                item.products?.first()?.apply product@{
                    item.products?.first()?.currency?.apply {
                        productViewHolder.tvDiscountPrice.text = String.format(
                            "%s %s",
                            this, CurrencyUtils.currencyPrice(
                                this@product.actualPrice
                            )
                        )
                    }
                }
            }
        }
    }
}
