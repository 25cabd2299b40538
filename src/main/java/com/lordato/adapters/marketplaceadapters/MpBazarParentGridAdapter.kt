/*
 * Shows category groups, each as a parent name above a ChipGroup of checkable child chips, and
 * keeps a selection of children. That selection is capped by maximumNoOfCategory from the locally
 * cached app settings. selectedList begins as a copy of the passed-in selection. Each chip click
 * adds or removes a child and hands the whole list to OnClickListener together with the group
 * position. The filter keeps a whole group when its parent name or any child name contains the
 * query, and it never trims the children inside a group.
 */
package com.lordato.adapters.marketplaceadapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.lordato.application.EndorsementApplication
import com.lordato.dialog.UserInfoDialog
import com.lordato.model.AppSettingModel
import com.lordato.model.marketplace.responses.categories_response.Children
import com.lordato.model.marketplace.responses.categories_response.MarketPlaceData
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.view.R
import java.util.ArrayList
import java.util.Locale

class MpBazarParentGridAdapter(
    private var mContext: Context,
    private var itemsList: ArrayList<MarketPlaceData>,
    private var selectedListting: ArrayList<Children>,
    private var listener: OnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    class CategoryItem(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val tvParent: TextView = itemView.findViewById(R.id.tvParent)
        val cgChild: ChipGroup = itemView.findViewById(R.id.cgChild)
    }

    /**
     * Groups that are actually bound; at first this is the same object as itemsList.
     */
    var filteredList: ArrayList<MarketPlaceData> = ArrayList()
    /**
     * Copying means chip toggles change this list and not the caller's; the caller sees the
     * updated selection through onItemClick.
     */
    var selectedList: ArrayList<Children> = ArrayList(selectedListting)
    /**
     * Read once at construction, so later changes to the cached settings do not affect an adapter
     * that already exists.
     */
    var marketplaceSettings: AppSettingModel.MarketplaceSettings? = null

    init {
        val appSettings =
            LocalCacheDataHandler.getAppSettings(EndorsementApplication.getInstance().baseContext)
        marketplaceSettings = appSettings?.marketplaceSettings
        filteredList = itemsList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.select_parent_item, parent, false)
        return CategoryItem(view)
    }

    override fun getItemCount(): Int {
        return filteredList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val parentItems = holder as CategoryItem
        val data = filteredList[position];
        parentItems.tvParent.text = data.parent?.name
        // Holders are recycled, so the old group's chips must be removed before this group's chips
        // are added, or they would pile up.
        parentItems.cgChild.removeAllViews()
        data.children?.let { list ->
            for (i in list) {
                val chip = LayoutInflater.from(mContext)
                    .inflate(R.layout.select_category_item, parentItems.cgChild, false) as Chip
                chip.text = i.name
                // contains relies on the equality of Children, and it restores the checked state
                // each time a row is rebound.
                if (selectedList.contains(i))
                    chip.isChecked = true
                chip.setOnClickListener {
                    // By the time this listener runs, the chip's click has already toggled its
                    // checked state, so a checked chip means the user has just selected it.
                    if (chip.isChecked)
                        // With a limit of 3 and three children already selected, a fourth tap
                        // unchecks the chip again and shows a dialog that states the limit.
                        if (selectedList.size < marketplaceSettings?.maximumNoOfCategory!!)
                            selectedList.add(i)
                        else {
                            chip.isChecked = false
                            UserInfoDialog.showResult(
                                mContext,
                                "",
                                String.format(
                                    mContext.getString(R.string.mp_max_category),
                                    marketplaceSettings?.maximumNoOfCategory
                                )
                            )
                        }
                    else
                        selectedList.remove(i)
                    // Called on every click, even a rejected one, and always with the same
                    // selectedList instance.
                    listener.onItemClick(selectedList, position)
                }
                parentItems.cgChild.addView(chip)
            }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val search = constraint.toString().lowercase(Locale.ROOT)
                val filtered: ArrayList<MarketPlaceData>

                if (search.isEmpty()) {
                    filtered = itemsList
                } else {
                    val resultList = ArrayList<MarketPlaceData>()
                    for (row in itemsList) {
                        // Groups with null children never match, even when their parent name
                        // contains the query.
                        row.children?.let { list ->
                            val parentName = row.parent?.name?.lowercase(Locale.ROOT)
                            for (i in list) {
                                val child = i?.name?.lowercase(Locale.ROOT)
                                // The parent name is only tested here, so it counts only for
                                // groups with at least one child whose name is not null; for
                                // example, the query "fruit" keeps parent "Fruits" with child
                                // "Apple".
                                if (child != null && (child.contains(search) || parentName?.contains(
                                        search
                                    ) == true)
                                ) {
                                    resultList.add(row)
                                    // Breaking after the first hit adds each group at most once.
                                    break
                                }
                            }
                        }

                    }
                    filtered = resultList
                }
                val filterResults = FilterResults()

                filterResults.values = filtered
                return filterResults
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // For an empty query this is itemsList itself, so the full set of groups is shown
                // again.
                filteredList = results?.values as ArrayList<MarketPlaceData>
                notifyDataSetChanged()
            }

        }
    }

    interface OnClickListener {
        fun onItemClick(list: ArrayList<Children>, position: Int)
    }
}
