/*
 * Binds a mixed list of HomeWidgetModel and NewsModel items into full-width banner rows, choosing
 * the binding path by the runtime type of each item. Banner images are requested at the full
 * screen width and 0.47 of that as height through SPImageDownloadHandler, with a banner
 * placeholder shown while loading. Widget items may show an icon and their title; news items
 * always hide the icon and show their news title. setListing replaces the data and refreshes the
 * whole list, and a tap on either kind of row goes to the matching WidgetClickHandlers.onClick
 * overload.
 */
package com.lordato.adapters.bottomtabs

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.lordato.data.SPImageDownloadHandler
import com.lordato.handlers.WidgetClickHandlers
import com.lordato.model.HomeWidgetModel
import com.lordato.model.ImageListingModel
import com.lordato.model.NewsModel
import com.lordato.view.R

class DynamicWidgetBannerAdapter(private val context: Context) : RecyclerView.Adapter<DynamicWidgetBannerAdapter.DynamicTabBannerViewHolder>()
{
    /**
     * Holds HomeWidgetModel or NewsModel objects; an item of any other type is counted in
     * getItemCount but bound with nothing, so its row keeps whatever the holder showed before.
     */
    private var itemsList: ArrayList<Any> = arrayListOf()

    fun setListing(itemList: ArrayList<Any>)
    {
        this.itemsList = itemList
        // A full refresh, since the new list may share nothing with the old one.
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DynamicTabBannerViewHolder
    {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.dyanmic_tab_banner_item_view, parent, false)
        return DynamicTabBannerViewHolder(view)
    }

