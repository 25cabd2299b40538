/*
 * Shows a list of HomeWidgetModel entries as a horizontal RecyclerView strip of icon-and-title
 * tabs. The list comes from the constructor or setListing, which swaps it in and rebinds
 * everything. The animate flag both lifts the three-item cap in getItemCount and makes
 * onBindViewHolder scale icons up, so it must be set before a rebind to take effect. Each bound
 * row gets a click listener that opens SubWidgetsActivity when the model has child sections, and
 * otherwise passes the model to WidgetClickHandlers.
 */
package com.example.recyclerviewinsiderecyclerviewexample

import android.os.Parcelable
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.lordato.data.SPImageDownloadHandler
import com.lordato.handlers.WidgetClickHandlers
import com.lordato.listener.MyFeedClickListener
import com.lordato.model.HomeWidgetModel
import com.lordato.view.R
import com.lordato.view.SubWidgetsActivity

class BottomTabsHorizontalStripAdapter(private var homeWidgetModelList: ArrayList<HomeWidgetModel>,
                                       private val click: MyFeedClickListener) : RecyclerView.Adapter<BottomTabsHorizontalStripAdapter.StripViewHolder>() {

    private var mRowIndex = -1
    /**
     * Changing this does not trigger a rebind here, so it only applies once the caller refreshes
     * the adapter.
     */
    var animate:Boolean=false

    fun setListing(data: ArrayList<HomeWidgetModel>) {
        // ArrayList equality compares elements, so a new list with equal contents skips the
        // refresh, as does the same instance mutated in place.
        if (homeWidgetModelList != data) {
            this.homeWidgetModelList = data
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StripViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.bottom_tabs_horizontal_strip_item, parent, false)
        return StripViewHolder(layout)
    }

    /**
     * For example, with 5 models and animate false this returns 3, so only positions 0 to 2 are
     * bound.
     */
    override fun getItemCount(): Int {
        // At most 3 items are shown unless animate is set.
        return if (animate||homeWidgetModelList.size<=3) homeWidgetModelList.size else 3
    }

    override fun onBindViewHolder(stripViewHolder: StripViewHolder, position: Int) {

        val stripModel = homeWidgetModelList[position]

        if (stripModel.icon != null) {
            SPImageDownloadHandler.imageOfflineCheck(stripModel.icon, 0,
                    stripViewHolder.stripIcon, stripViewHolder.context.resources.getDimension(com.intuit.sdp.R.dimen._35sdp).toInt(),
                    stripViewHolder.context.resources.getDimension(com.intuit.sdp.R.dimen._35sdp).toInt())
            stripViewHolder.stripIcon.visibility = View.VISIBLE
            // Both branches animate because holders are recycled; a holder scaled to 1.22 in an
            // earlier bind eases back to 1.0 here.
            if (animate){
                stripViewHolder.stripIcon.animate().scaleX(1.22f).scaleY(1.22f).setDuration(400).start()
            }else
                stripViewHolder.stripIcon.animate().scaleX(1.0f).scaleY(1.0f).setDuration(400).start()
        } else {
            // INVISIBLE, unlike GONE, keeps the icon's layout space.
            stripViewHolder.stripIcon.visibility = View.INVISIBLE
        }

        if (stripModel.title != null) {
            stripViewHolder.stripTitle.text = stripModel.title
            stripViewHolder.stripTitle.visibility = View.VISIBLE
        } else {
            stripViewHolder.stripTitle.visibility = View.INVISIBLE
        }

        // The listener captures this bind's model; rebinding the holder replaces it.
        stripViewHolder.itemView.setOnClickListener {

            if (stripModel.childWidgetSections != null && stripModel.childWidgetSections.size != 0) {
                val intent = Intent(stripViewHolder.context, SubWidgetsActivity::class.java)
                // The cast requires the model object to implement Parcelable at runtime.
                intent.putExtra("subWidgetsList", stripModel as Parcelable)
                stripViewHolder.context.startActivity(intent)
            } else {
                // The holder's context is cast to Activity, and null child sections are passed as
                // an empty list.
                WidgetClickHandlers.getInstance().onClick(stripViewHolder.context as Activity, stripModel, if (stripModel.childWidgetSections != null) stripModel.childWidgetSections else ArrayList(),"BOTTTOM_TABS")
            }
        }

    }

    class StripViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val context: Context = rootView.context
        val stripIcon: ImageView = rootView.findViewById(R.id.strip_icon)
        val stripTitle: AppCompatTextView = rootView.findViewById(R.id.strip_title)
    }
}
