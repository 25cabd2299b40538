/*
 * Backs a RecyclerView of Feed items with a single row layout, item_ad_detail_layout, each row
 * wrapped in an MPAdsFeedViewHolder. Callers change the rows through setItems, addItems,
 * removeItem and the update methods. Each of these edits itemList and then sends a change
 * notification so the RecyclerView rebinds. onBindViewHolder hides the holder's margin views and
 * passes the item, context and click listener to the holder's onBind. When a row is detached from
 * the window, its player helper is paused if it has one.
 */
package com.dradetra.musictok.marketplace

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lordato.model.svf.response.Feed
import com.lordato.view.R

class MPAdsFeedAdapter(context: Context?, listener: MPAdsFeedViewHolder.OnItemClickListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    var context:Context?= null
    var onItemClickListener: MPAdsFeedViewHolder.OnItemClickListener?= null
    /**
     * Public and mutable, so a change made from outside without a notify call leaves the
     * RecyclerView out of step with this list.
     */
    val itemList = ArrayList<Feed>()
    /**
     * Returned for every position, so all rows share one view type and one pool of recycled
     * holders.
     */
    val FeedType=1
    init {
        this.context = context
        this.onItemClickListener = listener
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ad_detail_layout, parent, false)
        return MPAdsFeedViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {

        // only one content type available for now
        return FeedType
    }


    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MPAdsFeedViewHolder) {
            // marginLayout is nullable and is skipped when absent, while topMargin is used without
            // a null check.
            holder.marginLayout?.visibility= View.GONE
            holder.topMargin.visibility= View.GONE
            val item = itemList[position]
            holder.onBind(item, context, onItemClickListener)
        }

    }

    fun setItems(items: ArrayList<Feed>) {
        itemList.clear()
        itemList.addAll(items)
        notifyDataSetChanged()
    }

    fun addItems(items: ArrayList<Feed>) {
        itemList.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * position must lie in 0 until itemCount or removeAt throws IndexOutOfBoundsException.
     */
    fun removeItem(position: Int) {
        itemList.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Sets the trusted flag on the item's user in place; if user is null, nothing changes but the
     * row is still redrawn.
     */
    fun setUserTrusted(position: Int, isTrusted: Boolean) {
        val item = itemList[position]
        item.user?.isTrusted = isTrusted
        itemList[position] = item
        notifyItemChanged(position)
    }

    /**
     * Adds one to the stored count, for example 4 becomes 5, then redraws every row instead of
     * just this one.
     */
    fun updateShareCount(position: Int) {
        itemList[position].shareCount = itemList[position].shareCount+1
        notifyDataSetChanged()
    }

    fun updateDescription(position: Int, data: Feed) {
        itemList[position] = data
        notifyDataSetChanged()
    }


    /**
     * Pausing here stops a row's video from playing once it scrolls off screen, while the holder
     * itself is kept for reuse.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is MPAdsFeedViewHolder) {
           if( holder.exoPlayerViewHelper != null){
               holder.exoPlayerViewHelper!!.pause()
           }
        }
    }


}
