/*
 * Shows banners in a paged list and moves through them as an automatic slideshow.
 * DiscoveryBannerAdapter binds each Banner's text, colours and image into a
 * DynamicBannerViewHolder, and opens ArticleDetailActivity on click when the banner has a web
 * link. BannerViewHolder puts that adapter into its view pager, links a tab indicator to it, and
 * runs a Timer that pages forward, stopping on detach and restarting on attach. It also makes sure
 * the parent layout holds a DotProgressBar.
 */
package com.lordato.d2banners

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayoutMediator
import com.lordato.analytics.FeedTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.animation.DotProgressBar
import com.lordato.d2banners.model.Banner
import com.lordato.data.SPImageDownloadHandler
import com.lordato.view.R
import com.lordato.view.databinding.DyanmicBannerViewBinding
import com.lordato.view.services.ArticleDetailActivity
import com.lordato.viewmodels.ArticlesViewModel
import java.util.Timer
import java.util.TimerTask

class DiscoveryBannerAdapter(private val context: Context) : RecyclerView.Adapter<DiscoveryBannerAdapter.DynamicBannerViewHolder>() {
    private var itemsList: ArrayList<Banner> = ArrayList<Banner>()
    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that ArrayList
     * show up only after another notifyDataSetChanged.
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

    override fun onBindViewHolder(dynamicBannerViewHolder: DynamicBannerViewHolder, position: Int) {
        try {
            val banner = itemsList.get(position)
            // Text and colour are set in a nested try so that a colour string Color.parseColor
            // rejects skips only the remaining text settings; the image and click handler below
            // are still bound.
            try {
                if (banner.title != null) {
                    dynamicBannerViewHolder.bannerTile.text = banner.title
                }
                if (banner.titleColor != null) {
                    dynamicBannerViewHolder.bannerTile.setTextColor(Color.parseColor(banner.titleColor))
                }
                if (banner.description != null) {
                    dynamicBannerViewHolder.bannerDescription.text = banner.description
                }
                if (banner.descriptionColor != null) {
                    dynamicBannerViewHolder.bannerDescription.setTextColor(Color.parseColor(banner.descriptionColor))
                }
            } catch (e: Exception) {
            }
            // The image is requested at full screen width, with a height of 47% of it: a width of
            // 1080 px gives (1080 * 0.47).toInt() = 507 px.
            val screenWidth = context.resources.displayMetrics.widthPixels
            val height: Int = (screenWidth * 0.47f).toInt()
            SPImageDownloadHandler.imageOfflineCheck(
                banner.imageUrl,
                R.drawable.ic_discover_banner,
                dynamicBannerViewHolder.bannerImage,
                screenWidth, height
            )
            dynamicBannerViewHolder.itemView.setOnClickListener(View.OnClickListener {
                // Banners without a web link stay clickable but do nothing.
                if (banner.weblink.isNullOrEmpty()) return@OnClickListener
                val intent = Intent(
                    context,
                    ArticleDetailActivity::class.java
                )
                // Logs the 1-based slot, so the first banner reports "1", together with the
                // banner's id and title.
                FeedTrackingManager.getInstance(context).logBannerEvent(
                    TrackingEventsKey.SVF_DISCOVER_BANNER_CLICK,
                    (position + 1).toString(),
                    banner.id,
                    banner.title
                )
                intent.putExtra("Title", banner.title)
                intent.putExtra("WebLink", banner.weblink)
                // The launch that follows requires context to be an Activity, and its negative
                // request code means no result comes back to onActivityResult.
                intent.putExtra("Intent_Back_Navigation", false)
                (context as Activity).startActivityForResult(intent, -1)
            })
        } catch (e: Exception) {
        }
    }

    override fun getItemCount(): Int {
        return itemsList.size
    }

    /**
     * Looks up the three views once per holder, so binding only has to set their contents.
     */
    class DynamicBannerViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val bannerImage: ImageView
        val bannerTile: AppCompatTextView
        val bannerDescription: AppCompatTextView
        val context: Context

