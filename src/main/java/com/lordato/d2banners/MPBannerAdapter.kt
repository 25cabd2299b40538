/*
 * Binds a list of Banner items into swipeable banner cards: each card shows an optional title and
 * description with optional colors, plus an image sized to the screen width. Tapping a card logs a
 * tracking event, then opens either a web article screen or a marketplace category screen. The
 * nested BannerViewHolder hosts a ViewPager2 driven by its own MPBannerAdapter, with a TabLayout
 * indicator and a Timer that advances pages. That timer is cancelled and recreated as the holder's
 * view detaches from and reattaches to the window.
 */
package com.lordato.d2banners

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.dradetra.musictok.SimpleClasses.Variables
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.animation.DotProgressBar
import com.lordato.d2banners.model.Banner
import com.lordato.data.SPImageDownloadHandler
import com.lordato.data.managers.CategoryDBManager
import com.lordato.model.marketplace.responses.categories_response.MarketPlaceData
import com.lordato.view.R
import com.lordato.view.marketplace.MpCategoryAds
import com.lordato.view.marketplace.helper.Constants
import com.lordato.view.services.ArticleDetailActivity
import com.lordato.viewmodels.ArticlesViewModel
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The context is used for screen metrics, the database lookup and starting activities, so it must
 * be able to start activities; web links cast it to Activity.
 */
class MPBannerAdapter(private val context: Context) : RecyclerView.Adapter<MPBannerAdapter.DynamicBannerViewHolder>() {

    /**
     * Starts empty, so getItemCount returns 0 until setListing supplies data.
     */
    private var itemsList: ArrayList<Banner> = arrayListOf()

