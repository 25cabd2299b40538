/*
 * Shows a bottom sheet where the user sets a volume with a seek bar. The starting value comes from
 * the arguments bundle built by newInstance. Each change is reported to a Callback, and so is the
 * sheet's dismissal. The callback is looked up in onAttach and cleared in onDetach. The views are
 * wired only from the dialog's show listener, after the content view exists.
 */
package com.fenriro.android.sdk.ve.timeline.music

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.os.bundleOf

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import com.fenriro.android.sdk.ve.timeline.R

import kotlin.LazyThreadSafetyMode

class EditVolumeBottomSheet : BottomSheetDialogFragment() {

	private var callback: Callback? = null
	/**
	 * Read on first access. requireArguments throws if the fragment was created without the bundle
	 * that newInstance supplies.
	 */
	private val volume: Int by lazy(LazyThreadSafetyMode.NONE) {
		requireArguments().getInt(EXTRA_VOLUME)
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		return inflater.inflate(R.layout.fragment_edit_volume, container, false)
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
		return BottomSheetDialog(requireContext(), theme).apply {
			setOnShowListener {
				findViewById<View>(R.id.design_bottom_sheet)?.let {
					val behavior = BottomSheetBehavior.from(it)
					// The peek height is set to the sheet's full measured height, so it opens
					// fully expanded instead of partly collapsed.
					behavior.peekHeight = it.measuredHeight
				}
				// This runs on every show, so the listener and starting progress are applied again
				// each time the dialog appears.
				initViews()
			}
		}
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)

		// A parent fragment takes precedence over the host context. If neither implements
		// Callback, callback stays null and volume changes go unreported.
		callback = when {
			parentFragment is Callback -> parentFragment as Callback
			getContext() is Callback -> getContext() as Callback
			getContext() == null -> {
				Log.wtf(javaClass.simpleName, "Fragment not attached to host")
				null
			}
			else -> {
				Log.wtf(
					javaClass.simpleName,
					"Can not get ${Callback::class.java.simpleName} callback"
				)
				null
			}
		}
	}

	override fun onDetach() {
		callback = null
		super.onDetach()
	}

	private fun initViews() {
		requireView().findViewById<AppCompatSeekBar>(R.id.videoVolumeSeekBar)
			.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
				override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
					val text = getString(R.string.edit_track_volume_percent, progress)
					requireView().findViewById<TextView>(R.id.videoVolumeValue).text = text
					// fromUser is not checked, so programmatic changes are reported too, including
					// the starting value set at the end of initViews.
					callback?.onVolumeChanged(progress)
				}

				override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
				override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
			})

		// The progress is set after the listener is attached, so the label and callback can pick
		// up the starting volume.
		requireView().findViewById<AppCompatSeekBar>(R.id.videoVolumeSeekBar).progress = volume
	}

	override fun onDismiss(dialog: DialogInterface) {
		// The callback is notified before super handles the dismissal.
		callback?.onEditVolumeBottomSheetDismissed()
		super.onDismiss(dialog)
	}

	interface Callback {
		fun onVolumeChanged(value: Int)
		fun onEditVolumeBottomSheetDismissed()
	}

	companion object {
		const val TAG = "EditVolumeBottomSheet"

		private const val EXTRA_VOLUME = "EXTRA_VOLUME"

		fun newInstance(volume: Int): EditVolumeBottomSheet {
			return EditVolumeBottomSheet().apply {
				arguments = bundleOf(
					EXTRA_VOLUME to volume
				)
			}
		}
	}
}
