/*
 * Shows gallery thumbnails in a RecyclerView list adapter and tracks an ordered multi-selection of
 * their thumb ids, numbered by position in that list. toggleItemSelection, clearSelection and
 * deselectRemovedItems change the shared selection list, then notify the affected rows with a
 * marker payload so holders refresh only the radio button and serial number. When the diff
 * callback finds a validation change, it delivers the new item as the payload, which refreshes
 * only the validation state. Other changes rebind the whole holder.
 */
package com.fenriro.sdk.gallery.ui

import android.os.ParcelUuid
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.ext.animate
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.yShiftAnimator
import com.fenriro.sdk.gallery.R
import com.fenriro.sdk.gallery.data.GalleryResource
import com.fenriro.sdk.gallery.data.ImageGalleryResource
import com.fenriro.sdk.gallery.data.VideoGalleryResource
import com.fenriro.sdk.gallery.ui.widget.RadioButtonWithNumber
import com.fenriro.sdk.gallery.ui.widget.RoundedImageView
import kotlinx.android.extensions.LayoutContainer

/**
 * Items match by source URI. Contents compare only URI, album and validation result, so a change
 * to any other field does not trigger a rebind.
 */
private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<GalleryResource>() {
	override fun areItemsTheSame(oldItem: GalleryResource, newItem: GalleryResource): Boolean {
		return oldItem.sourceUri == newItem.sourceUri
	}

	override fun areContentsTheSame(oldItem: GalleryResource, newItem: GalleryResource): Boolean {
		return oldItem.sourceUri == newItem.sourceUri &&
			oldItem.album == newItem.album &&
			oldItem.validationResult == newItem.validationResult
	}

	// When only validation differs, the new item becomes the payload and the holder runs
	// updateValidation instead of a full bind. An album change falls through to the default null
	// payload and a full rebind.
	override fun getChangePayload(oldItem: GalleryResource, newItem: GalleryResource): Any? {

		return if (oldItem.validationResult != newItem.validationResult) {
			newItem
		} else {
			super.getChangePayload(oldItem, newItem)
		}
	}
}

