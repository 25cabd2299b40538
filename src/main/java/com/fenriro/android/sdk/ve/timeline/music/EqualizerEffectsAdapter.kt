/*
 * Lists equalizer effects as checkable tiles in a RecyclerView, showing each one's thumbnail,
 * checked border and loading state. One click listener is shared by all holders. It reads the
 * bound item from the row's tag and passes it to the supplied callback. Taps on an item that is
 * checked and uncheckable are ignored. Rows are matched by their wrapped effect, so a change in
 * status or checked state rebinds the row in place.
 */
package com.fenriro.android.sdk.ve.timeline.music

import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter

import com.fenriro.android.sdk.ve.timeline.R
import com.fenriro.android.sdk.ve.timeline.music.domain.EqualizerEffectData
import com.fenriro.android.sdk.ve.timeline.music.domain.EqualizerEffectStatus
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.widget.CheckableEffectView

internal class EqualizerEffectsAdapter(
	private val imageLoader: ImageLoader,
	private val onCheckedEffectCallback: (EqualizerEffectData) -> Unit
) : ListAdapter<EqualizerEffectData, EqualizerEffectsAdapter.EffectViewHolder>(DIFF_CALLBACK) {

	private val onClickListener = View.OnClickListener {
		// The tag is set in onBind. If it is missing or of another type, the click is ignored.
		val data = it.tag as? EqualizerEffectData ?: return@OnClickListener
		// A checked item marked uncheckable does not react, so the callback only sees taps that
		// can change the selection.
		if (data.effect.checked && data.effect.uncheckable) return@OnClickListener
		onCheckedEffectCallback.invoke(data)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectViewHolder {
		val view = parent.context.layoutInflater.inflate(
			R.layout.item_equalizer_effect,
			parent,
			false
		)

		return EffectViewHolder(view)
	}

	override fun onBindViewHolder(holder: EffectViewHolder, position: Int) {
		holder.onBind(getItem(position))
	}

	inner class EffectViewHolder(view: View) : AbstractViewHolder<EqualizerEffectData>(view) {

		init {
			// The same listener instance serves every row, and row identity comes from the tag
			// rather than the holder.
			containerView.setOnClickListener(onClickListener)
		}

		override fun onBind(data: EqualizerEffectData) {
			val isLoading = data.status == EqualizerEffectStatus.Loading
			val effectView = containerView.findViewById<CheckableEffectView>(R.id.equalizerItemEffectView)
			effectView.effect = data.effect
			data.effect.effect.previewUri?.let { previewUri ->
				imageLoader.loadThumbnail(
					effectView.effectImage,
					previewUri,
					R.drawable.bg_effect_placeholder,
					R.drawable.bg_effect_error
				)
			} ?: run {
				// When there is no preview URI, a light gray fill stands in for the thumbnail.
				effectView.effectImage.setImageResource(R.color.lightGray)
			}
			effectView.effectImage.drawBorder = data.effect.checked
			effectView.animateScale()
			// While the item is loading, its title is hidden and the throbber is shown instead.
			effectView.isTitleVisible = !isLoading
			containerView.findViewById<View>(R.id.equalizerItemThrobber).isVisible = isLoading
			// The tag is stored at the end of binding, so clicks always see the data currently
			// bound to this row.
			containerView.tag = data
		}
	}
}

private val DIFF_CALLBACK = object : androidx.recyclerview.widget.DiffUtil.ItemCallback<EqualizerEffectData>() {
	// Identity is the inner effect only, so the same effect with a new status or checked flag
	// counts as the same item.
	override fun areItemsTheSame(oldItem: EqualizerEffectData, newItem: EqualizerEffectData) =
		oldItem.effect.effect == newItem.effect.effect

	// Any difference in the data, such as status or the checked flag, triggers a rebind.
	override fun areContentsTheSame(oldItem: EqualizerEffectData, newItem: EqualizerEffectData) = oldItem == newItem
}
