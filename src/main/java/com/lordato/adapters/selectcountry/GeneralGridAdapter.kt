/*
 * Shows a list of named items as tappable text rows and passes each tap to an OnClickListener.
 * Callers supply the list through either setter. Highlighting follows one of two rules: once
 * setSelectedGeneder has given a model, rows whose name matches it are highlighted; until then,
 * the tapped index in selectedPosition and the view in textViewSelected decide it.
 */
package com.lordato.adapters.selectcountry

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lordato.view.R

class GeneralGridAdapter(
        private val mContext: Context,
        private val listener: OnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var genderlObjectModel: GeneralObjectModel? = null
    private var itemsList: ArrayList<GeneralObjectModel> = ArrayList()

    var textViewSelected: TextView? = null
    /**
     * Index of the last tapped row; -1 matches no position, so no row starts highlighted.
     */
    var selectedPosition = -1;

    interface OnClickListener {
        fun onItemClick(placesModel: GeneralObjectModel, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(mContext)

        return CountryItem(inflater.inflate(R.layout.select_country_item, parent, false))
    }

    /**
     * Keeps the caller's list itself, not a copy; ArrayList equality is element-wise, so an equal
     * or identical list, even one changed in place, skips the refresh.
     */
    fun setCitiesModel(data: ArrayList<GeneralObjectModel>) {
        if (itemsList != data) {
            itemsList = data
            notifyDataSetChanged()
        }
    }

    fun setGenderList(data: ArrayList<GeneralObjectModel>) {
        if (itemsList != data) {
            itemsList = data
            notifyDataSetChanged()
        }
    }

    /**
     * Nothing here sets this back to null, so after one call onBindViewHolder always uses the
     * name-matching branch.
     */
    fun setSelectedGeneder(generalObjectModel: GeneralObjectModel) {
        this.genderlObjectModel = generalObjectModel
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = itemsList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (genderlObjectModel !== null) {
            (holder as CountryItem).run {
                val generalObjectModel = itemsList[position]

                // Matching is by name, so every row sharing the chosen name lights up; taps here
                // only notify the listener and leave the highlight to the next setSelectedGeneder
                // call.
                cityName.isSelected = genderlObjectModel?.name == generalObjectModel.name

                cityName.setOnClickListener {
                    listener.onItemClick(itemsList[position], position)

                }
                cityName.text = generalObjectModel.name


            }
        } else {
            (holder as CountryItem).run {
                val generalObjectModel = itemsList[position]
                cityName.text = generalObjectModel.name
                // For example, with selectedPosition 3 and row 3 named "Others...", that row still
                // binds unselected.
                cityName.isSelected = position == selectedPosition && generalObjectModel.name != "Others..."
                if (cityName.isSelected) textViewSelected = cityName


                cityName.setOnClickListener {
                   
                    // Clears only the one remembered view instead of refreshing the whole list.
                    textViewSelected?.isSelected = false
                    textViewSelected = cityName

                    if (itemsList[position].name == "Others...") {

                        // "Others..." is only highlighted briefly, then deselected again
                        cityName.isSelected = true
                        cityName.postDelayed({
                            cityName.isSelected = false
                        }, 100)
                    } else {
                        cityName.isSelected = true
                    }
                    // Stored before the callback, so a listener reading selectedPosition already
                    // sees this index.
                    selectedPosition = position
                    listener.onItemClick(itemsList[position], position)
                }
            }
        }
    }

    class CountryItem(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val context: Context
        val cityName: TextView

        init {
            context = rootView.context
            cityName = rootView.findViewById<TextView>(R.id.city_name)
        }

    }


}
