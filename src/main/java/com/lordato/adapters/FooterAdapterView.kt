/*
 * Provides a RecyclerView adapter with exactly one row, inflated from the list_footer_loader
 * layout into a FooterViewHolder.
 */
package com.lordato.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lordato.view.R

class FooterAdapterView : RecyclerView.Adapter<FooterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FooterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_footer_loader, parent, false)
        return FooterViewHolder(view)
    }

    override fun onBindViewHolder(holder: FooterViewHolder, position: Int) {

        TODO("Not yet implemented")

    }

    /**
     * The count is fixed at 1 whatever the data, so the footer row is always present.
     */
    override fun getItemCount(): Int {
        return 1
    }
}
