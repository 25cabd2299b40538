/*
 * Binds a list of HomeWidgetModel entries into half-width card tiles in a RecyclerView. Each tile
 * gets a size derived from the screen width, a background image and icon loaded through
 * SPImageDownloadHandler, a title and, for widgetKey 34 only, a badge whose count comes from
 * SharedPreferenceManager. The list is replaced by setHomeWidgetHalfWidthList or setUpdateList,
 * and neither one notifies the adapter, so the caller has to trigger a refresh. Tapping a tile
 * opens SubWidgetsActivity when the model has child sections, and otherwise passes the model to
 * WidgetClickHandlers.
 */
package com.lordato.adapters.bottomtabs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.lordato.data.SPImageDownloadHandler
import com.lordato.handlers.WidgetClickHandlers
import com.lordato.layouts.MaterialBadgeTextView
import com.lordato.model.HomeWidgetModel
import com.lordato.sharedpreference.SharedPreferenceManager
import com.lordato.view.R
import com.lordato.view.SubWidgetsActivity

class BottomTabsHalfWidthAdapter(private var mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
    {
        /**
         * Backing data for getItemCount and onBindViewHolder; starts empty, so the adapter shows
         * nothing until a list is set.
         */
        private var itemsList: ArrayList<HomeWidgetModel> = arrayListOf()
        private var mRowIndex = -1

        fun setHomeWidgetHalfWidthList(data: ArrayList<HomeWidgetModel>)
        {
            // Kotlin != calls equals, which for ArrayList compares elements, so a new list with
            // the same contents is not swapped in and the old instance stays.
            if (this.itemsList != data)
            {
                this.itemsList = data
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
        {
            // Inflated with attachToRoot false because RecyclerView attaches the row itself.
            val view = LayoutInflater.from(mContext).inflate(R.layout.bottom_tabs_horizontal_half_width_item, parent, false)
            return HalfWidthViewHolder(view)
        }

        override fun getItemCount(): Int
        {
            return itemsList.size
        }

        /**
         * Replaces the list unconditionally, unlike setHomeWidgetHalfWidthList, and also leaves
         * notifying the adapter to the caller.
         */
        fun setUpdateList(widgetList: ArrayList<HomeWidgetModel>) {
            this.itemsList = widgetList
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
        {
            val halfWidthViewHolder = holder as HalfWidthViewHolder
            val homeWidgetModel = itemsList[position]
            if (homeWidgetModel.backgroundImage != null)
            {
                // Despite the names, this value is the card width: screen width / 2.19, so on a
                // 1080 px screen it is about 493.15 px.
                val layoutWidthBasedImageHeight = (halfWidthViewHolder.context.resources.displayMetrics.widthPixels) / 2.19f
                // Card height is 0.63 of that width, truncated: 493.15 × 0.63 = 310.68, giving 310
                // px; the image is requested at the same 493 × 310 size.
                val layoutHeightBasedImageWidth = ((layoutWidthBasedImageHeight * 0.63).toInt())
                halfWidthViewHolder.haldWidthCardView.layoutParams.height = layoutHeightBasedImageWidth
                halfWidthViewHolder.haldWidthCardView.layoutParams.width = layoutWidthBasedImageHeight.toInt()
                SPImageDownloadHandler.imageOfflineCheck(homeWidgetModel.backgroundImage!!.imageUrl, R.drawable.ic_half_width_placeholder, halfWidthViewHolder.haldWidthTile, layoutWidthBasedImageHeight.toInt(), layoutHeightBasedImageWidth)
            }
            else
            {
                // Clears the tile so a recycled holder does not keep the previous item's
                // background.
                halfWidthViewHolder.haldWidthTile.setImageDrawable(null)
            }

            //This condition handles for item marked with friendsWidgteKey == 34 to show badge view
            if (homeWidgetModel.widgetKey == 34)
            {
                halfWidthViewHolder.badgeView.setVisibility(View.VISIBLE)
                // The badge frame is shown for this key, but the count text appears only when the
                // stored count is above zero.
                val intValue = SharedPreferenceManager.getInt(mContext, "PRE_FRIEND_BADGE_COUNT")
                if (intValue > 0)
                {
                    halfWidthViewHolder.badgeViewText.setVisibility(View.VISIBLE)
                    halfWidthViewHolder.badgeViewText.setText(intValue.toString())
                }
                else
                {
                    halfWidthViewHolder.badgeViewText.setVisibility(View.GONE)
                }
            }
            else
            {
                halfWidthViewHolder.badgeView.setVisibility(View.GONE)
            }

            if (homeWidgetModel.icon != null) {
                // The icon is requested as a square of 45sdp on each side, converted to pixels for
                // this device.
                SPImageDownloadHandler.imageOfflineCheck(homeWidgetModel.icon, 0, halfWidthViewHolder.halfWidthIcon, halfWidthViewHolder.context.resources.getDimension(com.intuit.sdp.R.dimen._45sdp).toInt(), halfWidthViewHolder.context.resources.getDimension(com.intuit.sdp.R.dimen._45sdp).toInt())
            }
            if (homeWidgetModel.title != null) {
                halfWidthViewHolder.halfWidthPrimaryText.setText(homeWidgetModel.title)
            } else {
                // Setting null clears any title left on a recycled holder.
                halfWidthViewHolder.halfWidthPrimaryText.setText(null)
            }
            halfWidthViewHolder.itemView.setOnClickListener { view ->
                if (!homeWidgetModel.childWidgetSections.isNullOrEmpty())
                {
                    val intent = Intent(halfWidthViewHolder.context, SubWidgetsActivity::class.java)
                    intent.putExtra("subWidgetsList", homeWidgetModel as Parcelable)
                    halfWidthViewHolder.context.startActivity(intent)
                } else {
                    // This branch runs only when childWidgetSections is null or empty, so the
                    // handler gets that empty list or a new empty one, never null; the holder's
                    // context must be an Activity for the cast to succeed.
                    WidgetClickHandlers.getInstance().onClick(halfWidthViewHolder.context as Activity, homeWidgetModel, homeWidgetModel.childWidgetSections ?: arrayListOf(), "BOTTTOM_TABS")
                }
            }
        }

        /**
         * Looks up every child view once per holder so binding does no findViewById calls; context
         * is the inflated row's context and is used for resources, intents and the Activity cast.
         */
        class HalfWidthViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView)
        {
            val context: Context = itemView.context
            val haldWidthCardView: CardView = itemView.findViewById(R.id.half_width_parent)
            val badgeView: FrameLayout = itemView.findViewById(R.id.badge_layout)
            val badgeViewText: MaterialBadgeTextView = itemView.findViewById(R.id.badge_text_view)
            val haldWidthTile: ImageView = itemView.findViewById(R.id.half_width_image)
            val halfWidthIcon: ImageView = itemView.findViewById(R.id.half_width_icon)
            val halfWidthPrimaryText: AppCompatTextView = itemView.findViewById(R.id.half_width_primary_text)
        }
    }
