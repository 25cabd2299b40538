/*
 * Shows marketplace categories as circular thumbnails with names, taken from each item's parent
 * name and thumbnailUrl. Rows are inflated from one layout and bound by position from the list
 * passed in. Taps go to the listener with the position and item.
 */
package com.lordato.adapters.marketplaceadapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lordato.model.marketplace.responses.categories_response.MarketPlaceData
import com.lordato.view.R
import de.hdodenhof.circleimageview.CircleImageView

class MpShopByCategoryListAdapter(private val mContext: Context, private val categoriesList: List<MarketPlaceData>,
    val itemClickListener: ItemClickListener ): RecyclerView.Adapter<MpShopByCategoryListAdapter.CategoriesViewHolder>() {


    interface ItemClickListener {
        fun onItemClick( position: Int,item: MarketPlaceData)
    }
    inner class CategoriesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        val categoryCircleImageView: CircleImageView = itemView.findViewById(R.id.categoryCircleImageView)
        val categoryNameTextView: TextView = itemView.findViewById(R.id.categoryNameTextView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoriesViewHolder {
        return CategoriesViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_mp_shop_by_category,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = categoriesList.size

    override fun onBindViewHolder(holder: CategoriesViewHolder, position: Int) {

        // parent is nullable, so an item without one shows no name and gives Glide a null URL to
        // load.
        holder.categoryNameTextView.text= categoriesList[position].parent?.name
        Glide.with(mContext).load(categoriesList[position].parent?.thumbnailUrl).into(holder.categoryCircleImageView)

        // Each bind replaces the previous click listener on a recycled row, so taps report the
        // row's current position and item.
        holder.itemView.setOnClickListener {
            itemClickListener.onItemClick(position,categoriesList[position])
        }
    }
}
