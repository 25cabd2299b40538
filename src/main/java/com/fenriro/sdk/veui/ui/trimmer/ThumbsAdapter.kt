/*
 * Shows recorded video ranges as thumbnails with their playback duration, rotation and a border on
 * the checked one, and reports taps by adapter position. Stable ids and DIFF_CALLBACK both key on
 * the range's mediaId, so they agree on which row is which. Binding goes through the payload
 * overload first: a CheckableData payload is bound directly, and anything else falls back to a
 * full bind of the current list item.
 */
package com.fenriro.sdk.veui.ui.trimmer

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.widget.BorderedImageView
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.veui.R

internal class ThumbsAdapter(
    private val imageLoader: ImageLoader,
    private val durationFormatter: DurationFormatter,
    private val onThumbClicked: (Int) -> Unit
) : ListAdapter<CheckableData<VideoRecordRange>, ThumbsAdapter.VideoThumbItemViewHolder>(DIFF_CALLBACK) {

    init {
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        // Hashing the mediaId's uuid ties the id to the same key that areItemsTheSame uses, so a
        // range keeps its id when its checked flag or other fields change.
        return currentList[position].data.mediaId.uuid.hashCode().toLong()
    }

    inner class VideoThumbItemViewHolder(view: View) : AbstractViewHolder<CheckableData<VideoRecordRange>>(view) {

        override fun onBind(data: CheckableData<VideoRecordRange>) {
            containerView.findViewById<BorderedImageView>(R.id.thumbImageView).drawBorder = data.checked
            val range = data.data
            containerView.findViewById<TextView>(R.id.thumbDurationView).text =
                durationFormatter.format(range.providePlaybackDurationMs())

            imageLoader.loadImage(
                containerView.findViewById<ImageView>(R.id.thumbImageView),
                range.sourceUri
            )
            // The thumbnail is rotated by the range's rotation angle, which setRotation takes in
            // degrees.
            containerView.findViewById<BorderedImageView>(R.id.thumbImageView)
                .setRotation(range.rotation.angle.toFloat())

            // The listener is replaced on every bind. adapterPosition is read when the tap
            // happens, so it gives the holder's position at that moment, not at bind time.
            containerView.findViewById<View>(R.id.thumbImageView).setOneFirePerIntervalClickListener(
                listener = { onThumbClicked(adapterPosition) }
            )
        }
    }

    override fun onBindViewHolder(holder: VideoThumbItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // Binds the first CheckableData found among the payloads in place of the list item. The
        // diff callback here supplies no payload, so these come only from a caller that passes one
        // with a change notification. With no such payload, super forwards to the two-argument
        // overload.
        payloads.filterIsInstance<CheckableData<VideoRecordRange>>()
            .firstOrNull()
            ?.also(holder::onBind)
            ?: super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: VideoThumbItemViewHolder, position: Int) {
        holder.onBind(currentList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoThumbItemViewHolder {
        val view = parent.context.layoutInflater
            .inflate(R.layout.item_checkable_thumb, parent, false)
        return VideoThumbItemViewHolder(view)
    }

    private companion object {
        val DIFF_CALLBACK = object : androidx.recyclerview.widget.DiffUtil.ItemCallback<CheckableData<VideoRecordRange>>() {
            override fun areItemsTheSame(oldItem: CheckableData<VideoRecordRange>, newItem: CheckableData<VideoRecordRange>) =
                oldItem.data.mediaId == newItem.data.mediaId

            override fun areContentsTheSame(oldItem: CheckableData<VideoRecordRange>, newItem: CheckableData<VideoRecordRange>) =
                oldItem == newItem
        }
    }
}
