/*
 * Shows a list of RatingsData entries as rating_view_item rows, following the same pattern as the
 * leads list. A RatingViewHolder is cached in each row's tag for reuse. Each bind loads the
 * reviewer's avatar with Glide and sets the name and time. It also sets the star bar, the numeric
 * rating and the remarks. displayItems replaces the list and redraws it, and only an avatar tap
 * reports to OnRatingItemAction.
 */
package com.lordato.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.lordato.model.RatingsData
import com.lordato.utils.Utils
import com.lordato.view.R
import com.garlaren.lordato.view.R as ViewR

class RatingAdapter(private val context: Context, private var dataSource: ArrayList<RatingsData>, private val listner : OnRatingItemAction) : BaseAdapter() {
    private val inflator: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    override fun getCount(): Int {
        return dataSource.size
    }

    override fun getItem(position: Int): Any {
        return dataSource[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun displayItems(items : ArrayList<RatingsData>)
    {
        dataSource = items
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val dataItem = dataSource[position]
        val view: View
        val holder: RatingViewHolder
        // A new row is inflated and its views are looked up once. A recycled row takes its holder
        // from the tag instead.
        if (convertView == null) {
            holder = RatingViewHolder()
            view = inflator.inflate(R.layout.rating_view_item, parent, false)
            holder.ivProfile = view.findViewById(R.id.ivProfile)
            holder.tvName = view.findViewById(R.id.tvName)
            holder.tvDateTime = view.findViewById(R.id.tvDateTime)
            holder.rbRating = view.findViewById(ViewR.id.rbRating)
            holder.tvRating = view.findViewById(ViewR.id.tvRating)
            holder.tvReview = view.findViewById(ViewR.id.tvReview)
            view.tag = holder
        } else {
            holder = convertView.tag as RatingViewHolder
            view = convertView
        }
        // When user is null, the URL and the name are both null, and Glide is handed a null model.
        val imageUrl = dataItem.user?.fileName
        Glide.with(context)
            .load(imageUrl)
            .placeholder(ContextCompat.getDrawable(context,
                R.drawable.profile_image_placeholder))
            .centerCrop()
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(holder.ivProfile)

        val title = dataItem.user?.firstName
        holder.tvName.text = title

        // Set time
        val time = dataItem.createdUTCDateTime
        // The creation time is parsed with the pattern, and getDateStatus turns the result into
        // display text.
        holder.tvDateTime.text = Utils.getDateStatus(
            Utils.getDateUTC(time, "yyyy-MM-dd HH:mm:ss"),
            context
        )

        // A missing rating draws as 0 stars. A rating of 4 sets the bar to 4.0f.
        holder.rbRating.rating = dataItem.rating?.toFloat() ?: 0f
        // A null rating passes null to the TextView, which then shows no text.
        holder.tvRating.text = dataItem.rating?.toString()
        holder.tvReview.text=dataItem.remarks
        // Only the avatar is clickable here, not the whole row.
        holder.ivProfile.setOnClickListener {
            listner.profileAction(item = dataItem)
        }

        return view
    }
}
