/*
 * Shows a searchable RecyclerView list of Location rows, each labelled as "address, city" with its
 * arrow hidden, and reports taps to an ItemClickListener. The filter matches a lowercased query
 * against that same label and swaps the result into filteredList. filteredList starts out as the
 * very object locationList, and an empty query makes it that object again. displayArea appends
 * only the locations of one city and also adds the ones that match the last search to a separate
 * filtered view. clearAdapter empties both lists.
 */
package com.lordato.adapters.marketplaceadapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordato.model.svf.response.Location
import com.lordato.view.R
import java.util.ArrayList
import java.util.Locale

class MpAreaListAdapter(
    private val mContext: Context,
    private var locationList: ArrayList<Location>,
    val listener: ItemClickListener
) : RecyclerView.Adapter<MpAreaListAdapter.CityViewHolder>(), Filterable {

    /**
     * Rows actually bound and counted; after init and after an empty search this is the same
     * object as locationList, not a copy.
     */
    var filteredList: ArrayList<Location> = ArrayList()

    /**
     * Lowercased last published query, kept so that displayArea can decide which newly added items
     * belong in an active filtered view.
     */
    private var currentSearch: String = ""

    init {
        filteredList = locationList
    }

    inner class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(com.garlaren.lordato.view.R.id.tvTitle)
        val ivArrow: ImageView = itemView.findViewById(R.id.ivArrow)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_mp_all_city,
                    parent,
                    false
                )
        return CityViewHolder(view)
    }

    override fun getItemCount(): Int {
        return filteredList.size
    }

    override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
        val data = filteredList[position]
        // For example, address "Main St 5" and city "Oslo" give "Main St 5, Oslo";
        // performFiltering and displayArea match against this same string.
        holder.tvTitle.text = String.format("%s, %s", data.address, data.city)
        holder.ivArrow.visibility = View.GONE

        holder.itemView.setOnClickListener {
            listener.onAreaItemClick(position, data)
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // Lowercasing with Locale.ROOT makes the match case-insensitive whatever the
                // device locale is.
                val search = constraint.toString().lowercase(Locale.ROOT)

                val result: ArrayList<Location>
                if (search.isEmpty()) {
                    // An empty query hands back the source list itself, which restores the
                    // aliasing between filteredList and locationList.
                    result = locationList
                } else {
                    val resultList = ArrayList<Location>()
                    for (row in locationList) {
                        // Substring match on the full label: the query "osl" matches "Main St 5,
                        // Oslo", and so does "5, o".
                        if (String.format("%s, %s", row.address, row.city)
                                .lowercase(Locale.ROOT)
                                .contains(search)
                        ) {
                            resultList.add(row)
                        }
                    }
                    result = resultList
                }

                val filterResults = FilterResults()
                filterResults.values = result
                return filterResults
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                currentSearch = constraint?.toString()?.lowercase(Locale.ROOT) ?: ""
                if (results?.values.toString().isNotEmpty()) {
                    filteredList = results?.values as ArrayList<Location>
                    notifyDataSetChanged()
                } else {
                    filteredList = locationList
                    notifyDataSetChanged()
                }

            }

        }
    }


    @SuppressLint("NotifyDataSetChanged")
    fun displayArea(items: List<Location>?, id: Int? = -1) {
        items?.let { places ->
            val list = ArrayList<Location>()
            for (i in places) {
                if (i.cityId == id)
                    list.add(i)
            }
            // Appends rather than replaces, so clearAdapter must run first if the list should be
            // rebuilt from scratch.
            locationList.addAll(list)
            // filteredList may be the same list as locationList when no filter is applied
            if (filteredList !== locationList)
                // New matches go at the end of the filtered view, so results are not re-sorted
                // against rows that are already shown.
                filteredList.addAll(list.filter {
                    String.format("%s, %s", it.address, it.city)
                        .lowercase(Locale.ROOT)
                        .contains(currentSearch)
                })
            notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearAdapter() {
        // Both lists are cleared because they may be separate objects after a filter has run.
        locationList.clear()
        filteredList.clear()
        notifyDataSetChanged()
    }

    interface ItemClickListener {
        fun onAreaItemClick(position: Int, item: Location)
    }
}