    /**
     * Caches the text and image views of one inflated banner card so onBindViewHolder does not
     * repeat findViewById.
     */
    class DynamicBannerViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val context: Context = itemView.context
        val bannerTile: AppCompatTextView = itemView.findViewById(R.id.banner_primary_text)
        val bannerImage: ImageView = itemView.findViewById(R.id.banner_image)
        val bannerDescription: AppCompatTextView =
            itemView.findViewById(R.id.banner_secondary_text)
    }


    /**
     * Wraps a pager row: its ViewPager2 shows banners through a fresh MPBannerAdapter created per
     * holder, and the TabLayout mirrors the pager's pages.
     */
    class BannerViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val context: Context = itemView.context
        val horizontalViewPager: ViewPager2 = itemView.findViewById(R.id.view_pager)
        val tabLayout: TabLayout = itemView.findViewById(R.id.indicator)
        val mpBannerAdapter: MPBannerAdapter =
            MPBannerAdapter(this.context)
        val bannerViewParentRv: RelativeLayout =
            itemView.findViewById(R.id.general_parent_recycler_view)
        val bannerViewParentCardView: CardView = itemView.findViewById(R.id.parent_card_view)
        val progressBar : DotProgressBar
        /**
         * Reassigned in reschedule because a java.util.Timer cannot schedule new tasks once
         * cancelled.
         */
        var timer = Timer()
        var list: ArrayList<Banner> = ArrayList<Banner>()
        /**
         * First delay before auto-advance; later advances repeat every 6000 ms.
         */
        var slideShowTime: Long = 4000
        var mViewModel  : ArticlesViewModel? = null
        init {

            horizontalViewPager.adapter = mpBannerAdapter
            TabLayoutMediator(tabLayout, horizontalViewPager) { tab, position ->
            }.attach()
            // TimerTask runs on the timer's background thread, so the page change is posted to the
            // pager to run on the main thread.
            timer!!.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    if (list!!.isEmpty()) {
                        return
                    }
                    // work on the main thread here
                    horizontalViewPager.post {
                        // Advances one page and wraps to the first after the last, e.g. with 3
                        // banners: 0 → 1 → 2 → 0.
                        if (horizontalViewPager.currentItem < list!!.size - 1) {
                            horizontalViewPager.currentItem =
                                horizontalViewPager.currentItem + 1
                        } else {
                            horizontalViewPager.setCurrentItem(0)
                        }
                    }
                }
            }, slideShowTime, 6000)
            // Ties the slideshow to window attachment: detaching cancels the timer and attaching
            // starts a fresh one.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) = reschedule()
                override fun onViewDetachedFromWindow(view: View) = timer.cancel()
            })
            // The progress dots are added only when the parent has fewer than 3 children; after
            // they are added, they are centered through RelativeLayout rules.
            if (bannerViewParentRv.childCount < 3) {
                progressBar = DotProgressBar.Builder()
                    .setMargin(4)
                    .setAnimationDuration(500)
                    .setDotBackground(R.drawable.dot_progress_bar)
                    .setMaxScale(1.5f)
                    .setMinScale(.7f)
                    .setNumberOfDots(3)
                    .setdotRadius(8).build(context)
                bannerViewParentRv.addView(progressBar)
                val params1 =
                    progressBar.layoutParams as RelativeLayout.LayoutParams
                params1.addRule(RelativeLayout.CENTER_IN_PARENT)
            } else {
                // Otherwise the existing dots view is expected at child index 1, and the cast
                // throws if another view sits there.
                progressBar = bannerViewParentRv.getChildAt(1) as DotProgressBar
            }

        }
        /**
         * Cancels the current timer and starts a new one with the same 4000 ms delay and 6000 ms
         * period, since the cancelled instance cannot be reused.
         */
        fun reschedule(){
            timer?.cancel()
            timer =  Timer()
            timer?.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    if (list?.isEmpty() == true) {
                        return
                    }
                    // work on the main thread here
                    horizontalViewPager.post {
                        if (horizontalViewPager.currentItem < list!!.size - 1) {
                            horizontalViewPager.currentItem =
                                horizontalViewPager.currentItem + 1
                        } else {
                            horizontalViewPager.setCurrentItem(0)
                        }
                    }
                }
            }, slideShowTime, 6000)
        }

    }

    /**
     * Replaces the list reference (no copy) and redraws every item, so later changes to the passed
     * list show up on the next bind.
     */
    fun setListing(itemList: ArrayList<Banner>) {
        this.itemsList = itemList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DynamicBannerViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.dyanmic_discovery_banner_item_view, parent, false)
        return DynamicBannerViewHolder(view)
    }

    /**
     * Any exception during binding is swallowed, leaving the card partly bound instead of crashing
     * the list.
     */
    override fun onBindViewHolder(holder: DynamicBannerViewHolder, position: Int) {
        try {
            val banner = itemsList[position]
            // A malformed color string makes Color.parseColor throw, which skips the remaining
            // text and color settings. The image and click handler below are still set.
            try {
                if (banner.title != null) {
                    holder.bannerTile.text = banner.title
                }
                if (banner.titleColor != null) {
                    holder.bannerTile.setTextColor(Color.parseColor(banner.titleColor))
                }
                if (banner.description != null) {
                    holder.bannerDescription.text = banner.description
                }
                if (banner.descriptionColor != null) {
                    holder.bannerDescription.setTextColor(Color.parseColor(banner.descriptionColor))
                }
            } catch (e: Exception) {
                /* do nothing */
            }
            val width = context.resources.displayMetrics.widthPixels
            // Keeps a fixed 0.47 aspect ratio, e.g. a 1080 px wide screen gives 1080 × 0.47 =
            // 507.6, truncated to 507 px.
            val height = (width * 0.47f).toInt()
            SPImageDownloadHandler.imageOfflineCheck(
                banner.imageUrl,
                R.drawable.ic_discover_banner,
                holder.bannerImage,
                width,
                height
            )
            holder.itemView.setOnClickListener {
                    // The slot is reported 1-based, so the first banner logs "1".
                    MpBazarTrackingManager.getInstance().logBannerEvent(
                        TrackingEventsKey.BAZAR_BANNER,
                        Variables.sourceScreenName,
                        banner.id,
                        (position + 1).toString(),
                        banner.title
                    )
                // A missing or empty web link means the banner targets a category, which is looked
                // up by categoryId.
                if (banner.weblink.isNullOrEmpty()) {
                    // The database lookup runs on the IO dispatcher; when no category matches,
                    // nothing opens.
                    GlobalScope.launch(Dispatchers.IO) {
                        val categoryData = CategoryDBManager.getInstance(context)
                            ?.getCategoryById(banner.categoryId)
                        categoryData?.let { it1 -> gotoCategoryAdsFragment(it1) }
                    }
                } else {
                    val intent = Intent(context, ArticleDetailActivity::class.java)
                    intent.putExtra("Title", "D2")
                    intent.putExtra("WebLink", banner.weblink)
                    // A negative request code to startActivityForResult means no result is
                    // delivered back.
                    intent.putExtra("Intent_Back_Navigation", false)
                    (context as Activity).startActivityForResult(intent, -1)
                }
            }
        } catch (e: Exception) {
            /* do nothing */
        }
    }

    /**
     * Passes the chosen category as a Parcelable inside a Bundle, with position -1 in the extras.
     */
    internal fun gotoCategoryAdsFragment(marketPlaceData: MarketPlaceData) {
        val intent = Intent(context, MpCategoryAds::class.java)
        val bundle = Bundle()
        bundle.putParcelable(Constants.MP_SELECTED_CATEGORY, marketPlaceData)
        intent.putExtra(Constants.MP_SELECTED_CATEGORY_POSITION, -1)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    /**
     * Reflects the list last passed to setListing.
     */
    override fun getItemCount(): Int {
        return this.itemsList.size
    }
}
