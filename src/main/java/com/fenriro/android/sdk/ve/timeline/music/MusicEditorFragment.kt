/*
 * Runs the music editor screen: a video timeline with music and voice effects, playback controls,
 * action buttons and voice recording controls. User input from the timeline, buttons and callbacks
 * goes to the shared MusicEditorViewModel. The fragment observes the view model's LiveData and
 * thumbnail flow to update the views. The viewState value decides which controls are shown,
 * through the prepareUiTo* methods. Lifecycle order matters: onCreate hands the view model a weak
 * reference; onViewCreated prepares it, passes the video ranges and player surface, then wires the
 * views and the observers; onDestroyView clears the surface and releases the view model.
 */
package com.fenriro.android.sdk.ve.timeline.music

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.fenriro.android.sdk.ve.timeline.R
import com.fenriro.android.sdk.ve.timeline.ActionButtonsAdapter
import com.fenriro.android.sdk.ve.timeline.domain.EffectError
import com.fenriro.android.sdk.ve.timeline.domain.TimelineEffectEditorAction
import com.fenriro.android.sdk.ve.timeline.music.data.MusicEffectTimelineEditorAction
import com.fenriro.android.sdk.ve.timeline.music.domain.ApplyingEffectInfo
import com.fenriro.android.sdk.ve.timeline.music.domain.MusicEffectError
import com.fenriro.android.sdk.ve.timeline.music.widget.VoiceRecordingButton
import com.fenriro.android.sdk.ve.timeline.music.widget.VoiceRecordingControllerView
import com.fenriro.sdk.core.data.AnimationProvider
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidationResult
import com.fenriro.sdk.core.ext.getDescription
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.OnMusicTrackHandler
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.showTopToast
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.calculateDuration
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.veui.domain.EditorAlertType
import com.fenriro.sdk.veui.domain.TimelineViewProvider
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.TimedEffect
import com.fenriro.sdk.veui.ui.PlaybackControllerView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineMode
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView

import java.lang.ref.WeakReference

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.fragment_timeline_editor.*
import kotlinx.coroutines.flow.collect

import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.qualifier.named

/**
 * Also handles picked tracks through OnMusicTrackHandler.handleMusicTrack and volume sheet events
 * through EditVolumeBottomSheet.Callback.
 */
class MusicEditorFragment : SdkBaseFragment(), OnMusicTrackHandler, EditVolumeBottomSheet.Callback {

    override val layoutId = R.layout.fragment_timeline_editor

    /**
     * Only the parent editor view gets window insets applied.
     */
    override fun getViewsToApplyInsets(): Sequence<View> {
        return sequenceOf(timelineEffectEditorParentView)
    }

    /**
     * Koin's sharedViewModel scopes the instance to the host activity, so it outlives this
     * fragment's view and can be reached from other fragments of the same activity.
     */
    private val viewModel: MusicEditorViewModel by sharedViewModel()