        init {
            bannerImage = itemView.findViewById<ImageView>(R.id.banner_image)
            bannerTile = itemView.findViewById<AppCompatTextView>(R.id.banner_primary_text)
            bannerDescription = itemView.findViewById<AppCompatTextView>(R.id.banner_secondary_text)
            context = itemView.getContext()
        }
    }

    /**
     * binding has a nullable type but is dereferenced with !! at once, so a null binding fails
     * construction.
     */
    class BannerViewHolder(val binding: DyanmicBannerViewBinding?) : RecyclerView.ViewHolder(
        binding!!.root
    ) {
        val progressBar: DotProgressBar
        val discoveryBannerAdapter: DiscoveryBannerAdapter
        var mViewModel: ArticlesViewModel? = null

        /**
         * Replaced in reschedule because a cancelled java.util.Timer cannot schedule new tasks.
         */
        var timer: Timer = Timer()
        var list: ArrayList<Banner> = ArrayList()
        /**
         * Used only as the initial delay: the first advance comes 4000 ms after scheduling, then
         * every 6000 ms after that.
         */
        var slideShowTime: Long = 4000

        init {
            val context = itemView.context
            discoveryBannerAdapter = DiscoveryBannerAdapter(context)
            binding!!.viewPager!!.setAdapter(discoveryBannerAdapter)
            TabLayoutMediator(binding.indicator, binding.viewPager!!) { tab, position -> }.attach()
            // Advance to the next page periodically, wrapping back to the first one
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    // The wrap limit comes from list, not from the adapter's items, so while list
                    // is empty the timer does nothing.
                    if (list.isEmpty() || binding.viewPager == null) {
                        return
                    }
                    // Timer tasks run on the timer's own background thread, so the page change is
                    // posted to the view pager's UI thread.
                    binding.viewPager!!.post(Runnable {
                        // With three entries in list, pages go 0 → 1 → 2, then back to 0 because 2
                        // is not below 2.
                        if (binding.viewPager!!.getCurrentItem() < list.size - 1) {
                            binding.viewPager!!.setCurrentItem(binding.viewPager!!.getCurrentItem() + 1)
                        } else binding.viewPager!!.setCurrentItem(0)
                    })
                }
            }, slideShowTime, 6000)
            // Detaching stops the slideshow and reattaching starts a fresh timer, so a holder that
            // is off screen does not keep paging.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) = reschedule()
                override fun onViewDetachedFromWindow(view: View) = timer.cancel()
            })
            // i is the parent's child count, or 0 when rvParent is null.
            val i =
                if (binding.rvParent != null) binding.rvParent!!.getChildCount() else 0
            // Add a new progress bar unless the parent already holds one
            if (i < 3) {
                val builder = DotProgressBar.Builder()
                    .setMargin(4)
                    .setAnimationDuration(500)
                    .setDotBackground(R.drawable.discover_dot)
                    .setMaxScale(1.5f)
                    .setMinScale(0.7f)
                    .setNumberOfDots(3)
                    .setdotRadius(8)
                progressBar = builder.build(itemView.getContext())
                binding.rvParent!!.addView(progressBar)
                val params = progressBar.getLayoutParams() as RelativeLayout.LayoutParams
                params.addRule(RelativeLayout.CENTER_IN_PARENT)
            } else {
                // Reuses the child at index 1 as the progress bar; any other view type at that
                // index fails the cast.
                progressBar =
                    (if (binding.rvParent != null) binding.rvParent!!.getChildAt(1) else null) as DotProgressBar
            }
        }

        /**
         * Cancels the old timer before making a new one, so each holder runs at most one slideshow
         * task, and the first advance again waits slideShowTime.
         */
        fun reschedule() {
            timer.cancel()
            timer = Timer()
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    if (list.isEmpty() || binding!!.viewPager == null) {
                        return
                    }
                    binding.viewPager!!.post(Runnable {
                        if (binding.viewPager!!.getCurrentItem() < list.size - 1) {
                            binding.viewPager!!.setCurrentItem(binding.viewPager!!.getCurrentItem() + 1)
                        } else binding.viewPager!!.setCurrentItem(0)
                    })
                }
            }, slideShowTime, 6000)
        }
    }
}
