/*
 * Renders the fragment's hashtag list, showing placeholder entries as loader rows and the others
 * as clickable hashtag rows. It keeps the list passed in by reference, so the fragment adds and
 * removes items itself and then calls notifyDataSetChanged. getItemViewType returns 12 for items
 * with isLoading set; onCreateViewHolder maps that type to the loader layout, and onBindViewHolder
 * only makes it visible. Other rows show the name and the formatted views count, and each click
 * goes to the listener given through setClickListener.
 */
package com.dradetra.musictok.Search

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradetra.musictok.SimpleClasses.Functions
import com.lordato.model.CategoryTagModel
import com.lordato.view.R

class SVFHashtagRecyclerAdapter(
    private val context: Activity, private val arrayList: ArrayList<CategoryTagModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until setClickListener is called; clicks before then do nothing.
     */
    private var mClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == 12) {
            val containerView: View = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.loader_layout, viewGroup, false)
            viewHolder = LoadingHolder(containerView)
        } else {
            val containerView: View = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_hashtag_layout, viewGroup, false)
            viewHolder = ViewHolder(containerView)
        }
        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 12) {
            (viewHolder as LoadingHolder).itemView.visibility = View.VISIBLE
        } else {
            // The item is looked up by adapterPosition, while the click callback below reports the
            // position passed to onBindViewHolder.
            val model = arrayList[viewHolder.adapterPosition]
            val holder = viewHolder as ViewHolder
            holder.hashtagName.text = model.name
            holder.postCount.text =
                Functions.GetSuffix(model.views.toString())
            holder.rootLayout.setOnClickListener { view: View ->
                if (mClickListener != null) mClickListener!!.onItemClick(
                    position,
                    model,
                    view
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * Non-placeholder rows get the default type, 0 from RecyclerView.Adapter.
     */
    override fun getItemViewType(position: Int): Int {
        return if (arrayList[position].isLoading) {
            12
        } else super.getItemViewType(position)
    }

    fun setClickListener(myClickListener: OnItemClickListener) {
        mClickListener = myClickListener
    }


    /**
     * Empties the shared list without notifying, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    fun clear() {
        arrayList.clear()
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var rootLayout: View = view.findViewById(R.id.root_layout)
        var hashtagName: TextView = view.findViewById(R.id.hashtag_name_tv)
        var postCount: TextView = view.findViewById(R.id.post_count_tv)

    }

    /**
     * The view is declared nullable but asserted non-null with !!, so a null view throws here.
     */
    private class LoadingHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

    interface OnItemClickListener {
        fun onItemClick(postion: Int, item: CategoryTagModel, view: View?)
    }
}
