/*
 * Shows marketplace categories as rows, each with a thumbnail and a name taken from the item's
 * parent, and alternates the row layout by position. Each holder saves the row's constraints as
 * soon as it is built. onBindViewHolder then either restores those saved constraints for even
 * positions or rewires them for odd ones. It also fills in the name and image and passes row taps
 * to the listener with the position and item.
 */
package com.lordato.adapters.marketplaceadapters

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lordato.model.marketplace.responses.categories_response.MarketPlaceData
import com.lordato.view.R

class MpCategoriesListAdapter(private val mContext: Context, private val categoriesList: List<MarketPlaceData>,val listener: ItemClickListener ): RecyclerView.Adapter<MpCategoriesListAdapter.CategoriesViewHolder>() {


    interface ItemClickListener {
        fun onItemClick( postion: Int,item: MarketPlaceData)
    }
    inner class CategoriesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        val categoryImageView: ImageView = itemView.findViewById(R.id.categoryImageView)
        val categoryNameTextView: TextView = itemView.findViewById(R.id.categoryNameTextView)
        /**
         * Cloned when the holder is built, so it holds the inflated layout's constraints before
         * any odd-position bind rewires them; even binds reapply it to undo those changes on a
         * recycled row.
         */
        val defaultConstraints: ConstraintSet = ConstraintSet().apply {
            clone(itemView.findViewById<ConstraintLayout>(R.id.allCategoriesMainConstraintLayout))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoriesViewHolder {
        return CategoriesViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_mp_all_categories,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = categoriesList.size

    override fun onBindViewHolder(holder: CategoriesViewHolder, position: Int) {
        // Position picks the layout: 0 and 2 keep the inflated arrangement with the name aligned
        // to the start, while 1 and 3 get the rewired arrangement below.
        if(position%2==0)
        {
            holder.defaultConstraints.applyTo(holder.itemView.findViewById<ConstraintLayout>(R.id.allCategoriesMainConstraintLayout))
            holder.categoryNameTextView.gravity=Gravity.START
        }
        else
        {
            // Odd rows: image at the start, name after it aligned to the end
            val marketplaceGroupConstraintLayout: ConstraintLayout = holder.itemView.findViewById(R.id.allCategoriesMainConstraintLayout)

            val constraintSet = ConstraintSet()
            constraintSet.clone(marketplaceGroupConstraintLayout)
            // These four connections tie the name and image to each other in both directions and
            // to the parent's edges, so the two views form a horizontal chain across the layout.
            constraintSet.connect(
                R.id.categoryNameTextView,
                ConstraintSet.START,
                R.id.categoryImageView,
                ConstraintSet.END
            )
            constraintSet.connect(
                R.id.categoryNameTextView,
                ConstraintSet.END,
                R.id.allCategoriesMainConstraintLayout,
                ConstraintSet.END
            )
            constraintSet.connect(
                R.id.categoryImageView,
                ConstraintSet.END,
                R.id.categoryNameTextView,
                ConstraintSet.START
            )
            constraintSet.connect(
                R.id.categoryImageView,
                ConstraintSet.START,
                R.id.allCategoriesMainConstraintLayout,
                ConstraintSet.START
            )
            constraintSet.applyTo(marketplaceGroupConstraintLayout)
            holder.categoryNameTextView.gravity=Gravity.END

        }
        // parent is nullable, so a category without one shows no name and gives Glide a null URL.
        holder.categoryNameTextView.text= categoriesList[position].parent?.name
        Glide.with(mContext).load(categoriesList[position].parent?.thumbnailUrl).into(holder.categoryImageView)

        // The listener gets the position captured at bind time, together with the item at that
        // index.
        holder.itemView.setOnClickListener {
            listener.onItemClick(position,categoriesList[position])
        }
    }
}
