/*
 * Shows a bottom sheet for picking an equalizer preset for the selected music effect and
 * previewing it through the player held by the shared MusicEditorViewModel. The view model
 * supplies the selected effect, which sets the title and restarts playback, and the effect list,
 * which fills a horizontal adapter. Taps on an item go back to the view model as the checked
 * effect. Playback runs between onStart and onStop, and dismissing the sheet releases the player
 * and cancels any equalizer effect still being applied.
 */
package com.fenriro.android.sdk.ve.timeline.music

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.android.sdk.ve.timeline.R
import com.fenriro.android.sdk.ve.timeline.music.domain.EqualizerEffectData
import com.fenriro.android.sdk.ve.timeline.music.domain.EqualizerEffectStatus
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.positionRange
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

/**
 * Bottom sheet that enables user to apply one of the predefined audio equalizer effects to the music.
 */
class EditEqualizerEffectsBottomSheet : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "EditEqualizerEffectsBottomSheet"

        fun newInstance(): EditEqualizerEffectsBottomSheet {
            return EditEqualizerEffectsBottomSheet()
        }
    }

    /**
     * The view model comes from the host's scope, so the player and selection are the same objects
     * the host screen uses.
     */
    internal val viewModel: MusicEditorViewModel by sharedViewModel()

    /**
     * The fragment itself is passed as the injection parameter for the image loader.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    /**
     * Unsynchronized lazy init is enough because the adapter is first touched from
     * initEqualizerRecyclerView on the main thread.
     */
    private val equalizerEffectsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        EqualizerEffectsAdapter(imageLoader) { effectData -> viewModel.handleCheckedEqualizerEffect(effectData.effect) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val ctx = requireContext()
        // The style attribute is resolved to a theme and applied by cloning the inflater, so the
        // inflated layout uses that theme.
        val themeRes = ctx.getResIdFromAttr(R.attr.musicEditorTrimViewStyle)
        val localInflater = inflater.cloneInContext(ContextThemeWrapper(activity, themeRes))
        return localInflater.inflate(R.layout.dialog_edit_equalizer_effects, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.editTrackDoneBtn)
            .setOneFirePerIntervalClickListener { dismiss() }

        // The adapter must be attached before observing, because the list observer submits to it
        // and scrolls the same RecyclerView.
        initEqualizerRecyclerView()

        observeData()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Together with isHideable = false below, this keeps the sheet from closing by an
            // outside tap or a swipe-down, leaving the done button to close it.
            setCanceledOnTouchOutside(false)

            setOnShowListener {
                findViewById<View>(R.id.design_bottom_sheet)?.let { v ->
                    v.requestLayout()
                    BottomSheetBehavior.from(v).apply {
                        isHideable = false
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()

        with(viewModel) {
            // Playback and position updates resume whenever the sheet becomes visible, and onStop
            // undoes both.
            editMusicPlayer.start()
            editMusicPlayer.requestCurrentPositionUpdates()
        }
    }

    override fun onStop() {
        super.onStop()

        with(viewModel) {
            editMusicPlayer.pause()
            editMusicPlayer.removeCurrentPositionUpdates()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        viewModel.editMusicPlayer.release()
        // Cancelling here means a preset still being applied is dropped when the sheet closes for
        // any reason.
        viewModel.cancelApplyingEqualizerEffect()
    }

    private fun initEqualizerRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.editTrackEqualizerRecyclerView).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = equalizerEffectsAdapter
            // Without an animator, resubmitted lists do not flash item change animations.
            itemAnimator = null
        }
    }

    private fun observeData() {
        viewModel.selectedEffect.observe(viewLifecycleOwner) { effect ->
            effect?.let {
                requireView().findViewById<TextView>(R.id.editTrackName).text = effect.sourceTitle
                playEffect(effect)
            }
        }

        viewModel.equalizerEffectData
            .nonNull()
            .observe(viewLifecycleOwner) { setEqualizerEffects(it) }
    }

    private fun playEffect(musicEffect: EditorMusicEffect) {
        val audioPlayer = viewModel.editMusicPlayer
        // Only a player that is currently playing is paused and released before the new source is
        // set.
        if (audioPlayer.isPlaying) {
            audioPlayer.pause()
            audioPlayer.release()
        }
        // The sequence is source, prepare, looping, range, start, then volume, so each new effect
        // loops only its own range.
        audioPlayer.setSource(requireContext().applicationContext, musicEffect.playUri, musicEffect.sourceDurationMs)
        audioPlayer.prepare()
        audioPlayer.repeat(true)
        audioPlayer.setRange(musicEffect.positionRange)
        audioPlayer.start()
        audioPlayer.setVolume(musicEffect.volume)
    }

    private fun setEqualizerEffects(effects: List<EqualizerEffectData>) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.editTrackEqualizerRecyclerView)
        // An empty list hides the RecyclerView instead of showing an empty strip.
        recyclerView.isVisible = effects.isNotEmpty()
        equalizerEffectsAdapter.submitList(effects)

        // The target is the first item that is checked or loading, e.g. with B checked in [A, B,
        // C] the list scrolls to 1, and with none it scrolls to 0.
        val itemToScroll = effects.firstOrNull {
            it.effect.checked || it.status == EqualizerEffectStatus.Loading
        }
        val positionToScroll = if (itemToScroll != null) effects.indexOf(itemToScroll) else 0
        recyclerView.scrollToPosition(positionToScroll)
    }
}
