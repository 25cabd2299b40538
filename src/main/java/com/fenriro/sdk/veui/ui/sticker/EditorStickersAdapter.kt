/*
 * Displays a list of StickerStatus entries in a RecyclerView. A loaded sticker becomes a square
 * ImageView that shows its animated preview, and an in-progress entry becomes a progress row.
 * getItemViewType picks the view type, and onCreateViewHolder builds the matching holder. Once a
 * preview has loaded, the holder stores the resource and the sticker as view tags, and a shared
 * click listener passes the clicked view to the callback.
 */
package com.fenriro.sdk.veui.ui.sticker

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.StickerEffectCreationParams
import kotlinx.android.extensions.LayoutContainer

/**
 * Handles the representation of the stickers on the UI.
 */
internal class EditorStickersAdapter(
    private val imageLoader: ImageLoader,
    private val onStickerClickCallback: (StickerEffectCreationParams) -> Unit
) : ListAdapter<StickerStatus, AbstractViewHolder<*>>(DIFF_CALLBACK) {

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; any other id
     * makes onCreateViewHolder throw.
     */
    companion object {
        const val VIEW_TYPE_GIF = 1
        const val VIEW_TYPE_PROGRESS = 3
    }

    /**
     * Width and height in pixels given to each new sticker view; it is 0 by default, so set it
     * before holders are created, since views created earlier keep their size.
     */
    var itemSize: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder<*> {
        return when (viewType) {
            VIEW_TYPE_GIF -> {
                StickerViewHolder(
                    (parent.context.layoutInflater.inflate(
                        R.layout.item_editor_sticker,
                        parent,
                        false
                    ) as ImageView).apply {
                        // Replaces the inflated layout params so the cell is an itemSize square;
                        // for example, 120 gives 120x120.
                        layoutParams = ViewGroup.LayoutParams(itemSize, itemSize)
                    }
                )
            }
            VIEW_TYPE_PROGRESS -> {
                ProgressViewHolder(
                    parent.context.layoutInflater.inflate(
                        R.layout.item_editor_gif_progress,
                        parent,
                        false
                    )
                )
            }
            else -> throw IllegalArgumentException("Unknown view type of sticker view holder")
        }
    }

    override fun onBindViewHolder(holder: AbstractViewHolder<*>, position: Int) {
        // Progress rows have nothing to bind, and the cast holds because getItemViewType returns
        // VIEW_TYPE_GIF only for Success items.
        if (holder is StickerViewHolder) {
            holder.onBind(currentList[position] as StickerStatus.Success)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (currentList[position]) {
            is StickerStatus.Success -> VIEW_TYPE_GIF
            is StickerStatus.InProgress -> VIEW_TYPE_PROGRESS
        }
    }

    /**
     * One listener shared by all sticker views; the callback runs only when
     * StickerEffectCreationParams.create returns a non-null value for the clicked view.
     */
    private val onClickListener = View.OnClickListener { view ->
        StickerEffectCreationParams.create(view)?.let(onStickerClickCallback)
    }

    inner class StickerViewHolder(view: View) :
        AbstractViewHolder<StickerStatus.Success>(view), LayoutContainer {

        override fun onBind(data: StickerStatus.Success) {
            with(itemView as ImageView) {
                // A recycled view still carries the previous sticker's tags and image, so they are
                // reset first; the tags are set again only in onResourceReady.
                setTag(R.id.tag_editor_sticker_resource, null)
                setTag(R.id.tag_editor_sticker_data, null)
                setImageResource(R.drawable.ic_gif_placeholder)

                imageLoader.loadGif(
                    this@with,
                    Uri.parse(data.sticker.previewUrl),
                    onResourceReady = { resource ->
                        setTag(R.id.tag_editor_sticker_resource, resource)
                        setTag(R.id.tag_editor_sticker_data, data.sticker)
                    }
                )
                setOnClickListener(onClickListener)
            }
        }
    }

    class ProgressViewHolder(view: View) :
        AbstractViewHolder<Nothing>(view) {

        /**
         * Never called, because onBindViewHolder skips progress holders and Nothing has no values.
         */
        override fun onBind(data: Nothing) = Unit
    }
}

/** Stickers are the same when their ids are; the progress row is always the same. */
private val DIFF_CALLBACK = object : androidx.recyclerview.widget.DiffUtil.ItemCallback<StickerStatus>() {
    // Two loaded stickers with matching ids are the same item even if other fields differ; any
    // other pair must be equal, so a sticker never matches a progress entry.
    override fun areItemsTheSame(oldItem: StickerStatus, newItem: StickerStatus) = when {
        oldItem is StickerStatus.Success && newItem is StickerStatus.Success -> oldItem.sticker.id == newItem.sticker.id
        else -> oldItem == newItem
    }
    override fun areContentsTheSame(oldItem: StickerStatus, newItem: StickerStatus) = oldItem == newItem
}
