/*
 * Binds a list of LeadInfo records to list rows, inflating one lead_view_item per entry. getView
 * reuses a recycled row through the ViewHolder kept in its tag. It loads the avatar with Glide and
 * fills the name, the first feed's title and a formatted time. Taps go to the OnLeadItemAction
 * callback. displayItems swaps the backing list and asks the list to redraw.
 */
package com.lordato.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.hbb20.R as HbbR
import com.lordato.model.LeadInfo
import com.lordato.utils.Utils
import com.lordato.view.R
import com.lordato.view.user.OnLeadItemAction

class LeadsAdapter(private val context: Context, private var dataSource: ArrayList<LeadInfo>, private val listner : OnLeadItemAction) : BaseAdapter() {
    /**
     * The inflater is fetched once from the context and reused for every new row.
     */
    private val inflator: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val openSansRegular: Typeface? = ResourcesCompat.getFont(context, R.font.opensans_regular)
    override fun getCount(): Int {
        return dataSource.size
    }

    override fun getItem(position: Int): Any {
        return dataSource[position]
    }

    /**
     * The id is just the position, so ids are not stable across displayItems swaps.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun displayItems(items : ArrayList<LeadInfo>)
    {
        // Only the reference is stored, not a copy, so later changes to the passed list show up on
        // the next redraw.
        dataSource = items
        // Without this call the list keeps the old count and positions and may index past the end
        // of a shorter list.
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val dataItem = dataSource[position]
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            holder = ViewHolder()
            // attachToRoot is false because the AdapterView adds the row itself.
            view = inflator.inflate(R.layout.lead_view_item, parent, false)

            holder.imageView = view.findViewById(R.id.imageView)
            holder.titleTextView = view.findViewById(HbbR.id.title)
            holder.messageTextView = view.findViewById(HbbR.id.message)
            holder.timeTextView = view.findViewById(R.id.dateTime)
            holder.chatButton = view.findViewById(R.id.chatButton)
            view.tag = holder
        } else {
            // The cast holds only because every row this adapter inflates gets a ViewHolder tag.
            holder = convertView.tag as ViewHolder
            view = convertView
        }
        val imageUrl = dataItem.fileName
        // This runs on every bind, so a reused ImageView gets a new request for the current item
        // instead of keeping the old image.
        Glide.with(context)
            .load(imageUrl)
            .placeholder(ContextCompat.getDrawable(context,
                R.drawable.profile_image_placeholder))
            .centerCrop()
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(holder.imageView)

        val title = dataItem.firstName
        holder.titleTextView.text = title

        // Set message
        val msg = dataItem.feeds.firstOrNull()?.title ?: ""
        // An empty feeds list yields an empty string, which clears any message left on a recycled
        // row.
        holder.messageTextView.text = msg

        // Set time
        val time = dataItem.leadDateTime

        // The raw timestamp is parsed with this pattern, then turned into display text by
        // getDateStatus.
        holder.timeTextView.text = Utils.getDateStatus(Utils.getDateUTC(time, "yyyy-MM-dd HH:mm:ss"), context)

        // Listeners are set again on every bind so they capture this row's dataItem rather than
        // the one a recycled row last showed.
        holder.chatButton.setOnClickListener {
            listner.chatAction(item = dataItem)
        }

        holder.imageView.setOnClickListener {
            listner.profileAction(item = dataItem)
        }

        // A tap on the row or on the avatar opens the profile; only the button starts a chat.
        view.setOnClickListener {
            listner.profileAction(item = dataItem)
        }
        return view
    }
}
