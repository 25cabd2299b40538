/*
 * Shows a RecyclerView list that mixes categories and tracks, diffing submitted lists with
 * DIFF_CALLBACK. getItemViewType picks one of three layouts per item: categories with
 * subcategories use item_category, other categories use item_subcategory, and tracks use
 * item_track. Each holder stores its bound item in containerView.tag, and click and seek listeners
 * installed once per holder read that tag to report actions through ActionCallback. Track holders
 * also run a coroutine on the main dispatcher that checks the track's uri against
 * minTrackDurationMs and dims the row if it fails; the coroutine is cancelled on rebind or
 * recycle.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.airbnb.lottie.LottieAnimationView
import com.fenriro.sdk.audiobrowser.R
import com.fenriro.sdk.audiobrowser.data.BrowserTrackData
import com.fenriro.sdk.audiobrowser.domain.DurationTrackData
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.TrackDataValidationResult
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class AudioBrowserAdapter(
        val imageLoader: ImageLoader,
        private val actionCallback: ActionCallback,
        private val durationFormatter: DurationFormatter,
        private val trackDataValidator: TrackDataValidator,
        private val minTrackDurationMs: Long
) : ListAdapter<BrowserTrackData, AbstractViewHolder<out BrowserTrackData>>(DIFF_CALLBACK) {

    /**
     * Stable ids come from getItemId, which derives them from each item's hashCode.
     */
    init {
        setHasStableIds(true)
    }

    /**
     * The when has no else branch, so it relies on Category and Track covering every
     * BrowserTrackData.
     */
    override fun getItemViewType(position: Int): Int {
        val currentCategoryData = currentList[position]
        return when(currentCategoryData) {
            is BrowserTrackData.Category -> if (currentCategoryData.trackCategory.hasSubCategories) {
                VIEW_TYPE_CATEGORY
            } else {
                VIEW_TYPE_SUB_CATEGORY
            }
            is BrowserTrackData.Track -> VIEW_TYPE_TRACK
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder<out BrowserTrackData> {
        val inflater = parent.context.layoutInflater
        // Both category view types share CategoryViewHolder, so item_subcategory must contain the
        // same categoryImageView and categoryName ids as item_category. Any other viewType throws.
        return when(viewType) {
            VIEW_TYPE_TRACK -> {
                val view = inflater.inflate(R.layout.item_track, parent, false)
                TrackViewHolder(view)
            }
            VIEW_TYPE_CATEGORY -> {
                val view = inflater.inflate(R.layout.item_category, parent, false)
                CategoryViewHolder(view)
            }
            VIEW_TYPE_SUB_CATEGORY -> {
                val view = inflater.inflate(R.layout.item_subcategory, parent, false)
                CategoryViewHolder(view)
            }
            else -> throw IllegalArgumentException("Unknown viewType")
        }
    }

    override fun onBindViewHolder(holder: AbstractViewHolder<out BrowserTrackData>, position: Int) {
        // The holder was created for this position's view type, so the unchecked cast to the
        // non-projected holder type lets onBind receive the item.
        val item = currentList[position]
        (holder as AbstractViewHolder<BrowserTrackData>).onBind(item)
    }

    /**
     * Cancelling the track's validation here stops a late result from changing a view that is
     * being reused for another item.
     */
    override fun onViewRecycled(holder: AbstractViewHolder<out BrowserTrackData>) {
        super.onViewRecycled(holder)
        if (holder is TrackViewHolder) {
            holder.onViewRecycled()
        }
    }

    override fun getItemId(position: Int): Long {
        // The Int hash is widened to Long, so two items with equal hashCode share an id.
        return currentList[position].hashCode().toLong()
    }

    /**
     * Holders call this with the item read from their view tag, or with seek bar progress in
     * milliseconds.
     */
    interface ActionCallback {
        fun onOpenCategory(data: BrowserTrackData.Category)

        fun onTrackSelected(data: BrowserTrackData.Track)

        fun onTogglePlayback(data: BrowserTrackData.Track)

        fun onCurrentTrackPositionChanged(positionMs: Long)

        fun onCancelDownloading(data: BrowserTrackData.Track)

        fun onStopCurrentTrackPositionChange()

        fun onStartCurrentTrackPositionChange()

        fun onStartDownloading(data: BrowserTrackData.Track)
    }

    inner class TrackViewHolder(itemView: View) : AbstractViewHolder<BrowserTrackData.Track>(itemView) {
        /**
         * Non-null while a validation coroutine for the current bind may still be running. It is
         * cancelled and cleared when the track is playing, is downloading or is recycled.
         */
        private var trackValidationScope: CoroutineScope? = null

        init {
            bindListeners()
        }

        override fun onBind(data: BrowserTrackData.Track) {
            setActiveState(isActiveState = data.isPlaying)
            // The seek bar works in milliseconds, so a 180000 ms track gives max 180000. Durations
            // over Int.MAX_VALUE would not fit after toInt.
            containerView.findViewById<AppCompatSeekBar>(R.id.trackSeekBar).max = data.durationTrackData.durationMs.toInt()
            setTrackDataSource(currentTrackData = data)
            // The row is reset to valid before anything else so that a reused view does not keep a
            // previous item's invalid look. setDownloadingState runs after this, so a downloading
            // track still hides the use button.
            changeValidState(isValid = true)
            setActiveState(isActiveState = data.isPlaying)
            setDownloadingState(isDownloading = data.isDownloading)
            // Only idle tracks are validated
            if (!data.isDownloading && !data.isPlaying) {
                performTrackValidation(data.durationTrackData)
            } else {
                trackValidationScope?.cancel()
                trackValidationScope = null
            }
        }

        fun onViewRecycled() {
            trackValidationScope?.cancel()
            trackValidationScope = null
        }

        /**
         * Progress uses the same millisecond units as the max set in onBind.
         */
        fun updatePlayingProgress(currentProgressMs: Long) {
            containerView.findViewById<AppCompatSeekBar>(R.id.trackSeekBar).progress = currentProgressMs.toInt()
        }

        /**
         * The seek bar is shown only for the active, playing track; otherwise it is GONE.
         */
        private fun setActiveState(isActiveState: Boolean) {
            if (isActiveState) {
                containerView.isActivated = true
                containerView.findViewById<View>(R.id.trackSeekBar).visibility = View.VISIBLE
            } else {
                containerView.isActivated = false
                containerView.findViewById<View>(R.id.trackSeekBar).visibility = View.GONE
            }
        }

        /**
         * Set into item view references to track model
         * @param currentTrackData - data of item view
         */
        private fun setTrackDataSource(currentTrackData: BrowserTrackData.Track) {
            // The click listeners in bindListeners are set once in init, so they read the current
            // item from this tag rather than capturing it.
            containerView.tag = currentTrackData
            containerView.findViewById<TextView>(R.id.trackUseBtn).tag = currentTrackData.durationTrackData
            containerView.findViewById<TextView>(R.id.trackName).text = currentTrackData.durationTrackData.title

            containerView.findViewById<TextView>(R.id.trackDuration).text =
                durationFormatter.format(currentTrackData.durationTrackData.durationMs)
        }

        /**
         * Downloading swaps the use button for the cancel button and a looping download animation;
         * otherwise the animation is cancelled.
         */
        private fun setDownloadingState(isDownloading: Boolean) {
            if (!isDownloading) {
                containerView.findViewById<View>(R.id.trackUseBtn).visibility = View.VISIBLE
            } else {
                containerView.findViewById<View>(R.id.trackUseBtn).visibility = View.GONE
            }
            containerView.findViewById<View>(R.id.trackDownloadingCancelButton).visibility =
                if (isDownloading) View.VISIBLE else View.GONE
            containerView.findViewById<View>(R.id.trackDownloadingAnimationView).visibility = if (!isDownloading) View.GONE else View.VISIBLE
            if (isDownloading)
                containerView.findViewById<LottieAnimationView>(R.id.trackDownloadingAnimationView).playAnimation()
            else
                containerView.findViewById<LottieAnimationView>(R.id.trackDownloadingAnimationView).cancelAnimation()
        }

        /**
         * A previous scope is cancelled first so only the latest bind's result can reach
         * changeValidState. Any result other than ACCEPTABLE marks the row invalid.
         */
        private fun performTrackValidation(trackData: DurationTrackData) {
            trackValidationScope?.cancel()
            trackValidationScope = CoroutineScope(Dispatchers.Main)
            trackValidationScope?.launch {
                val isValid = trackDataValidator.validateByUri(trackData.uri, minTrackDurationMs) ==
                    TrackDataValidationResult.ACCEPTABLE
                changeValidState(isValid)
            }
        }

        /**
         * An invalid row hides the duration and use button, shows the error image and drops its
         * alpha from 1.0 to 0.4.
         */
        private fun changeValidState(isValid: Boolean) {
            containerView.findViewById<View>(R.id.trackDuration).visibility = if (isValid) View.VISIBLE else View.GONE
            containerView.findViewById<View>(R.id.trackErrorImage).visibility = if (!isValid) View.VISIBLE else View.GONE
            containerView.findViewById<View>(R.id.trackUseBtn).visibility = if (!isValid) View.GONE else View.VISIBLE
            containerView.findViewById<ConstraintLayout>(R.id.trackItemParentView).alpha =
                if (isValid) VALID_TRACK_ALPHA else INVALID_TRACK_ALPHA
        }

        private fun bindListeners() {
            // If a click comes before the first bind, the tag is null, the safe cast yields null
            // and nothing is reported.
            containerView.findViewById<View>(R.id.trackUseBtn).setOneFirePerIntervalClickListener {
                (containerView.tag as? BrowserTrackData.Track)?.let { actionCallback.onTrackSelected(it) }
            }
            containerView.setOneFirePerIntervalClickListener {
                (containerView.tag as? BrowserTrackData.Track)?.let { actionCallback.onTogglePlayback(it) }
            }
            containerView.findViewById<AppCompatSeekBar>(R.id.trackSeekBar).setOnSeekBarChangeListener(
                    object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                            // Only drags by the user are forwarded. Progress set by
                            // updatePlayingProgress arrives with fromUser false, so playback
                            // updates do not loop back as seeks.
                            if (fromUser) {
                                actionCallback.onCurrentTrackPositionChanged(progress.toLong())
                            }
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar?) {
                            actionCallback.onStartCurrentTrackPositionChange()
                        }

                        override fun onStopTrackingTouch(seekBar: SeekBar?) {
                            actionCallback.onStopCurrentTrackPositionChange()
                        }
                    }
            )
            containerView.findViewById<View>(R.id.trackDownloadingCancelButton).setOneFirePerIntervalClickListener {
                (containerView.tag as? BrowserTrackData.Track)?.let { actionCallback.onCancelDownloading(it) }
            }
        }
    }

    inner class CategoryViewHolder(itemView: View) : AbstractViewHolder<BrowserTrackData.Category>(itemView) {
        init {
            // The listener is set once and reads the category from the tag that onBind writes.
            containerView.setOneFirePerIntervalClickListener {
                (containerView.tag as? BrowserTrackData.Category)?.let { actionCallback.onOpenCategory(it) }
            }
        }

        override fun onBind(data: BrowserTrackData.Category) {
            containerView.tag = data

            // The placeholder drawable is passed along with the category's image uri.
            imageLoader.loadImage(
                    containerView.findViewById<ImageView>(R.id.categoryImageView),
                    data.trackCategory.imageUri,
                    R.drawable.ic_category_placeholder
            )
            containerView.findViewById<TextView>(R.id.categoryName).text = data.trackCategory.title
        }
    }

    companion object {
        private const val VIEW_TYPE_TRACK = 1

        private const val VIEW_TYPE_CATEGORY = 2

        private const val VIEW_TYPE_SUB_CATEGORY = 3

        private const val INVALID_TRACK_ALPHA = 0.4f

        private const val VALID_TRACK_ALPHA = 1.0f
    }
}

/**
 * Two items count as the same entry when their hashCodes match, the same basis getItemId uses for
 * stable ids. They count as unchanged only when equals holds.
 */
private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<BrowserTrackData>() {
    override fun areItemsTheSame(oldItem: BrowserTrackData, newItem: BrowserTrackData): Boolean {
        return oldItem.hashCode() == newItem.hashCode()
    }

    override fun areContentsTheSame(oldItem: BrowserTrackData, newItem: BrowserTrackData): Boolean {
        return oldItem == newItem
    }
}
