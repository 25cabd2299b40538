/*
 * Binds gallery thumbnails into a RecyclerView list where each item can be checked, and filters
 * taps before passing a selection on. DIFF_CALLBACK drives ListAdapter updates, and
 * onBindViewHolder hands each item to ViewHolder.onBind. onBind loads the thumbnail and stores the
 * item in the row's tag. The click listener is set once per holder; it reads that tag and either
 * shows a toast or calls onSelectItemCallback.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.domain.CheckableSimpleGalleryResource
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.media.gallery.Video
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.showTopToast
import com.fenriro.sdk.core.ui.widget.BorderedImageView
import com.fenriro.sdk.core.ui.widget.ThrobberView
import java.util.concurrent.TimeUnit

internal val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CheckableSimpleGalleryResource>() {
    override fun areItemsTheSame(
        oldItem: CheckableSimpleGalleryResource, newItem: CheckableSimpleGalleryResource
    ): Boolean {
        return oldItem.data.sourceUri == newItem.data.sourceUri
    }

    override fun areContentsTheSame(
        oldItem: CheckableSimpleGalleryResource, newItem: CheckableSimpleGalleryResource
    ): Boolean {
        // Other fields of the resource are ignored here, so a change in checked alone makes
        // DiffUtil rebind the row, which replays the scale animation.
        return oldItem.data.sourceUri == newItem.data.sourceUri && oldItem.checked == newItem.checked
    }
}

/**
 * imageLoader and durationFormatter may be null; then no thumbnail is loaded and the duration text
 * is left empty. maxBackgroundVideoDurationMs is the longest video, in milliseconds, that a tap
 * may select.
 */
internal class CheckableGalleryAdapter(
    private val imageLoader: ImageLoader?,
    private val durationFormatter: DurationFormatter?,
    private val maxBackgroundVideoDurationMs: Long,
    private val onSelectItemCallback: (CheckableSimpleGalleryResource) -> Unit
) : ListAdapter<CheckableSimpleGalleryResource, CheckableGalleryAdapter.ViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            parent.context.layoutInflater.inflate(R.layout.item_simple_gallery_thumb, parent, false)
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.onBind(currentList[position])
    }


    inner class ViewHolder(view: View) : AbstractViewHolder<CheckableSimpleGalleryResource>(view) {

        /**
         * Starts true and is cleared only by the thumbnail load's failure callback for the item
         * currently bound; each onBind resets it.
         */
        private var isValid: Boolean = true

        /**
         * The load callbacks compare this by reference, so a late result for an earlier item on
         * this recycled holder does not change isValid.
         */
        private var boundItem: CheckableSimpleGalleryResource? = null

        init {
            // The item comes from the view tag set at the end of onBind, so taps before the first
            // bind do nothing. Checks run in order: failed load, then over-long video, then a
            // checked empty item, which is ignored without a message.
            containerView.setOneFirePerIntervalClickListener {
                (containerView.tag as? CheckableSimpleGalleryResource)?.let { simpleGalleryResource ->
                    if (!isValid) {
                        it.context.showTopToast(R.string.background_effect_invalid_file)
                        return@setOneFirePerIntervalClickListener
                    }
                    if (simpleGalleryResource.data is Video
                        && simpleGalleryResource.data.duration > maxBackgroundVideoDurationMs
                    ) {
                        // The limit is shown in seconds, e.g. 30000 ms becomes 30.0.
                        val text = it.context.getString(
                            R.string.background_effect_max_video_length,
                            TimeUnit.MILLISECONDS.toSeconds(maxBackgroundVideoDurationMs).toFloat()
                        )
                        it.context.showTopToast(text)
                        return@setOneFirePerIntervalClickListener
                    }
                    if (simpleGalleryResource.checked && simpleGalleryResource.isEmpty) {
                        return@setOneFirePerIntervalClickListener
                    }
                    onSelectItemCallback(simpleGalleryResource)
                }
            }
        }

        override fun onBind(data: CheckableSimpleGalleryResource) {
            isValid = true
            boundItem = data
            containerView.findViewById<CheckableThumbView>(R.id.checkableThumbView).apply {
                if (data.data is Video) {
                    findViewById<TextView>(R.id.durationView).text = durationFormatter?.format(data.data.duration)
                }
                // Duration text is written only for videos; for other items the view is just
                // hidden, so stale text from an earlier bind stays out of sight.
                findViewById<TextView>(R.id.durationView).isVisible = data.data is Video
                // Both callbacks hide the throbber whichever item they were for; only the isValid
                // update is guarded by the boundItem check.
                imageLoader?.loadThumbnail(
                    findViewById<BorderedImageView>(R.id.thumbImageView),
                    data.data.sourceUri,
                    null,
                    R.drawable.bg_image_placeholder_error,
                    false,
                    onResourceReady = { _ ->
                        if (boundItem === data) isValid = true
                        containerView.findViewById<ThrobberView>(R.id.checkableThumbTrobber).isVisible = false
                    },
                    onFailed = {
                        if (boundItem === data) isValid = false
                        containerView.findViewById<ThrobberView>(R.id.checkableThumbTrobber).isVisible = false
                    }
                )
                // setResource must run before animateScale: it sets the lateinit resource and
                // resets the scale to unchecked, so a checked item grows from that scale on each
                // bind.
                setResource(data)
                animateScale()
            }
            containerView.tag = data
        }
    }

}