class GalleryAdapter(
	selection: MutableList<ParcelUuid>,
	private val imageLoader: ImageLoader,
	private val durationFormatter: DurationFormatter,
	private val maxSelected: Int,
	private val clickCallback: (GalleryResource) -> Unit,
) : ListAdapter<GalleryResource, GalleryAdapter.ViewHolder>(DIFF_CALLBACK) {

	/**
	 * Read on each bind to place the radio button. Changing it does not rebind visible rows by
	 * itself.
	 */
	var serialNumberVisible = false
	/**
	 * This is the list object the caller passed in, not a copy. Its order gives each selected
	 * item's serial number.
	 */
	val selection = selection

	init {
		setHasStableIds(true)
	}

	override fun getItemId(position: Int): Long {
		// A missing item gets -1, the value of RecyclerView.NO_ID. Otherwise the id folds the two
		// 64-bit halves of the thumb UUID together with xor.
		val item = getItem(position) ?: return -1L

		return item.provideThumbId().uuid.let { it.leastSignificantBits xor it.mostSignificantBits }
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		return ViewHolder(
			parent.context.layoutInflater.inflate(
				R.layout.item_gallery_thumbnail,
				parent,
				false
			)
		) { clickCallback(it) }
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		val item = getItem(position) ?: return

		holder.bind(item)
		// Sets the radio button position without animation, since a recycled holder may still
		// carry another row's offset.
		holder.setSerialNumberVisibility(serialNumberVisible, true)
	}

	override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
		if (payloads.isEmpty()) {
			onBindViewHolder(holder, position)
		} else {
			// A marker payload refreshes only selection and serial number, and an item payload
			// refreshes only validation. Any other payload value is ignored.
			payloads.forEach {
				when (it) {
					SELECTION_CHANGED_MARKER -> holder.updateSelected()
					is GalleryResource -> holder.updateValidation(it)
				}
			}

		}
	}

	/**
	 * Clear current selection
	 */
	fun clearSelection() {
		// The ids are copied before clearing because each row must be notified after the list is
		// empty, so that it rebinds as unselected.
		val currentSelection = mutableListOf<ParcelUuid>().apply { addAll(this@GalleryAdapter.selection) }
		this.selection.clear()
		currentSelection.forEach { updateItem(it) }
	}

	/**
	 * Removes from selection files that were deleted
	 *
	 * @return true if current selection has been updated
	 */
	fun deselectRemovedItems(deletedItems: List<GalleryResource>): Boolean {
		if (deletedItems.isEmpty()) return false

		deletedItems
			.map { it.provideThumbId() }
			.forEach { item ->
				if (selection.contains(item)) {
					toggleItemSelection(item)
				}
			}

		return true
	}

	/**
	 * @return false if has reached the selection limit
	 */
	fun toggleItemSelection(item: ParcelUuid): Boolean {
		val isSelected = isSelected(item)
		if (isSelected) {
			selection.remove(item)

			updateItem(item)

			// Every remaining selected row is refreshed because its serial number shifts: removing
			// a from [a, b, c] renumbers b to 1 and c to 2.
			selection.forEach {
				updateItem(it)
			}

		} else {
			// Adding fails and returns false once maxSelected ids are held. Deselecting always
			// succeeds.
			if (selection.size < maxSelected) {
				selection.add(item)

				updateItem(item)
			} else {
				return false
			}
		}

		return true
	}

	private fun updateItem(item: ParcelUuid) {
		val itemIndex = currentList.indexOfFirst { it.provideThumbId() == item }
		notifyItemChanged(itemIndex, SELECTION_CHANGED_MARKER)
	}

	private fun isSelected(item: ParcelUuid): Boolean = selection.contains(item)

	inner class ViewHolder(
		override val containerView: View,
		private val onItemClicked: (GalleryResource) -> Unit,
	) : RecyclerView.ViewHolder(containerView), LayoutContainer {

		// Holds the last item bound or delivered as a validation payload. Click handling and
		// selection checks read it.
		private var item: GalleryResource? = null

		init {
			// Clicks pass the bound item to the callback. Before the first bind, nothing is
			// passed.
			containerView.setOneFirePerIntervalClickListener {
				item?.also(this.onItemClicked)
			}
		}

		// Pixel offset at which the radio button sits when serial numbers are shown.
		private val radioButtonHeight = containerView.context.resources
			.getDimension(R.dimen.gallery_radio_button_height)

		fun bind(item: GalleryResource) {
			this.item = item

			when (item) {
				is ImageGalleryResource -> {
					containerView.findViewById<TextView>(R.id.durationLabelView).visibility = View.GONE
				}
				is VideoGalleryResource -> {
					containerView.findViewById<TextView>(R.id.durationLabelView).apply {
						visibility = View.VISIBLE

						containerView.findViewById<TextView>(R.id.durationLabelView)
							.text = durationFormatter.format(item.provideDuration())
					}
				}
			}

			imageLoader.loadThumbnail(
				containerView.findViewById<RoundedImageView>(R.id.thumbnailImageView),
				item.sourceUri, placeholderRes = R.drawable.bg_image_placeholder_error
			)

			updateValidation(item)
		}

		fun updateValidation(newItem: GalleryResource) {
			this.item = newItem
			// The selection control appears only for VALID_FILE items, and its selection state is
			// refreshed only then.
			containerView.findViewById<FrameLayout>(R.id.selectRadioBtnContainer).visibility =
				if (newItem.validationResult == MediaValidationResultType.VALID_FILE) View.VISIBLE else View.GONE

			if (newItem.validationResult == MediaValidationResultType.VALID_FILE) {
				setSerialNumberVisibility(serialNumberVisible, true)

				updateSelected()
			}
		}

		/**
		 * Checks if item is selected and updates number
		 */
		fun updateSelected() {
			val item = this.item

			item?.let {
				val isSelected = selection.contains(item.provideThumbId())
				containerView.findViewById<RadioButtonWithNumber>(R.id.selectRadioBtn).updateCheckedState(isSelected)
				updateSerial(isSelected)
			}
		}

		/**
		 * @param immediate - changes visibility using duplicated code from animation
		 */
		fun setSerialNumberVisibility(visible: Boolean, immediate: Boolean) {
			if (immediate) {
				containerView.findViewById<RadioButtonWithNumber>(R.id.selectRadioBtn).visibility =
					if (visible) View.VISIBLE else View.INVISIBLE
				// Visible means shifted by radioButtonHeight and hidden means offset 0, the same
				// end points the animations use.
				containerView.findViewById<RadioButtonWithNumber>(R.id.selectRadioBtn).translationY =
					if (visible) radioButtonHeight else 0f
			} else {
				if (visible) {
					animateMultiSelectFadeIn()
				} else {
					animateMultiSelectFadeOut()
				}
			}

		}

		private fun updateSerial(selected: Boolean) {
			val serialNumber = if (selected) {
				// The serial number is the 1-based index in selection, so the third selected id
				// shows 3. An id that is not found gives 0 and an empty label.
				val selectionNumber = selection.indexOf(item?.provideThumbId()) + 1
				if (selectionNumber <= 0) "" else selectionNumber.toString()
			} else {
				""
			}

			containerView.findViewById<RadioButtonWithNumber>(R.id.selectRadioBtn).setSerialNumber(serialNumber)
			containerView.findViewById<RadioButtonWithNumber>(R.id.selectRadioBtn).invalidate()
		}

		private fun animateMultiSelectFadeIn() {
			animate(
				arrayOf(
					containerView.findViewById<RadioButtonWithNumber>(R.id.selectRadioBtn).yShiftAnimator(
						0f,
						radioButtonHeight
					)
				),
				250L,
				doOnStart = {
					containerView.findViewById<RadioButtonWithNumber>(R.id.selectRadioBtn).visibility = View.VISIBLE
				},
				doOnEnd = {},
				startDelay = 0
			)
		}

		private fun animateMultiSelectFadeOut() {
			// Moves from the current offset back to 0 over 250 ms and hides the button only at the
			// end, while fade-in shows it at the start.
			animate(
				arrayOf(
					containerView.findViewById<RadioButtonWithNumber>(R.id.selectRadioBtn).yShiftAnimator(
						containerView.findViewById<RadioButtonWithNumber>(R.id.selectRadioBtn).translationY,
						0f
					)
				),
				250L,
				doOnEnd = {
					containerView.findViewById<RadioButtonWithNumber>(R.id.selectRadioBtn).visibility = View.INVISIBLE
				},
				startDelay = 0
			)
		}
	}

	companion object {
		/**
		 * Payload value that onBindViewHolder tells apart from GalleryResource payloads.
		 */
		private const val SELECTION_CHANGED_MARKER = 1
	}
}