    override fun onBindViewHolder(dynamicTabBannerViewHolder: DynamicTabBannerViewHolder, position: Int)
    {
        // Type checks pick the binding path, and the explicit casts that follow each match the
        // check just made.
        if (itemsList[position] is HomeWidgetModel) {

            val homeWidgetModel = itemsList[position] as HomeWidgetModel

            try {
                // The load is posted to run after the tile's pending layout work, and it uses the
                // display width instead of the view's own width.
                dynamicTabBannerViewHolder.bannerTile.post {
                    val layoutWidthBasedImageHeight = (context.resources.displayMetrics.widthPixels)

                    if (homeWidgetModel.backgroundImage != null) {
                        // Banner height is 0.47 of screen width: on a 1080 px screen that is
                        // 507.6, truncated to 507 px.
                        var layoutHeightBasedImageWidth = 0.47f * layoutWidthBasedImageHeight
                        SPImageDownloadHandler.imageOfflineCheck(homeWidgetModel.backgroundImage!!.imageUrl, R.drawable.ic_banner_placeholder, dynamicTabBannerViewHolder.bannerTile, layoutWidthBasedImageHeight.toInt(), layoutHeightBasedImageWidth.toInt())
                    }
                }
            } catch (e: Exception) {
                // Handle exceptions if necessary.
            }
            if (homeWidgetModel.icon != null) {
                SPImageDownloadHandler.imageOfflineCheck(homeWidgetModel.icon, 0, dynamicTabBannerViewHolder.bannerIcon, dynamicTabBannerViewHolder.context.resources.getDimension(com.intuit.sdp.R.dimen._45sdp).toInt(), dynamicTabBannerViewHolder.context.resources.getDimension(com.intuit.sdp.R.dimen._45sdp).toInt())
                dynamicTabBannerViewHolder.bannerIcon.setVisibility(View.VISIBLE)
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the title does not shift
                // between rows with and without an icon.
                dynamicTabBannerViewHolder.bannerIcon.setVisibility(View.INVISIBLE)
            }
            if (homeWidgetModel.title != null) {
                dynamicTabBannerViewHolder.bannerPrimaryText.setText(homeWidgetModel.title)
                dynamicTabBannerViewHolder.bannerPrimaryText.setVisibility(View.VISIBLE)
            } else {
                dynamicTabBannerViewHolder.bannerPrimaryText.setVisibility(View.INVISIBLE)
            }
            dynamicTabBannerViewHolder.itemView.setOnClickListener { view ->
                WidgetClickHandlers.getInstance().onClick(dynamicTabBannerViewHolder.context as Activity, homeWidgetModel, homeWidgetModel.childWidgetSections ?: arrayListOf(), "BOTTTOM_TABS")
            }
        } else if (itemsList[position] is NewsModel) {
            val newsModel = itemsList[position] as NewsModel

            try {
                // Image source priority is the widget thumbnail first, then the URL preview image
                // when the item is URL-only, then the first entry of images.
                if (newsModel.widgetThumbnail != null)
                {
                    val image = newsModel.widgetThumbnail!!.imageUrl

                    // Only the thumbnail path is posted; the other two paths request their image
                    // immediately during binding.
                    dynamicTabBannerViewHolder.bannerTile.post {
                        val layoutWidthBasedImageHeight = (context.resources.displayMetrics.widthPixels)
                        var layoutHeightBasedImageWidth = 0.47f * layoutWidthBasedImageHeight
                        if (image != null) {
                            SPImageDownloadHandler.imageOfflineCheck(image, R.drawable.ic_banner_placeholder, dynamicTabBannerViewHolder.bannerTile, layoutWidthBasedImageHeight.toInt(), layoutHeightBasedImageWidth.toInt())
                        }
                    }
                }
                else if (newsModel.isUrlOnly && newsModel.urlPreview != null && newsModel.urlPreview!!.imageURL != null)
                {
                    val image = newsModel.urlPreview!!.imageURL
                    val layoutWidthBasedImageHeight = (context.resources.displayMetrics.widthPixels)
                    var layoutHeightBasedImageWidth = 0.47f * layoutWidthBasedImageHeight
                    if (image != null) {
                        SPImageDownloadHandler.imageOfflineCheck(image, R.drawable.ic_banner_placeholder, dynamicTabBannerViewHolder.bannerTile, layoutWidthBasedImageHeight.toInt(), layoutHeightBasedImageWidth.toInt())
                    }
                }
                else {
                    // An empty images list throws on index 0; the surrounding catch absorbs that,
                    // and the tile is left unchanged.
                    if (newsModel.images != null && newsModel.images!![0] != null) {
                        // The first entry is cast to ImageListingModel, and a cast failure is also
                        // caught by the surrounding try.
                        val image = (newsModel.images!![0] as ImageListingModel).imageUrl

                        val layoutWidthBasedImageHeight = (context.resources.displayMetrics.widthPixels)

                        var layoutHeightBasedImageWidth = 0.47f * layoutWidthBasedImageHeight
                        if (image != null) {
                            SPImageDownloadHandler.imageOfflineCheck(image, R.drawable.ic_banner_placeholder, dynamicTabBannerViewHolder.bannerTile, layoutWidthBasedImageHeight.toInt(), layoutHeightBasedImageWidth.toInt())
                        }
                    }


                }
            } catch (e: Exception) {
                // Handle exceptions if necessary.
            }
            // News rows never show an icon, whatever the model holds.
            dynamicTabBannerViewHolder.bannerIcon.setVisibility(View.INVISIBLE)
            if (newsModel.newsText != null && newsModel.newsText!!.title != null)
            {
                dynamicTabBannerViewHolder.bannerPrimaryText.setText(newsModel.newsText!!.title)
                dynamicTabBannerViewHolder.bannerPrimaryText.setVisibility(View.VISIBLE)
            }
            else
            {
                dynamicTabBannerViewHolder.bannerPrimaryText.setVisibility(View.INVISIBLE)
            }
            dynamicTabBannerViewHolder.itemView.setOnClickListener { view ->
                WidgetClickHandlers.getInstance().onClick(dynamicTabBannerViewHolder.context as Activity, newsModel)
            }
        }
    }

    override fun getItemCount(): Int
    {
        return itemsList.size
    }

    /**
     * Caches the row's child views and its context; context is cast to Activity in the click
     * handlers.
     */
    class DynamicTabBannerViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView)
    {
        val context: Context = itemView.context
        val bannerTile: ImageView = itemView.findViewById(R.id.banner_image)
        val bannerParentLayout: RelativeLayout = itemView.findViewById(R.id.banner_view_parent)
        val bannerIcon: ImageView = itemView.findViewById(R.id.banner_icon)
        val bannerPrimaryText: AppCompatTextView = itemView.findViewById(R.id.banner_primary_text)
    }


}