    /**
     * Read on first use from the arguments written by newInstance. It throws if the arguments or
     * the parcelable are missing. LazyThreadSafetyMode.NONE assumes access only from the main
     * thread.
     */
    private val videoRanges: VideoRangeList by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<VideoRangeList>(EXTRA_VIDEO_RANGES)
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
    }

    /**
     * Registered in a property initializer, so registration happens while the fragment is being
     * created, before it can be started.
     */
    private val requestPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        requestPermissionResult(it)
    }

    /**
     * A denied permission is ignored here, and the voice recording UI is simply not opened.
     */
    private fun requestPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            viewModel.handleOpenVoiceRecording()
        }
    }

    /**
     * Playback bar actions. Cancel goes through the view model's back handling, so it ends in the
     * same confirmation path as the system back button.
     */
    private val playbackControllerCallback = object : PlaybackControllerView.Callback {

        override fun cancel() {
            viewModel.handleOnBackPressed()
        }

        override fun switchPlayback() {
            viewModel.changePlayState()
        }

        // Saving happens before the editor is closed, and no exit confirmation is shown on this
        // path.
        override fun done() {
            viewModel.saveMusicEffects()

            closeMusicEditor()
        }

    }

    /**
     * Start and stop presses of the voice recording button are forwarded; the view model answers
     * through applyingVoiceRecording.
     */
    private val voiceRecordingButtonCallback = object : VoiceRecordingButton.Callback {

        override fun onStartVoiceRecording() {
            viewModel.startApplyingVoiceRecording()
        }

        override fun onStopVoiceRecording() {
            viewModel.stopApplyingVoiceRecording()
        }

    }

    /**
     * Controller shown while recording. Reset and done are only visible after recording has
     * stopped (see prepareUiToEditRecordVoice).
     */
    private val voiceRecordingControllerCallback = object : VoiceRecordingControllerView.Callback {

        override fun cancel() {
            viewModel.handleOnBackPressed()
        }

        override fun reset() {
            viewModel.resetVoiceRecording()
        }

        override fun done() {
            viewModel.onVoiceRecordingDone()
        }

    }

    /**
     * Built lazily because it needs the view model's action list. It is first touched in initView
     * or by an observer, whichever runs first.
     */
    private val actionButtonsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ActionButtonsAdapter(
            viewModel.getAvailableActions(),
            { action ->
                when (action) {
                    is MusicEffectTimelineEditorAction.AddEffect,
                    is MusicEffectTimelineEditorAction.AddTrack -> {
                        // Both add-track actions are dropped silently when the view model reports
                        // that no more effects can be added.
                        if (viewModel.availableToAddEffect()) {
                            pickMusicTrack(action)
                        }
                    }
                    is MusicEffectTimelineEditorAction.AddVoiceRecording -> {
                        // If RECORD_AUDIO is already granted, recording opens at once. Otherwise
                        // the permission request is launched, and a grant reopens it through
                        // requestPermissionResult.
                        when {
                            ContextCompat.checkSelfPermission(
                                requireContext(),
                                Manifest.permission.RECORD_AUDIO
                            ) == PackageManager.PERMISSION_GRANTED -> {
                                viewModel.handleOpenVoiceRecording()
                            }

                            else -> {
                                requestPermission.launch(Manifest.permission.RECORD_AUDIO)
                            }
                        }
                    }
                    is MusicEffectTimelineEditorAction.Edit -> {
                        // Bottom sheets go into childFragmentManager, so they belong to this
                        // fragment rather than to the activity.
                        EditTrackBottomSheet.newInstance().show(childFragmentManager, "EditTrackBottomSheet")
                    }
                    is MusicEffectTimelineEditorAction.Effects -> {
                        EditEqualizerEffectsBottomSheet.newInstance().show(childFragmentManager, "EditEqualizerEffectsBottomSheet")
                    }
                    is MusicEffectTimelineEditorAction.Delete -> viewModel.deleteSelectedEffect()
                    else -> {}
                }
            }
        )
    }

    /**
     * Enabled from construction, so back presses never pop the editor directly. They become a view
     * model event handled in observeData.
     */
    private val onBackCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.handleOnBackPressed()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Tied to this fragment's lifecycle, so the callback intercepts back only while the
        // fragment is at least started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A WeakReference does not keep the fragment reachable, even though the activity-scoped
        // view model lives longer than the fragment.
        viewModel.onCreate(WeakReference(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is prepared before it gets the ranges and the surface holder that follow.
        viewModel.prepare()
        viewModel.setVideoRanges(videoRanges.data.toList())
        viewModel.setPlayerSurfaceHolder(timelineEffectEditorSurfaceView.holder)

        // Views get their callbacks and adapter before observeData attaches observers that write
        // to them.
        this.initView()
        this.observeData()
    }

    override fun onStop() {
        super.onStop()
        viewModel.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The surface holder is detached from the player before the view model releases its
        // resources.
        viewModel.clearPlayerSurfaceHolder(timelineEffectEditorSurfaceView.holder)
        viewModel.release()
    }

    private fun initView() {
        // Koin resolves this by qualifier name. Koin throws if no matching definition is
        // registered.
        val timerAnimationProvider: AnimationProvider = getKoin().get(
            qualifier = named("voiceRecordTimerAnimationProvider")
        )

        timelineEffectEditorVoiceRecordingBtn.setTimerAnimationProvider(timerAnimationProvider)

        timelineEffectEditorVideoTimelineView.setVideoRanges(videoRanges.data)
        // Bridge from timeline gestures to the view model. The timeline works with TimedEffect,
        // and here it is narrowed to EditorMusicEffect.
        timelineEffectEditorVideoTimelineView.actionCallback = object : TimelineContainerView.ActionCallback {
            // Read from the config on every access rather than cached.
            override val minEffectDurationMs: Long
                get() = viewModel.musicEditorConfig.minAudioDurationMs

            // Time pointers and timeline count changes are turned off, so incrementTimelineCount
            // below is left empty.
            override val supportsTimePointers: Boolean = false
            override val supportsTimelineCountIncrement: Boolean = false

            override fun onLoadThumbs(thumbParams: TimelineVideoContainerView.ThumbParams) {
                viewModel.requestThumbs(thumbParams, videoRanges.data)
            }

            // A click on any non-null range switches the state to EDIT_VIDEO_VOLUME, and the state
            // observer then opens the volume sheet.
            override fun onVideoRangeClicked(range: VideoRecordRange?) {
                range?.let {
                    viewModel.setViewState(MusicEditorViewModel.MusicEditorViewState.EDIT_VIDEO_VOLUME)
                }
            }

            override fun onPositionChanged(positionMs: Long, pauseVideo: Boolean, fromUser: Boolean) {
                // The timeline reports positions as Long milliseconds, and the view model takes
                // Int.
                viewModel.setVideoPosition(positionMs.toInt(), pauseVideo, fromUser)
            }

            override fun onEffectChanged(effect: TimedEffect) {
                viewModel.updateEffect(effect as EditorMusicEffect)
            }

            override fun recalculateEffect(effect: TimedEffect): TimedEffect {
                return viewModel.recalculateEffect(effect as EditorMusicEffect)
            }

            // Returning true asks the timeline to redraw every changed effect immediately.
            override fun shouldUpdateEffectViewImmediately(effect: TimedEffect): Boolean {
                return true
            }

            override fun incrementTimelineCount(topIncrement: Boolean) {}

            override fun changeEffectSelection(effect: TimedEffect?) {
                // A safe cast, so null or a non-music effect reaches the view model as null, which
                // clears the selection.
                viewModel.changeEffectSelection(effect as? EditorMusicEffect)
            }

            override fun onDragActionStarted() {
                viewModel.onDragActionStarted()
            }

            override fun getFormattedDuration(durationMs: Long): String {
                return viewModel.timelineDurationFormatter.format(durationMs)
            }
        }
        val timelineViewProvider: TimelineViewProvider = getKoin().get(
            qualifier = named("musicEffectTimelineViewProvider")
        )
        timelineEffectEditorVideoTimelineView.setTimelineViewProvider(timelineViewProvider)
        // The number of effect rows comes from the config, and the total length is the summed
        // duration of all video ranges.
        timelineEffectEditorVideoTimelineView.setTimelineCount(viewModel.musicEditorConfig.musicTimelineCount)
        timelineEffectEditorVideoTimelineView.showVideoVolume(true)
        timelineEffectEditorVideoTimelineView.updateTotalDuration(videoRanges.data.calculateDuration())

        playbackView.callback = playbackControllerCallback
        timelineEffectEditorVoiceRecordingBtn.callback = voiceRecordingButtonCallback
        voiceRecordingControllerView.callback = voiceRecordingControllerCallback

        // The first access here creates the lazy adapter, unless an observer already did.
        timelineEffectEditorActionButtonsRecyclerView.adapter = actionButtonsAdapter

        viewModel.setupInitialVideoVolume()
    }

    /**
     * Attaches every observer to viewLifecycleOwner, so they are removed with the view and
     * attached again if the view is recreated.
     */
    private fun observeData() {
        viewModel.playState.nonNull().observe(viewLifecycleOwner) { playState ->
            playbackView.play(playState)
        }

        // Event wrappers deliver their content once, so a re-attached observer does not show the
        // same error toast again.
        viewModel.playbackError.nonNull().observe(
            viewLifecycleOwner,
            Observer<Event<String>> { event ->
                event?.getContentIfNotHandled()?.let {
                    context?.showTopToast(it)
                }
            }
        )

        // Each view state maps to exactly one prepareUiTo* method, which is the only place here
        // that changes control visibility.
        viewModel.viewState.nonNull().observe(viewLifecycleOwner) { viewState ->
            when (viewState) {
                MusicEditorViewModel.MusicEditorViewState.EDIT_MUSIC -> prepareUiToEditMusic()
                MusicEditorViewModel.MusicEditorViewState.START_VOICE_RECORDING -> prepareUiToRecordVoice()
                MusicEditorViewModel.MusicEditorViewState.STOP_VOICE_RECORDING -> prepareUiToEditRecordVoice()
                MusicEditorViewModel.MusicEditorViewState.EDIT_VIDEO_VOLUME -> prepareUiToEditVideoVolume()
            }
        }

        viewModel.playerPositionMsData.nonNull().observe(viewLifecycleOwner) { position ->
            timelineEffectEditorVideoTimelineView.setPlayerPosition(position.toLong())
        }

        viewModel.thumbsMetaData.nonNull().observe(
            viewLifecycleOwner,
            Observer<Event<ThumbCollectorThread.ResultVideoThumbsMeta>> { event ->
                event?.getContentIfNotHandled()?.let { thumbsMeta ->
                    timelineEffectEditorVideoTimelineView.setThumbsMeta(thumbsMeta)
                }
            }
        )

        // Tied to viewLifecycleOwner. Collection is suspended while the view is below STARTED
        // and cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.indexedThumbBitmapFlow.collect { bitmapData ->
                timelineEffectEditorVideoTimelineView.setThumbBitmap(bitmapData)
            }
        }

        // A back request leads to the exit confirmation dialog only when the view model reports
        // unsaved changes. Otherwise the editor closes at once.
        viewModel.backPressedCallback.observe(
            viewLifecycleOwner,
            Observer<Event<Boolean>> { event ->
                event?.getContentIfNotHandled()?.let {
                    if (viewModel.containsChanges()) {
                        showExitConfirmationDialog()
                    } else {
                        closeMusicEditor()
                    }
                }
            }
        )

        // The button animation follows the applying flag, and stopPosition tells the timeline
        // where the recorded effect starts or ends.
        viewModel.applyingVoiceRecording.observe(
            viewLifecycleOwner,
            Observer<Event<ApplyingEffectInfo>> { event ->
                event?.getContentIfNotHandled()?.let { applyingEffectInfo ->
                    timelineEffectEditorVoiceRecordingBtn.play(applyingEffectInfo.applying)

                    if (applyingEffectInfo.applying) {
                        timelineEffectEditorVideoTimelineView.startApplyingEffect(applyingEffectInfo.stopPosition)
                    } else {
                        timelineEffectEditorVideoTimelineView.stopApplyingEffect(applyingEffectInfo.stopPosition)
                    }
                }
            }
        )

        // The edit buttons are shown only while at least one effect exists.
        viewModel.effectListData.nonNull().observe(viewLifecycleOwner) { effects ->
            timelineEffectEditorVideoTimelineView.submitEffectList(effects)

            actionButtonsAdapter.switchEditButtonsVisible(effects.isNotEmpty())
        }

        // Not wrapped in nonNull, so a cleared selection (null) also reaches the timeline and
        // recomputes the enabled buttons.
        viewModel.selectedEffect.observe(viewLifecycleOwner) { musicEffect ->
            timelineEffectEditorVideoTimelineView.setSelectedEffect(musicEffect)

            actionButtonsAdapter.setEnabledEditButtons(
                viewModel.getAvailableActionsForEffect(musicEffect)
            )
        }

        // The add buttons are enabled or disabled, not hidden, depending on whether another effect
        // can be added.
        viewModel.addEffectActionAvailable.nonNull().observe(viewLifecycleOwner) { visible ->
            actionButtonsAdapter.switchSourceButtonsEnabled(visible)
        }

        viewModel.effectError.observe(viewLifecycleOwner, Observer<Event<EffectError>> { event ->
            event?.getContentIfNotHandled()?.let { effectError ->
                showMusicEffectError(effectError)
            }
        })

        // Volume is a fraction shown as a whole percent. For example 0.999 * 100 = 99.9, and toInt
        // truncates it to 99.
        viewModel.videoVolume.nonNull().observe(viewLifecycleOwner) { volume ->
            timelineEffectEditorVideoTimelineView.setVideoVolumeString(
                getString(
                    R.string.edit_track_volume_percent,
                    (volume * 100).toInt(),
                )
            )
        }
    }

    /**
     * Playback is paused first. RequestUi hands the intent to the view model, which calls
     * handleMusicTrack back later. Content is handled immediately, and any other result is
     * ignored.
     */
    internal fun pickMusicTrack(action: TimelineEffectEditorAction) {
        viewModel.setPlayState(false)

        val response = viewModel.requestTrack(requireContext(), action)
        when (response) {
            is ContentFeatureProvider.Result.RequestUi -> {
                viewModel.handleTrack(
                    WeakReference(this),
                    response.intent,
                    ::handleMusicTrack
                )
            }
            is ContentFeatureProvider.Result.Content -> {
                handleMusicTrack(response.content)
            }
            else -> Unit
        }
    }

    /**
     * A track is checked against minAudioDurationMs before it is added. A rejected track shows its
     * description if one exists and stops here. Null skips validation and is then dropped by
     * handleProvidedTrack.
     */
    override fun handleMusicTrack(trackData: TrackData?) {
        if (trackData != null) {
            val resultCode = viewModel.trackDataValidator.validateByUri(
                trackData.localUri,
                viewModel.musicEditorConfig.minAudioDurationMs,
            )

            if (resultCode != TrackDataValidationResult.ACCEPTABLE) {
                val context = requireContext()
                val message = resultCode.getDescription(context)
                if (message != null) {
                    context.showTopToast(message)
                }
                return
            }
        }

        handleProvidedTrack(trackData)
    }

    /**
     * Turns known errors into messages, and any unmatched error becomes null, so nothing is shown.
     * Millisecond limits are shown as seconds, for example 1500 becomes 1.5.
     */
    private fun showMusicEffectError(error: EffectError?) {
        val errorMessage = when (error) {
            MusicEffectError.VoiceRecordingError -> {
                getString(R.string.error_voice_recording_start)
            }

            MusicEffectError.InvalidVoiceRecordingDurationError -> {
                getString(
                    R.string.error_invalid_duration_voice_recording,
                    viewModel.musicEditorConfig.minVoiceRecordingMs.toFloat() / 1000f
                )
            }

            EffectError.InvalidDurationError -> {
                getString(
                    R.string.error_invalid_duration_music_track,
                    viewModel.musicEditorConfig.minAudioDurationMs.toFloat() / 1000f
                )
            }

            MusicEffectError.SourceFileError -> {
                getString(R.string.error_voice_recording_delete_file)
            }

            MusicEffectError.TrackLimitReachedError -> {
                getString(
                    R.string.error_track_limit,
                    viewModel.musicEditorConfig.maxTracks
                )
            }

            EffectError.NoSpaceError -> {
                getString(R.string.error_no_space)
            }

            else -> {
                null
            }
        }

        errorMessage?.let {
            Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * A null track is ignored.
     */
    private fun handleProvidedTrack(track: TrackData?) {
        if (track != null) {
            viewModel.addToTrackList(track)
        }
    }

    /**
     * Restores the full editing UI: playback and edit icons, clickable action buttons, a touchable
     * timeline in MULTI mode. It also resets the record button and hides the recording panel.
     */
    private fun prepareUiToEditMusic() {
        playbackView.isVisible = true
        playbackView.showPlayIcon(true)
        playbackView.showEditIcons(true)
        playbackView.animate().alpha(1f)
        voiceRecordingControllerView.isVisible = false
        timelineEffectEditorActionButtonsContainer.isVisible = true
        timelineEffectEditorActionButtonsRecyclerView.animate().alpha(1f)
        actionButtonsAdapter.isClickable = true
        timelineEffectEditorVoiceRecordingBtn.cleanState()
        timelineEffectEditorVoiceRecordingContainer.isVisible = false
        timelineEffectEditorVideoTimelineView.isEnabledTouch = (true)
        timelineEffectEditorVideoTimelineView.animate().alpha(1f)
        timelineEffectEditorVideoTimelineView.mode = TimelineMode.MULTI
    }

    /**
     * While recording, the action buttons are hidden, timeline touch is disabled and the mode
     * becomes SINGLE. The last applied effect is removed from the timeline view before recording
     * starts.
     */
    private fun prepareUiToRecordVoice() {
        playbackView.showPlayIcon(false)
        playbackView.showEditIcons(false)
        timelineEffectEditorActionButtonsContainer.isVisible = false
        voiceRecordingControllerView.isVisible = true
        voiceRecordingControllerView.showDoneIcon(false)
        voiceRecordingControllerView.showResetIcon(false)
        timelineEffectEditorVoiceRecordingContainer.isVisible = true
        timelineEffectEditorVideoTimelineView.isEnabledTouch = (false)
        timelineEffectEditorVideoTimelineView.removeLastAppliedEffect()
        timelineEffectEditorVideoTimelineView.mode = TimelineMode.SINGLE
    }

    /**
     * isInvisible keeps the recording container's layout space, unlike the GONE state that
     * isVisible = false gives. The timeline stays untouchable until the user chooses done or
     * reset.
     */
    private fun prepareUiToEditRecordVoice() {
        voiceRecordingControllerView.isVisible = true
        voiceRecordingControllerView.showDoneIcon(true)
        voiceRecordingControllerView.showResetIcon(true)
        playbackView.showPlayIcon(true)
        timelineEffectEditorVoiceRecordingContainer.isInvisible = true
        timelineEffectEditorVideoTimelineView.isEnabledTouch = (false)
    }

    /**
     * Uses initialVideoVolume when no volume is set yet. A fraction of 0.456 becomes 45.6, which
     * roundToInt makes 46 for the sheet.
     */
    private fun prepareUiToEditVideoVolume() {
        val volume = (viewModel.videoVolume.value ?: viewModel.initialVideoVolume) * 100

        EditVolumeBottomSheet
            .newInstance(volume.roundToInt())
            .show(childFragmentManager, "EditVolumeBottomSheet")
    }

    /**
     * Converts the sheet's percent back to a fraction, for example 46 becomes 0.46.
     */
    override fun onVolumeChanged(value: Int) {
        viewModel.setVideoVolume(value / 100f)
    }

    /**
     * Dismissing the sheet returns to EDIT_MUSIC, which in turn restores the editing UI.
     */
    override fun onEditVolumeBottomSheetDismissed() {
        viewModel.setViewState(MusicEditorViewModel.MusicEditorViewState.EDIT_MUSIC)
    }

    /**
     * The view model is notified before the fragment is popped from the parent back stack.
     */
    private fun closeMusicEditor() {
        viewModel.onCloseMusicEditor()
        parentFragmentManager.popBackStack()
    }

    /**
     * Only the positive choice resets both music effects and video volume before closing. Any
     * other choice leaves the editor open and unchanged.
     */
    private fun showExitConfirmationDialog() {
        viewModel.confirmationDialogProvider.show(
            fragmentManager = childFragmentManager,
            alertType = EditorAlertType.RESET_EFFECTS,
            doOnPositive = {
                viewModel.resetMusicEffectChanges()
                viewModel.resetVideoVolumeChanges()
                closeMusicEditor()
            }
        )
    }

    companion object {

        const val TAG = "MusicEditorFragment"

        const val EXTRA_VIDEO_RANGES = "EXTRA_VIDEO_RANGES"
        const val EXTRA_AUDIO_DATA = "EXTRA_AUDIO_DATA"

        /**
         * The audio list is copied into an ArrayList, a concrete serializable type that bundleOf
         * can store.
         */
        @JvmStatic
        fun newInstance(
            videoRanges: VideoRangeList,
            audioData: List<TrackData>
        ): MusicEditorFragment {
            return MusicEditorFragment().apply {
                arguments = bundleOf(
                    EXTRA_VIDEO_RANGES to videoRanges,
                    EXTRA_AUDIO_DATA to ArrayList(audioData)
                )
            }
        }
    }

}
