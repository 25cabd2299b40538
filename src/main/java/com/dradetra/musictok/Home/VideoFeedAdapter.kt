/*
 * Backs a feed list with an ArrayList of Feed entries and renders each entry with one of three
 * holder kinds. getItemViewType reads each entry's feedType and unifiedNativeAd to pick a kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it in. The update
 * methods change entries in place and then send either a full refresh or a single-item change.
 * setItems and addItems send no notification, so callers must do that themselves.
 */
package com.dradetra.musictok.Home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradetra.musictok.marketplace.MPAdsFeedViewHolder
import com.lordato.model.EndorsementListingModel
import com.lordato.model.svf.response.Feed
import com.lordato.view.R

open class VideoFeedAdapter( var context: Context?,
                             var onItemClickListener: VideoFeedViewHolder.OnItemClickListener?,
                             var isHomeFeed: Boolean,
                             private var giftAdType: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var onMpItemClickListener: MPAdsFeedViewHolder.OnMPItemClickListener
    val itemList = ArrayList<Feed>()

    /**
     * These are view-type codes and are not the values stored in Feed.feedType. A feedType of 0
     * maps to code 1 and a feedType of 1 maps to code 3.
     */
    val feedType = 1
    val adsType = 2
    val mpVideoType = 3

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val viewHolder :RecyclerView.ViewHolder = if(viewType==adsType ){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.svf_native_ads_layout, parent, false)
            AdsViewHolder(view)
        }else if (viewType == mpVideoType) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ad_detail_layout, parent, false)
            MPAdsFeedViewHolder(view)
        } else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_layout, parent, false)
            VideoFeedViewHolder(view,giftAdType)
        }
        return viewHolder
    }

    override fun getItemViewType(position: Int): Int {
        // Examples: feedType 0 with no native ad gives feedType (1); feedType 1 gives mpVideoType
        // (3) whether or not an ad is set; feedType 0 with an ad, a null feedType, or any other
        // value gives adsType (2).
        return  if ((itemList[position].unifiedNativeAd==null ) && (itemList[position].feedType!=null && (itemList[position].feedType == 0))){
            feedType
        } else if (itemList[position].feedType != null && itemList[position].feedType == 1) {
            mpVideoType
        } else{
            adsType
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is VideoFeedViewHolder){
            // Both branches set visibility explicitly because a recycled holder may still carry
            // the state from its previous binding.
            if(!isHomeFeed){
                holder.marginLayout?.visibility= View.GONE
                holder.topMargin.visibility = View.GONE
            }else{
                holder.marginLayout?.visibility= View.VISIBLE
                holder.topMargin.visibility = View.VISIBLE
            }

            holder.onBind(itemList[position],context,onItemClickListener,isHomeFeed)
        }else if(holder is AdsViewHolder){
            // An ads holder whose entry has no native ad is left unpopulated.
            if(itemList[position].unifiedNativeAd!=null){
                itemList[position].unifiedNativeAd?.let {
                    holder.adsPopulateData(it, holder.adView)
                }
            }
        }else if (holder is MPAdsFeedViewHolder) {

            // Reading an unassigned lateinit property throws, so the listener is only copied once
            // it has been set.
            if (this::onMpItemClickListener.isInitialized) {
                holder.onMpItemClickListener = onMpItemClickListener
            }

            holder.onBind(itemList[position], context)

            // Both views get a bottom margin of the _45sdp dimension, and only when the context
            // still has resources.
            if (context?.resources != null) {
                val margin = context?.resources!!.getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp)
                setMargins(holder.llContact, margin)
            }

            if (context?.resources != null) {
                val margin = context?.resources!!.getDimensionPixelSize(com.intuit.sdp.R.dimen._45sdp)
                setMargins(holder.ivDetail, margin)
            }

        }
    }

    // pause playback when the item view is detached
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)

        if(holder is VideoFeedViewHolder){
            holder.exoPlayerViewHelper?.pause()
        }

        if(holder is MPAdsFeedViewHolder) {
            holder.exoPlayerViewHelper?.pause()
        }

    }

    open fun setMargins(v: View, bottomMargin: Int) {
        val p = v.layoutParams
        // Views whose layout params are not margin params are left unchanged.
        if (p is ViewGroup.MarginLayoutParams) {
            p.bottomMargin = bottomMargin
            v.requestLayout()
        }
    }

    /**
     * Replaces the whole list.
     */
    fun setItems(items: ArrayList<Feed>){
        itemList.clear()
        itemList.addAll(items)
    }

    fun addItems(items: ArrayList<Feed>){
        itemList.addAll(items)
    }

    /**
     * A null feed adds nothing but still triggers a full refresh.
     */
    fun addItem(feed:Feed?){
        if (feed != null) {
            itemList.add(feed)
        }
        this.notifyDataSetChanged()
    }

    /**
     * An out-of-range position throws. If the entry has no user, the flag is not changed, yet the
     * row is still redrawn.
     */
    fun setUserTrusted(position: Int, isTrusted:Boolean){

        val feed = itemList[position]
        feed.user?.isTrusted = isTrusted
        itemList[position] = feed
        notifyItemChanged(position)
    }

    /**
     * Makes the same change as setUserTrusted but redraws every row instead of one.
     */
    fun persistUserData(position: Int, isTrusted:Boolean){
        val feed = itemList[position]
        feed.user?.isTrusted = isTrusted
        itemList[position] = feed
        this@VideoFeedAdapter.notifyDataSetChanged()
    }

    fun updateShareCount(position: Int){
        itemList[position].shareCount = itemList[position].shareCount + 1
        this@VideoFeedAdapter.notifyDataSetChanged()
    }

    fun updateLiked(position: Int){
        val feed = itemList[position]
        // Toggles the flag, and a null isLiked stays null.
        feed.isLiked = itemList[position].isLiked?.not()

        this.notifyItemChanged(position)
        this.notifyItemRangeChanged(position, 1)
    }

    fun updateDescription(position:Int, feed: EndorsementListingModel) {
        // Copies the description, its encoded form, the mentions and the hashtags from the model
        // into the entry at position, then refreshes every row.
        itemList[position].description = feed.description
        itemList[position].descriptionEncoded = feed.descriptionEncoded
        itemList[position].mentions= feed.mentions
        itemList[position].hashTags= feed.hashTags
        notifyDataSetChanged()
    }
}
