/*
 * Binds a list of marketplace ads (Feed items) to RecyclerView rows: an item whose isLoading flag
 * is set gets a loader row, and every other item gets a product card. For a card, onBindViewHolder
 * fills the GIF thumbnail, creator avatar, featured stroke, view count, title, verification badge
 * and rating, then hands location and price display to populateLocation and populatePrices. Taps
 * lead to the creator's profile, to the rating screen via gotoRatings, to a location-filtered ad
 * list via gotoLocationAdsFragment, or to the caller's ItemClickListener. Holders are recycled, so
 * each bind sets or resets every view it touches. The mutable isShowPostViews flag is read at bind
 * time, so it should be set before rows are bound or refreshed.
 */
package com.lordato.adapters.marketplaceadapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.zalvevio.utils.apputilities.CurrencyUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.card.MaterialCardView
import com.dradetra.musictok.SimpleClasses.Functions
import com.lordato.analytics.MpBazarTrackingManager
import com.lordato.analytics.TrackingEventsKey
import com.lordato.model.svf.response.Feed
import com.lordato.model.svf.response.Location
import com.lordato.utils.Utils
import com.lordato.view.R
import com.lordato.view.marketplace.MpCategoryAds
import com.lordato.view.marketplace.helper.Constants
import com.lordato.view.user.RatingActivity
import com.lordato.view.user.UserDetailActivity
import com.willy.ratingbar.ScaleRatingBar

/**
 * adsList is read directly on every bind and click and is passed whole to the listener. When
 * isLocation is true, location rows stop navigating to the location-filtered list.
 */
