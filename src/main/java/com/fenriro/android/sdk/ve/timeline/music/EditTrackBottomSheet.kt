/*
 * Shows a bottom sheet where the user trims a music track, sets its volume and previews it while a
 * player loops the source. All state lives in MusicEditorViewModel, which Koin shares with the
 * host activity. The trimmer view reports range and cursor changes to the view model, and LiveData
 * sends back positions and times to show. Dragging any trimmer handle pauses the player, and
 * releasing it restarts playback. The player starts in onStart, pauses in onStop and is released
 * on dismiss, while Done checks the trimmed length before saving.
 */
package com.fenriro.android.sdk.ve.timeline.music

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Range
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.Observer
import com.fenriro.android.sdk.ve.timeline.R
import com.fenriro.android.sdk.ve.timeline.music.widget.MediaTrimmerContainerView
import com.fenriro.android.sdk.ve.timeline.music.widget.MediaTrimmerView
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class EditTrackBottomSheet : BottomSheetDialogFragment() {

    private val viewModel: MusicEditorViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated through a cloned inflater themed with the style from
        // musicEditorTrimViewStyle, so the views in the sheet resolve their attributes from that
        // style and the fragment's own inflater is left unchanged.
        val contextThemeWrapper = ContextThemeWrapper(
            activity,
            requireContext().getResIdFromAttr(R.attr.musicEditorTrimViewStyle)
        )
        val localInflater = inflater.cloneInContext(contextThemeWrapper)
        return localInflater.inflate(R.layout.dialog_edit_track, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<View>(R.id.editTrackDoneBtn).setOneFirePerIntervalClickListener {
            // The range is read when Done is tapped, so it reflects the trimmer's current handles
            // rather than a cached value.
            val rangePositionsProgress =
                requireView().findViewById<MediaTrimmerContainerView>(R.id.trimmerView).rangePositionsProgress
            if (viewModel.isEffectDurationCorrect(rangePositionsProgress)) {
                // The observer is detached before saving, so no later change to selectedEffect,
                // including one that saving may cause, reaches this sheet's views while it closes.
                viewModel.selectedEffect.removeObserver(musicEffectObserver)
                viewModel.saveTrimmedMusicTrack(rangePositionsProgress)
                viewModel.editMusicPlayer.pause()
                this@EditTrackBottomSheet.dismiss()
            } else {
                Toast.makeText(
                    requireContext(), getString(
                        R.string.edit_track_duration_error,
                        viewModel.musicEditorConfig.minVoiceRecordingMs / 1000F
                    ), Toast.LENGTH_LONG
                ).show()
            }
        }

        requireView().findViewById<MediaTrimmerContainerView>(
            R.id.trimmerView
        ).setOnTrimmerChangeListener(onTrimmerChangeListener)
        requireView().findViewById<MediaTrimmerContainerView>(R.id.trimmerView).setOnTrimmerCursorChangeListener(
            onTrimmerCursorChangeListener
        )

        initVolumeSeekBar()
        observeData()
    }

    /**
     * Tapping outside does not cancel the sheet. Once it is shown, the Material container found by
     * design_bottom_sheet is made non-hideable, so it cannot be dragged away. If that container is
     * missing, this step is skipped.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
            setOnShowListener {
                val sheet = findViewById<View>(R.id.design_bottom_sheet)
                if (sheet != null) BottomSheetBehavior.from(sheet).apply {
                    isHideable = false
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        viewModel.editMusicPlayer.start()
        // Each position the player reports is turned into a 0..1 ratio by calculateProgress and
        // moves the trimmer's playhead. onStop removes this callback again.
        viewModel.editMusicPlayer.requestCurrentPositionUpdates {
            requireView().findViewById<MediaTrimmerContainerView>(R.id.trimmerView).setPlayerPositionRatio(
                viewModel.calculateProgress(it)
            )
        }
    }

    override fun onStop() {
        super.onStop()
        viewModel.editMusicPlayer.pause()
        viewModel.editMusicPlayer.removeCurrentPositionUpdates()
    }

    /**
     * The player is released here and the pending equalizer work is cancelled, so nothing keeps
     * running after the sheet has closed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        viewModel.editMusicPlayer.release()
        viewModel.cancelApplyingEqualizerEffect()
    }

    private fun initVolumeSeekBar() {
        with(requireView().findViewById<View>(R.id.editTrackVolumePercentView)) {
            visibility = View.VISIBLE
        }
        with(requireView().findViewById<View>(R.id.editTrackVolumeLabelView)) {
            visibility = View.VISIBLE
        }
        // The seek bar runs from 0 to 100 and maps linearly to a volume of 0..1, so a progress of
        // 75 sets a volume of 0.75.
        with(requireView().findViewById<SeekBar>(R.id.audioVolumeSeekBar)) {
            visibility = View.VISIBLE
            max = 100
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    viewModel.setEditableTrackVolume(progress / 100F)
                }
            })
            // With no selected effect, the bar starts at full volume; a volume of 0.5 starts it at
            // 50. The listener is attached first, so setting this initial value can call it and
            // pass the same volume back to the view model.
            val volume = viewModel.selectedEffect.value?.volume ?: 1F
            progress = (volume * 100).toInt()
        }
    }

    private fun observeData() {
        // This observer is kept in a field so the Done handler can remove it.
        viewModel.selectedEffect.observe(viewLifecycleOwner, musicEffectObserver)

        viewModel.selectedSoundPlayerPosData.nonNull().observe(viewLifecycleOwner) { currentPos ->
            requireView().findViewById<TextView>(R.id.audioPositionTextView).text = toTimeText(currentPos)
        }

        viewModel.selectedMusicTrackPositionMsRange.nonNull().observe(viewLifecycleOwner) { range ->
            val duration = range.last - range.first
            requireView().findViewById<TextView>(R.id.audioDurationTextView).text = toTimeText(duration)

            setTrimmerPositionText((range))
        }
    }

    /**
     * Grabbing either handle pauses playback and releasing it starts it again. Every range change
     * is forwarded whether or not the user made it.
     */
    private val onTrimmerChangeListener = object :
        MediaTrimmerView.OnTrimmerChangeListener {
        override fun onStartTrackingLeftPointer() {
            viewModel.editMusicPlayer.pause()
        }

        override fun onStopTrackingLeftPointer() {
            viewModel.editMusicPlayer.start()
        }

        override fun onStartTrackingRightPointer() {
            viewModel.editMusicPlayer.pause()
        }

        override fun onStopTrackingRightPointer() {
            viewModel.editMusicPlayer.start()
        }

        override fun onRangeChanged(contentRange: Range<Float>, fromUser: Boolean) {
            viewModel.onEditableTrackRangeChanged(contentRange)
        }
    }

    /**
     * A cursor move and a position query both forward the cursor's 0..1 progress to the view
     * model. Dragging the cursor pauses playback the same way the handles do.
     */
    private val onTrimmerCursorChangeListener = object :
        MediaTrimmerView.OnTrimmerCursorChangeListener {
        override fun onPositionChanged(cursorProgress: Float) {
            viewModel.onEditableTrackCursorPosChanged(cursorProgress)
        }

        override fun onGetCurrentPosition(cursorProgress: Float) {
            viewModel.onEditableTrackCursorPosTimeUpdate(cursorProgress)
        }

        override fun onStartTrackingCursor() {
            viewModel.editMusicPlayer.pause()
        }

        override fun onStopTrackingCursor() {
            viewModel.editMusicPlayer.start()
        }
    }

    /**
     * The effect last handled by the observer. It is compared with each new effect to decide
     * whether playback must restart.
     */
    private var currentMusicEffect: EditorMusicEffect? = null

    /**
     * Null values are ignored. Every other effect refreshes the title and the volume percent (0.8
     * shows as 80) and sets up the trimmer only the first time. The source is reloaded only when
     * the play URI or the equalizer filter graph differs from the last effect, so a change of
     * volume alone only adjusts the player's volume.
     */
    private val musicEffectObserver = Observer { musicEffect: EditorMusicEffect? ->
        if (musicEffect == null) return@Observer
        requireView().findViewById<TextView>(R.id.editTrackName).text = musicEffect.sourceTitle
        requireView().findViewById<TextView>(R.id.editTrackVolumePercentView).text = getString(
            R.string.edit_track_volume_percent,
            (musicEffect.volume * 100).toInt()
        )

        if (!requireView().findViewById<MediaTrimmerContainerView>(
                R.id.trimmerView
            ).isInitialized
        ) {
            setupMusicEffect(musicEffect)
        }
        //check if we need to play effect
        val isSameEffect = if (currentMusicEffect?.playUri == musicEffect.playUri) {
            //same track, so compare equalizer settings
            currentMusicEffect?.equalizerEffect?.filterGraph == musicEffect.equalizerEffect?.filterGraph
        } else {
            false
        }

        if (!isSameEffect) {
            playEffect(musicEffect)
        }
        viewModel.editMusicPlayer.setVolume(musicEffect.volume)

        // Wave data is applied each time the effect carries it, so it can arrive in a later update
        // than the first one.
        musicEffect.waveData?.let {
            setupWaveData(musicEffect)
        }
        currentMusicEffect = musicEffect
    }

    /**
     * The player is paused, released if it still reports playing, pointed at the new URI with the
     * source duration, prepared and set to repeat. If the trimmer is already set up, its current
     * range and cursor are pushed to the view model so the new source keeps the same trim.
     */
    private fun playEffect(musicEffect: EditorMusicEffect) {
        viewModel.editMusicPlayer.apply {
            pause()
            if (isPlaying) {
                release()
            }
            setSource(
                requireContext().applicationContext,
                musicEffect.playUri,
                musicEffect.sourceDurationMs
            )
            prepare()
            repeat(true)
        }
        if (requireView().findViewById<MediaTrimmerContainerView>(
                R.id.trimmerView
            ).isInitialized
        ) {
            // Update player range using media trimmer range for a new effect
            viewModel.onEditableTrackRangeChanged(
                requireView().findViewById<MediaTrimmerContainerView>(R.id.trimmerView)
                    .rangePositionsProgress
            )
            // Update player cursor position using media trimmer cursor for a new effect
            viewModel.onEditableTrackCursorPosChanged(
                requireView().findViewById<MediaTrimmerContainerView>(R.id.trimmerView)
                    .playerPositionProgress
            )
        }
        viewModel.editMusicPlayer.start()
    }

    private fun setupMusicEffect(musicEffect: EditorMusicEffect) {
        // The trim starts at the effect's start on the source and ends at that start plus its
        // normal-speed length, both as fractions of the source duration. A start of 10000 ms and a
        // length of 30000 ms in a 60000 ms source give about 0.167..0.667.
        val musicContent =
            musicEffect.startOnSourceMs + musicEffect.normalSpeedEffectDurationMs
        requireView().findViewById<MediaTrimmerContainerView>(R.id.trimmerView).init(
            viewModel.getMinContentRatio(),
            Range(
                musicEffect.startOnSourceMs / musicEffect.sourceDurationMs.toFloat(),
                musicContent / musicEffect.sourceDurationMs.toFloat()
            )
        )
    }

    /**
     * The !! assumes waveData is non-null, which the observer checks before calling this.
     */
    private fun setupWaveData(musicEffect: EditorMusicEffect) {
        requireView().findViewById<MediaTrimmerContainerView>(
            R.id.trimmerView
        ).setContentData(musicEffect.waveData!!, musicEffect.sourceDurationMs)
    }

    private fun toTimeText(timeMs: Long): String {
        return viewModel.trimmerDurationFormatter.format(timeMs)
    }

    private fun setTrimmerPositionText(contentRange: LongRange) {
        // Mode 1 shows the range start, mode 2 the range end
        val contentTime =
            when (requireView().findViewById<MediaTrimmerContainerView>(
                R.id.trimmerView
            ).mode) {
                1 -> toTimeText(contentRange.first)
                2 -> toTimeText(contentRange.last)
                else -> null
            }
        // The label's vertical position is the duration text's y relative to the trimmer, so 600
        // minus 400 gives 200.
        requireView().findViewById<MediaTrimmerContainerView>(R.id.trimmerView).setTrimmerPositionCoordinates(
            requireView().findViewById<TextView>(R.id.audioDurationTextView).y - requireView().findViewById<MediaTrimmerContainerView>(
                R.id.trimmerView
            ).y
        )
        requireView().findViewById<MediaTrimmerContainerView>(
            R.id.trimmerView
        ).setTrimmerPositionText(contentTime)
    }

    companion object {

        const val TAG = "EditTrackBottomSheet"

        /**
         * No arguments are needed because the sheet reads everything from the shared view model.
         */
        fun newInstance(): EditTrackBottomSheet {
            return EditTrackBottomSheet()
        }
    }
}
