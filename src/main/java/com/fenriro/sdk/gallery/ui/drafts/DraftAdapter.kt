/*
 * Shows drafts in a RecyclerView list, with each row showing a thumbnail loaded through the image
 * loader and the draft's name. Taps on the thumbnail or the options button pass that row's draft
 * to the matching callback given at construction. Item changes are diffed with DIFF_CALLBACK.
 */
package com.fenriro.sdk.gallery.ui.drafts

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.gallery.R

internal class DraftAdapter(
    private val imageLoader: ImageLoader,
    private val onItemClicked: (Draft) -> Unit,
    private val onOptionsClicked: (Draft) -> Unit,
) : ListAdapter<Draft, AbstractViewHolder<Draft>>(DIFF_CALLBACK) {

    init {
        // Ids come from getItemId, so two drafts with the same creation timestamp would get the
        // same id.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder<Draft> {
        return DraftViewHolder(parent.context.layoutInflater.inflate(R.layout.item_draft, parent, false))
    }

    override fun onBindViewHolder(holder: AbstractViewHolder<Draft>, position: Int) {
        holder.onBind(getItem(position))
    }

    override fun getItemId(position: Int): Long {
        // The -1 fallback is used only if getItem yields null.
        return getItem(position)?.creationTimestampMs ?: -1
    }

    private inner class DraftViewHolder(view: View) : AbstractViewHolder<Draft>(view) {

        init {
            // The listeners are set once per holder and read the draft from itemView.tag at click
            // time, so a recycled holder reports the draft from its latest onBind. A click before
            // any bind does nothing.
            containerView.findViewById<View>(R.id.draftItemThumbnailImage).setOneFirePerIntervalClickListener {
                (itemView.tag as? Draft)?.let { item ->
                    onItemClicked(item)
                }
            }
            containerView.findViewById<View>(R.id.draftOptionsButton).setOneFirePerIntervalClickListener {
                (itemView.tag as? Draft)?.let { item ->
                    onOptionsClicked(item)
                }
            }
        }

        override fun onBind(data: Draft) {
            imageLoader.loadThumbnail(containerView.findViewById(R.id.draftItemThumbnailImage), data.previewUri, placeholderRes = R.drawable.bg_image_placeholder_error)
            containerView.findViewById<TextView>(R.id.draftNameText).text = data.name
            // This tag is what both click listeners read.
            itemView.tag = data
        }
    }
}
