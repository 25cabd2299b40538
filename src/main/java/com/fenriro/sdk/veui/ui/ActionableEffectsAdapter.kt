/*
 * RecyclerView list adapter for effects, which uses each effect's typeId directly as its view
 * type. Type 2001 inflates the visual-effect layout, 2002 the time-effect layout and 1001 the mask
 * layout. Each holder casts its root to ActionableEffectView, passes it the effect, loads the
 * preview thumbnail and attaches the action callback. The mask holder also shows a download button
 * or a playing Lottie animation, depending on the effect's download state. Items are diffed by
 * DIFF_CALLBACK.
 */
package com.fenriro.sdk.veui.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import com.airbnb.lottie.LottieAnimationView
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.shouldBeDownloaded
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.widget.BorderedImageView
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.widget.ActionableEffectView
import com.fenriro.sdk.veui.ui.widget.ActionableViewCallback

internal class ActionableEffectsAdapter : ListAdapter<Effect, AbstractViewHolder<Effect>>(DIFF_CALLBACK) {

    /**
     * Handed to a holder only when that holder is created, so holders built before this is set
     * keep a null callback.
     */
    var effectCallback: ActionableViewCallback? = null
    /**
     * Read on every bind; while it is null, no thumbnails load.
     */
    var imageLoader: ImageLoader? = null

    fun clear() {
        submitList(emptyList())
        // After the list is emptied, this also forces every visible row to refresh.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder<Effect> {
        return when (viewType) {
            2001 -> {
                val view = parent.context.layoutInflater
                    .inflate(R.layout.item_actionable_visual_effect, parent, false)
                EffectViewHolder(view, effectCallback)
            }
            2002 -> {
                val view = parent.context.layoutInflater
                    .inflate(R.layout.item_actionable_time_effect, parent, false)
                EffectViewHolder(view, effectCallback)
            }
            1001 -> {
                val view = parent.context.layoutInflater
                    .inflate(R.layout.item_actionable_mask_effect, parent, false)
                MaskViewHolder(view, effectCallback)
            }
            else -> throw IllegalArgumentException("Unknown view type")
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The returned typeId is the view type, so it must match one of the values in
        // onCreateViewHolder.
        return currentList[position].typeId
    }

    override fun onBindViewHolder(holder: AbstractViewHolder<Effect>, position: Int) {
        val item = currentList[position]
        holder.onBind(item)
    }

    inner class MaskViewHolder(view: View, private val actionCallback: ActionableViewCallback?) :
        AbstractViewHolder<Effect>(view) {

        /**
         * The inflated layout's root must be an ActionableEffectView, or this cast throws.
         */
        private val effectView: ActionableEffectView = view as ActionableEffectView

        override fun onBind(data: Effect) {
            effectView.setEffect(data)

            data.previewUri?.let { uri ->
                imageLoader?.loadThumbnail(
                    effectView.findViewById<BorderedImageView>(R.id.effectImageView),
                    uri,
                    R.drawable.bg_effect_placeholder,
                    R.drawable.bg_effect_error
                )
            }

            effectView.callback = actionCallback

            // Downloadable and downloading: the animation is shown and playing, and the button is
            // hidden. Downloadable and idle: the animation is hidden and cancelled, and the button
            // is shown. Not downloadable: both are hidden and the animation is cancelled.
            if (data.shouldBeDownloaded()) {
                effectView.findViewById<LottieAnimationView>(R.id.downloadingAnimationView).isVisible = data.isDownloading
                if (data.isDownloading) {
                    effectView.findViewById<LottieAnimationView>(R.id.downloadingAnimationView).playAnimation()
                    effectView.findViewById<ImageView>(R.id.effectDownloadBtn).isGone = true
                } else {
                    effectView.findViewById<LottieAnimationView>(R.id.downloadingAnimationView).cancelAnimation()
                    effectView.findViewById<ImageView>(R.id.effectDownloadBtn).isVisible = true
                }
            } else {
                effectView.findViewById<ImageView>(R.id.effectDownloadBtn).isGone = true
                effectView.findViewById<LottieAnimationView>(R.id.downloadingAnimationView).isGone = true
                effectView.findViewById<LottieAnimationView>(R.id.downloadingAnimationView).cancelAnimation()
            }
        }
    }

    /**
     * Binds like MaskViewHolder but leaves the download views untouched.
     */
    inner class EffectViewHolder(view: View, private val actionCallback: ActionableViewCallback?) :
        AbstractViewHolder<Effect>(view) {

        private val effectView: ActionableEffectView = view as ActionableEffectView

        override fun onBind(data: Effect) {
            effectView.setEffect(data)

            data.previewUri?.let { uri ->
                imageLoader?.loadThumbnail(
                    effectView.findViewById<BorderedImageView>(R.id.effectImageView),
                    uri,
                    R.drawable.bg_effect_placeholder,
                    R.drawable.bg_effect_error
                )
            }

            effectView.callback = actionCallback
        }
    }
}

/** Effects are the same when their name and type are; their content when all fields are. */
private val DIFF_CALLBACK = object : androidx.recyclerview.widget.DiffUtil.ItemCallback<com.fenriro.sdk.core.effects.Effect>() {
    // Identity is name plus typeId; the content check uses the Effect's equals.
    override fun areItemsTheSame(oldItem: com.fenriro.sdk.core.effects.Effect, newItem: com.fenriro.sdk.core.effects.Effect) =
        oldItem.name == newItem.name && oldItem.typeId == newItem.typeId

    override fun areContentsTheSame(oldItem: com.fenriro.sdk.core.effects.Effect, newItem: com.fenriro.sdk.core.effects.Effect) =
        oldItem == newItem
}
