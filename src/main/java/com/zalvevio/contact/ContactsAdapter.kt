/*
 * Shows contacts in a list view, each with a name and a profile picture, and lets a text
 * constraint narrow the list by name or number. The adapter keeps the full list and a filtered
 * list, and sorts both by lower-cased name. getItem, getPosition and getCount all read the
 * filtered list, so positions refer to what is shown. The filter builds a new list, then
 * publishResults swaps it in and calls notifyDataSetChanged. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.zalvevio.contact

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.zalvevio.base.BaseActivity
import com.zalvevio.database.models.contact.Contact
import com.lordato.view.R

import java.util.ArrayList
import java.util.Collections
import java.util.Locale

class ContactsAdapter(private val dataSet: List<Contact>, private val baseActivity: BaseActivity) : ArrayAdapter<Contact>(baseActivity, com.lordato.view.R.layout.contact_list_item, dataSet) {

    /**
     * Caches a row's child views so that a recycled row needs no further findViewById calls.
     */
    private inner class ViewHolder {
        internal var txtName: TextView? = null
        internal var txtStatus: TextView? = null
        internal var imageView: ImageView? = null
        internal var audioCallIV: ImageView? = null
        internal var videoCallIV: ImageView? = null
    }

    /**
     * Holds the rows currently shown; it starts as a copy of dataSet, so replacing it never
     * touches the full list.
     */
    internal var mFilteredItems: List<Contact> = ArrayList(dataSet)

    /**
     * Orders contacts by lower-cased name, so "alice" sorts before "Bob" even though 'B' precedes
     * 'a' in plain character order.
     */
    private val mComparator = Comparator<Contact> { first, second -> first.name.toLowerCase(Locale.getDefault()).compareTo(second.name.toLowerCase()) }

    /**
     * Sorting both lists here puts the rows in name order before any filter runs.
     */
    init {
        Collections.sort(dataSet, mComparator)
        Collections.sort(mFilteredItems, mComparator)
    }

    /**
     * A row is inflated and its text colours are taken from the activity's qChatUI only when
     * convertView is null; recycled rows keep those colours.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val dataModel = getItem(position)
        val viewHolder: ViewHolder
        val result: View
        if (convertView == null) {
            viewHolder = ViewHolder()
            result = LayoutInflater.from(context).inflate(com.lordato.view.R.layout.contact_list_item, parent, false)!!
            viewHolder.txtName = result.findViewById(R.id.contactName)
            viewHolder.imageView = result.findViewById(R.id.roundedImageView)
            viewHolder.audioCallIV = result.findViewById(R.id.audioCallIV)
            viewHolder.videoCallIV = result.findViewById(R.id.videoCallIV)
            viewHolder.txtStatus = result.findViewById(R.id.contactStatus)
            viewHolder.txtName!!.setTextColor(ContextCompat.getColor(baseActivity, baseActivity.qChatUI.colorContactList1))
            viewHolder.txtStatus!!.setTextColor(ContextCompat.getColor(baseActivity, baseActivity.qChatUI.colorContactList2))
            result.tag = viewHolder
        } else {
            viewHolder = convertView.tag as ViewHolder
            result = convertView
        }
        // The id_contact drawable shows while the picture loads and when loading fails; the
        // picture is not kept in Glide's disk cache.
        Glide.with(context).load(dataModel?.profilePic)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.id_contact)
                .error(R.drawable.id_contact)
                .into((viewHolder.imageView)!!)
        viewHolder.audioCallIV!!.setOnClickListener { }
        viewHolder.videoCallIV!!.setOnClickListener { }
        // Recycled rows must have their name rewritten here, or they would show the previous
        // contact.
        viewHolder.txtName!!.text = dataModel!!.name
        return result
    }

    /**
     * Positions index mFilteredItems, so after filtering, position 0 is the first match.
     */
    override fun getItem(position: Int): Contact? {
        return mFilteredItems[position]
    }

    /**
     * Returns -1 for a contact that is not currently shown.
     */
    override fun getPosition(item: Contact?): Int {
        return mFilteredItems.indexOf(item)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Runs off the UI thread. A contact matches when its lower-cased name or number
             * contains the lower-cased constraint, so "55" keeps a contact numbered "0555123". An
             * empty constraint keeps the whole dataSet.
             */
            protected override fun performFiltering(constraint: CharSequence): Filter.FilterResults {

                val result: List<Contact> = if (constraint.isNotEmpty()) {
                    val newList = ArrayList<Contact>()
                    for (contact in dataSet) {
                        if (contact.name.toLowerCase(Locale.getDefault()).contains(
                                        constraint.toString().toLowerCase(Locale.getDefault()))
                                || contact.number.toLowerCase(Locale.getDefault()).contains(
                                        constraint.toString().toLowerCase(Locale.getDefault()))) {
                            newList.add(contact)
                        }
                    }
                    newList
                } else {
                    dataSet
                }

                Collections.sort(result, mComparator)

                val filterResults = Filter.FilterResults()
                filterResults.values = result
                filterResults.count = result.size

                return filterResults
            }

            /**
             * Runs on the UI thread.
             */
            override fun publishResults(constraint: CharSequence, results: Filter.FilterResults) {
                mFilteredItems = results.values as ArrayList<Contact>
                notifyDataSetChanged()
            }
        }
    }

    override fun getCount(): Int {
        return mFilteredItems.size
    }

}