class MpAdsListAdapter(
    private val mContext: Context,
    val adsList: ArrayList<Feed>,
    val listener: ItemClickListener,
    val isLocation: Boolean = false
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * View type for loader rows; every other row uses the default type returned by
         * super.getItemViewType.
         */
        val LOADER = 2
    }
    /**
     * Read during each bind, so a change only affects rows bound afterwards unless the adapter is
     * told to refresh.
     */
    var isShowPostViews: Boolean = false
    /**
     * Chooses the layout by the type from getItemViewType: the loader layout for LOADER, and the
     * product card for everything else.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == LOADER) {
            val view =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.loader_layout,
                    parent,
                    false
                )
            LoadingHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_mp_products, null)
            ProductsViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return adsList.size
    }

    /**
     * An item whose isLoading flag is true gets LOADER; any other item gets the adapter's default
     * type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (adsList.size > 0) {
            if (adsList[position].isLoading) LOADER else super.getItemViewType(position)
        } else
            super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (getItemViewType(position) == LOADER) {
            (holder as LoadingHolder).itemView.visibility = View.VISIBLE
        } else {
            val viewHolder = holder as ProductsViewHolder
            val item = adsList[position]
            //GIF
            viewHolder.thumb_image.setBackgroundResource(0)
            viewHolder.thumb_image.scaleType = ImageView.ScaleType.FIT_CENTER

            try {
                val mediaList = item.media
                // The GIF path needs a first media entry with a non-empty gif value; that entry's
                // thumbnail loads as a preview while the GIF downloads.
                if (mediaList != null && mediaList.isNotEmpty() && mediaList.first().gif != null && mediaList.first().gif.toString().isNotEmpty()) {
                    Glide.with(mContext)
                        .load(mediaList.first().gif.toString())
                        .thumbnail(Glide.with(mContext).load(mediaList.first().thumbnail))
                        .placeholder(ContextCompat.getDrawable(mContext, R.drawable.gifs_placeholder))
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(viewHolder.thumb_image)
                } else {
                    // With no usable GIF, the placeholder drawable itself is loaded as the image.
                    Glide.with(mContext)
                        .load(ContextCompat.getDrawable(mContext, R.drawable.gifs_placeholder))
                        .placeholder(ContextCompat.getDrawable(mContext, R.drawable.gifs_placeholder))
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(viewHolder.thumb_image)
                }
            } catch (e: Exception) {
                // Any exception from building the image request is caught and ignored, so the rest
                // of the row still binds.
                e.message
            }

            //userimage
            if (adsList[position].user != null && adsList[position].user!!.fileName != null) {
                Glide.with(mContext)
                    .load(adsList[position].user!!.fileName)
                    .placeholder(R.drawable.profile_parallax_avatar)
                    .into(viewHolder.ivProfile)
                viewHolder.ivProfile.scaleType = ImageView.ScaleType.CENTER_CROP
            } else {
                Glide.with(mContext).clear(viewHolder.ivProfile)
                viewHolder.ivProfile.setImageResource(R.drawable.profile_parallax_avatar)
            }

            //goto profile
            viewHolder.ivProfile.setOnClickListener {
                // Inside UserDetailActivity the tap does nothing, so no profile screen is stacked
                // on another.
                if (mContext is UserDetailActivity)
                    return@setOnClickListener
                mContext.apply {
                    startActivity(Intent(this, UserDetailActivity::class.java).apply {
                        // The user id extra may be null when the ad has no user.
                        putExtra("VIEW_USER_PROFILE_ID", item.user?.userId)
                        putExtra("IS_MP_USER_PROFILE", true)
                    })
                }
            }

            // Featured ads get a visible label and a 3dp orange card stroke; the else branch
            // removes both for recycled holders.
            if (adsList[position].isFeatured) {
                viewHolder.tvFeatured.visibility = View.VISIBLE
                viewHolder.cvItem.setStrokeColor(ContextCompat.getColor(mContext, R.color.colorOrange))
                viewHolder.cvItem.strokeWidth = Utils.convertDpToPixel(3f, mContext).toInt()
            } else {
                viewHolder.tvFeatured.visibility = View.GONE
                viewHolder.cvItem.setStrokeColor(0)
                viewHolder.cvItem.strokeWidth = 0
            }

            val views = adsList[position].views
            // The count shows only when it is positive and isShowPostViews is on;
            // Functions.GetSuffix formats the number's string form.
            if (views > 0 && isShowPostViews) {
                viewHolder.tvViewsCount.visibility = View.VISIBLE
                viewHolder.tvViewsCount.text = Functions.GetSuffix(views.toString())
            } else
                viewHolder.tvViewsCount.visibility = View.GONE

            // With no user, the name text is set to null, which a TextView shows as empty.
            viewHolder.tvAdCreatorName.text = adsList[position].user?.firstName
            //TITLE
            if (adsList[position].title != null && adsList[position].title!!.isNotEmpty()) {
                viewHolder.tvAdTitle.visibility = View.VISIBLE
                viewHolder.tvAdTitle.text = adsList[position].title
            } else
                viewHolder.tvAdTitle.visibility = View.GONE

            //LOCATION
            populateLocation(item, holder, position)

            //PRICES
            populatePrices(item, holder)

            //VERIFICATION BADGE
            if (item.user?.isVerified == true)
                // The badge shows only when isVerified is true; a missing user hides it.
                viewHolder.llVerified.visibility = View.VISIBLE
            else
                viewHolder.llVerified.visibility = View.GONE

            //RATING
            if (item.rating != null) {
                viewHolder.rbRating.visibility = View.VISIBLE
                viewHolder.tvRating.visibility = View.VISIBLE
                viewHolder.rbRating.rating = item.rating?.rating?.toFloat() ?: 0f
                viewHolder.tvRating.text = item.rating?.rating.toString()
                // The listener returns true for every event, so the bar cannot be dragged to
                // change its value. Lifting the finger forwards a click to tvRating, which calls
                // gotoRatings.
                viewHolder.rbRating.setOnTouchListener { _, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        viewHolder.tvRating.performClick()
                    }
                    true
                }
                viewHolder.tvRating.setOnClickListener { gotoRatings(mContext, item) }
            } else {
                viewHolder.rbRating.visibility = View.GONE
                viewHolder.tvRating.visibility = View.GONE
            }

            //CLICK LISTENER
            holder.itemView.setOnClickListener {
                // The main click fires only for ads with at least one media entry; the position is
                // the one captured when this row was bound.
                if (adsList.isNotEmpty() && adsList[position].media != null && adsList[position].media!!.isNotEmpty()) {
                    listener.onItemClick(position, adsList)
                }
            }
        }
    }

    /**
     * When the host is a UserDetailActivity opened for rating (isFromRating), it returns the post
     * id as an OK result and closes instead of opening a new screen. Otherwise it logs the
     * rating-click event and starts RatingActivity with the post id.
     */
    private fun gotoRatings(context: Context, item: Feed) {
        if (context is UserDetailActivity && context.isFromRating) {
            context.setResult(Activity.RESULT_OK, Intent().putExtra("POST_ID", item.id))
            context.finish()
            return
        }

        MpBazarTrackingManager.getInstance().logMpDetailEvent(TrackingEventsKey.VID_DETAIL_RATING_CLICK, item, false)
        context.apply {
            startActivity(Intent(this, RatingActivity::class.java).apply {
                putExtra("POST_ID", item.id)
            })
        }
    }

    /**
     * Carries nothing to bind; onBindViewHolder only makes its view visible. The view passed in
     * must not be null.
     */
    inner class LoadingHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
    }

    /**
     * Child views are removed first because a recycled holder still has the previous ad's location
     * rows.
     */
    private fun populateLocation(item: Feed?, holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ProductsViewHolder
        viewHolder.llLocation.removeAllViews()
        val locations = item?.locations

        if (locations.isNullOrEmpty()) {
            viewHolder.llLocation.visibility = View.GONE
            viewHolder.ivLocation.visibility = View.GONE
            return
        }

        viewHolder.llLocation.visibility = View.VISIBLE
        viewHolder.ivLocation.visibility = View.VISIBLE

        // The loop adds at most one row, even when an ad has several locations.
        for (i in locations.indices) {
            // only the first location is shown
            if (i > 0)
                break
            val location = locations[i]

            val view = LayoutInflater.from(mContext).inflate(R.layout.ad_location_layout, null)
            // The row text is address and city joined by a comma, e.g. "Main St, Springfield".
            view.findViewById<TextView>(com.garlaren.lordato.view.R.id.tvLocation).text = location.address + ", " + location.city
            viewHolder.llLocation.addView(view)
            view.setOnClickListener {
                // With isLocation true the tap does nothing: no tracking event and no navigation.
                if (!isLocation) {
                    MpBazarTrackingManager.getInstance().logMpDetailEvent(TrackingEventsKey.VID_DETAIL_LOC_CLICK, item, false)
                    gotoLocationAdsFragment(position, location, mContext)
                }
            }
        }
    }

    /**
     * Opens MpCategoryAds with the chosen location as a parcelable and the category position set
     * to the row position plus one, so row 0 sends 1.
     */
    private fun gotoLocationAdsFragment(position: Int, locationData: Location, context: Context?) {
        context?.startActivity(Intent(context, MpCategoryAds::class.java).apply {
            val bundle = Bundle()
            bundle.putParcelable(Constants.MP_SELECTED_LOCATION, locationData)
            this.putExtra(Constants.MP_SELECTED_CATEGORY_POSITION, position + 1)
            this.putExtras(bundle)
        })

    }

    /**
     * Only the first product is read. Its prices, compared after toInt(), pick one of three
     * layouts: an actual price of 0 or missing hides every price view; a discount with 0 <
     * discounted < actual shows the discounted price, the struck-through actual price and a
     * percent-off label; any other case shows just the actual price in the tvDiscountPrice slot.
     */
    private fun populatePrices(item: Feed, holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as ProductsViewHolder
        val products = item.products

        if ((products?.firstOrNull()?.actualPrice?.toInt() ?: 0) == 0) {
            viewHolder.tvActualPrice.visibility = View.GONE
            viewHolder.tvDiscountOffer.visibility = View.GONE
            viewHolder.tvDiscountPrice.visibility = View.GONE
        } else {
            viewHolder.tvActualPrice.visibility = View.VISIBLE
            viewHolder.tvDiscountOffer.visibility = View.VISIBLE
            viewHolder.tvDiscountPrice.visibility = View.VISIBLE

            if ((products?.first()?.discountedPrice?.toInt()
                    ?: 0) > 0 && (products?.first()?.discountedPrice?.toInt()
                    ?: 0) < (products?.first()?.actualPrice?.toInt() ?: 0)
            ) {

                // A missing currency hides all three price views and ends the method early.
                val currency = products?.first()?.currency ?: run {
                    viewHolder.tvActualPrice.visibility = View.GONE
                    viewHolder.tvDiscountOffer.visibility = View.GONE
                    viewHolder.tvDiscountPrice.visibility = View.GONE
                    return
                }

                val discountedPriceFormatted = String.format(
                    "%s %s",
                    currency,
                    CurrencyUtils.currencyPrice(products.first()?.discountedPrice)
                )
                viewHolder.tvDiscountPrice.text = discountedPriceFormatted

                val actualPriceFormatted = String.format(
                    "%s %s",
                    currency,
                    CurrencyUtils.currencyPrice(products.first()?.actualPrice)
                )

                viewHolder.tvActualPrice.apply {
                    // The strike-through flag is OR-ed into the paint flags that are already set.
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    text = actualPriceFormatted
                }

                // Both prices are checked to be positive here, so calculateDiscountedPercentage
                // never divides by zero.
                if ((products.first()?.discountedPrice?.toInt()
                        ?: 0) > 0 && (products.first()?.actualPrice?.toInt() ?: 0) > 0
                ) {
                    viewHolder.tvDiscountOffer.text = calculateDiscountedPercentage(
                        products.first()?.actualPrice?.toInt() ?: 0,
                        products.first()?.discountedPrice?.toInt() ?: 0
                    ).toString() + mContext.getString(R.string.discount_percentage)
                }
            } else {
                // Without a valid discount, the actual price takes the tvDiscountPrice slot. Its
                // text is only written when both the price and the currency are present.
                viewHolder.tvActualPrice.visibility = View.GONE
                viewHolder.tvDiscountOffer.visibility = View.GONE
                val actualPrice = products?.first()?.actualPrice
                val currency = products?.first()?.currency
                if (actualPrice != null && currency != null) {
                    val formattedPrice = String.format(
                        "%s %s",
                        currency,
                        CurrencyUtils.currencyPrice(actualPrice)
                    )
                    viewHolder.tvDiscountPrice.text = formattedPrice
                }
            }
        }
    }

    /**
     * Integer arithmetic truncates the result: actual 200 and discounted 150 give (50 * 100) / 200
     * = 25, and 300 and 199 give 10100 / 300 = 33.
     */
    private fun calculateDiscountedPercentage(actualPrice: Int, discountedPrice: Int): Int {
        val priceDifference = actualPrice - discountedPrice
        return priceDifference * 100 / actualPrice
    }

    /**
     * All child views are looked up once, when the holder is created, and reused on every bind.
     */
    inner class ProductsViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val thumb_image: SimpleDraweeView = itemView.findViewById(com.hbb20.R.id.image)
        val tvViewsCount: TextView = itemView.findViewById(R.id.tvViewsCount)
        val cvItem: MaterialCardView = itemView.findViewById(R.id.cvItem)
        val tvFeatured: TextView = itemView.findViewById(R.id.tvFeatured)
        val ivProfile: ImageView = itemView.findViewById(R.id.ivProfile)
        val tvAdCreatorName: TextView = itemView.findViewById(R.id.tvAdCreatorName)
        val tvAdTitle: TextView = itemView.findViewById(R.id.tvAdTitle)
        val tvDiscountPrice: TextView = itemView.findViewById(R.id.tvDiscountPrice)
        val tvDiscountOffer: TextView = itemView.findViewById(R.id.tvDiscountOffer)
        val tvActualPrice: TextView = itemView.findViewById(R.id.tvActualPrice)
        val rbRating: ScaleRatingBar = itemView.findViewById(com.garlaren.lordato.view.R.id.rbRating)
        val tvRating: TextView = itemView.findViewById(com.garlaren.lordato.view.R.id.tvRating)
        val llVerified: LinearLayout = itemView.findViewById(R.id.llVerified)
        val llLocation: LinearLayoutCompat = itemView.findViewById(R.id.llLocation)
        val ivLocation: ImageView = itemView.findViewById(R.id.ivLocation)
    }

    /**
     * Gets the tapped position together with the whole ad list, not just the single item.
     */
    interface ItemClickListener {
        fun onItemClick(postion: Int, item: ArrayList<Feed>)
    }
}
