/*
 * Lists city names and narrows them by a typed query. The full list is kept in cities and the
 * shown list in filteredList. getItemCount and onBindViewHolder read only filteredList. The Filter
 * from getFilter builds a new shown list from cities, and displayCities replaces both lists at
 * once.
 */
package com.lordato.adapters.marketplaceadapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordato.model.marketplace.responses.Cities
import com.lordato.view.R
import java.util.Locale

class MpCityListAdapter(private val mContext: Context, private var cities: List<Cities>,
    val listener: ItemClickListener ): RecyclerView.Adapter<MpCityListAdapter.CityViewHolder>(),
    Filterable {

    /**
     * After init this is the same list object as cities, until a filter result or displayCities
     * replaces it.
     */
    var filteredList: List<Cities> = ArrayList<Cities>()

    init {
        filteredList = cities
    }

    interface ItemClickListener {
        fun onCityItemClick(position: Int, item: Cities)
    }

    inner class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        val tvTitle: TextView = itemView.findViewById(com.garlaren.lordato.view.R.id.tvTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
        return CityViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_mp_all_city,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return filteredList.size
    }

    override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
        val regionItem = filteredList[position]
        holder.tvTitle.text = regionItem.name
        holder.itemView.setOnClickListener {
            // position indexes filteredList, not cities: filtering "ber" over Berlin, Paris, Bern
            // leaves Berlin and Bern, and tapping Bern reports position 1 rather than 2.
            listener.onCityItemClick(position,regionItem)
        }
    }

    override fun getFilter(): Filter
    {
        return object: Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charString = constraint.toString()
                // An empty query keeps the full list. Otherwise each name must contain the query,
                // ignoring case, with both sides lowercased using Locale.ROOT. Every name must be
                // non-null here, or the !! operator throws.
                val newList = if (charString.isEmpty())
                {
                    cities
                }
                else
                {
                    val filteredList = ArrayList<Cities>()
                    for (row in cities) {
                        if(row.name!!.lowercase(Locale.ROOT).contains(charString.lowercase(
                                Locale.ROOT)))
                        {
                            filteredList.add(row)
                        }
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = newList

                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (results?.values.toString().isEmpty())
                {
                    filteredList=cities
                    notifyDataSetChanged()
                }
                else
                {
                    // The list built in performFiltering becomes the shown list, and
                    // notifyDataSetChanged redraws every row.
                    filteredList = results?.values as List<Cities>
                    notifyDataSetChanged()
                }

            }

        }
    }

    fun displayCities(items: List<Cities>?) {

        // A null argument changes nothing; otherwise both lists are replaced, which drops any
        // active filter until it runs again.
        items?.let {
            cities = items
            filteredList = items
            notifyDataSetChanged()
        }
    }
}
