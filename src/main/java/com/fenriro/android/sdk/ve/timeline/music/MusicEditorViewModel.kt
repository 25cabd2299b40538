/*
 * Runs the music editing screen. It keeps a list of music effects on the timeline in step with the
 * player, and it adds tracks picked through a content provider or recorded by voice. Effects enter
 * through setMusicEffects, which also stores the snapshot used to detect changes, through
 * addToTrackList or through the voice recording flow. Wave data is extracted on the IO dispatcher,
 * and the effect is then added or updated on the main thread and pushed to playerManager. Every
 * viewState change pauses playback and picks a seek strategy. saveMusicEffects commits the list to
 * the repository and the session file, while resetMusicEffectChanges restores the snapshot.
 */
package com.fenriro.android.sdk.ve.timeline.music

import android.content.Context
import android.content.Intent
import android.os.RemoteException
import android.os.Vibrator
import android.util.Log
import android.util.Range
import androidx.core.net.toFile
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.android.sdk.ve.timeline.TimelineBaseViewModel
import com.fenriro.android.sdk.ve.timeline.domain.EffectError
import com.fenriro.android.sdk.ve.timeline.domain.TimelineEffectEditorAction
import com.fenriro.android.sdk.ve.timeline.domain.TimelineEffectEditorActionButton
import com.fenriro.android.sdk.ve.timeline.music.MusicEditorViewModel.MusicEditorViewState.EDIT_MUSIC
import com.fenriro.android.sdk.ve.timeline.music.MusicEditorViewModel.MusicEditorViewState.EDIT_VIDEO_VOLUME
import com.fenriro.android.sdk.ve.timeline.music.MusicEditorViewModel.MusicEditorViewState.START_VOICE_RECORDING
import com.fenriro.android.sdk.ve.timeline.music.MusicEditorViewModel.MusicEditorViewState.STOP_VOICE_RECORDING
import com.fenriro.android.sdk.ve.timeline.music.data.EqualizerEffectsHandler
import com.fenriro.android.sdk.ve.timeline.music.data.MusicEditorActionProvider
import com.fenriro.android.sdk.ve.timeline.music.data.MusicEditorConfig
import com.fenriro.android.sdk.ve.timeline.music.data.MusicEffectTimelineEditorAction
import com.fenriro.android.sdk.ve.timeline.music.domain.ApplyingEffectInfo
import com.fenriro.android.sdk.ve.timeline.music.domain.EqualizerEffectData
import com.fenriro.android.sdk.ve.timeline.music.domain.MusicEffectError
import com.fenriro.android.sdk.ve.timeline.music.domain.getTrackData
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.data.TrackType
import com.fenriro.sdk.core.domain.MusicDataExtractor
import com.fenriro.sdk.core.domain.ProvideTrackContract
import com.fenriro.sdk.core.effects.CheckableEffect
import com.fenriro.sdk.core.effects.IEqualizerEffect
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.ve.player.PlayerManager
import com.fenriro.sdk.ve.player.PlayerScaleType
import com.fenriro.sdk.ve.player.PlayerSeekStrategy
import com.fenriro.sdk.ve.player.PlayerSeekStrategy.ACCURATE
import com.fenriro.sdk.ve.processing.BaseMusicProcessor
import com.fenriro.sdk.ve.processing.Equalizer
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import com.fenriro.sdk.veui.data.SessionJsonSerializer
import com.fenriro.sdk.veui.data.SessionJsonSerializerHelper
import com.fenriro.sdk.veui.data.VoiceRecorder
import com.fenriro.sdk.veui.data.VoiceRecorderErrorListener
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.VoiceRecord
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.ve.player.MusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.TimedEffect
import com.fenriro.sdk.veui.domain.effects.notEqual
import com.fenriro.sdk.veui.domain.effects.recalculateEffect
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class MusicEditorViewModel(
    internal val context: Context,
    playerManager: PlayerManager,
    maskRenderFactory: IMaskRendererFactory,
    effectRepository: EffectsRepository,
    mediaSizeResolver: MediaSizeResolver,
    mediaResolutionProvider: MediaResolutionProvider,
    vibrator: Vibrator,
    timelineDurationFormatter: DurationFormatter,
    sessionHelper: EditorSessionHelper,
    playerScaleType: PlayerScaleType,
    val musicEditorConfig: MusicEditorConfig,
    val editMusicPlayer: EditMusicPlayer,
    val trimmerDurationFormatter: DurationFormatter,
    private val actionsProvider: MusicEditorActionProvider,
    val trackDataValidator: TrackDataValidator,
    private val musicTrackProvider: ContentFeatureProvider<TrackData, Fragment>,
    internal val musicDataExtractor: MusicDataExtractor,
    internal val voiceRecorder: VoiceRecorder,
    internal val draftManager: DraftManager,
    internal val equalizer: Equalizer,
    private val equalizerEffectsHandler: EqualizerEffectsHandler,
    val confirmationDialogProvider: ConfirmationDialogProvider,
) : TimelineBaseViewModel<EditorMusicEffect>(
    context,
    playerManager,
    maskRenderFactory,
    effectRepository,
    sessionHelper,
    mediaSizeResolver,
    vibrator,
    timelineDurationFormatter,
    mediaResolutionProvider,
    playerScaleType
) {

    /**
     * Voice track titles are built from VOICE_TRACK_TITLE_PREFIX plus a number formatted with
     * VOICE_TRACK_TITLE_MASK, so the first recording is titled "vr-01".
     */
    companion object {
        const val TAG = "MusicEditorViewModel"
        private const val VOICE_TRACK_TITLE_PREFIX = "vr-"
        private const val VOICE_TRACK_TITLE_INITIAL_NUMBER = 1
        private const val VOICE_TRACK_TITLE_MASK = "%02d"
    }

    /**
     * Each state picks the player seek strategy in setSeekStrategy and decides what
     * handleOnBackPressed does.
     */
    enum class MusicEditorViewState {
        EDIT_MUSIC,
        START_VOICE_RECORDING,
        STOP_VOICE_RECORDING,
        EDIT_VIDEO_VOLUME
    }

    /**
     * Holds the trimmed part of the selected track in source milliseconds, set by
     * onEditableTrackRangeChanged.
     */
    private val _selectedMusicTrackPositionMsRange = MutableLiveData<LongRange>()
    val selectedMusicTrackPositionMsRange: LiveData<LongRange> get() = _selectedMusicTrackPositionMsRange

    /**
     * Holds the editing cursor's position in source milliseconds, set by
     * onEditableTrackCursorPosTimeUpdate.
     */
    private val _selectedSoundPlayerPosData = MutableLiveData<Long>()
    val selectedSoundPlayerPosData: LiveData<Long> get() = _selectedSoundPlayerPosData

    /**
     * Holds the list last passed to setMusicEffects. containsChanges compares against it, and
     * resetMusicEffectChanges writes it back to the repository.
     */
    var lastMusicEffects: List<EditorMusicEffect> = emptyList()
        private set

    /**
     * Each event carries the applying flag and a position: the start position when recording
     * begins, the stop position when it ends.
     */
    private val _applyingVoiceRecording = MutableLiveData<Event<ApplyingEffectInfo>>()
    val applyingVoiceRecording: LiveData<Event<ApplyingEffectInfo>> get() = _applyingVoiceRecording

    /**
     * Holds the recording in progress or just finished. addVoiceRecordToTrackList and
     * clearVoiceRecordingFiles set it back to null.
     */
    internal var voiceRecord: VoiceRecord? = null
    private val _viewState = MutableLiveData(MusicEditorViewState.EDIT_MUSIC)
    /**
     * Assigned in the init block below to a MediatorLiveData mirroring _viewState, so observers
     * see a state only after its side effects have run.
     */
    val viewState: LiveData<MusicEditorViewState>

    private val _backPressedCallback = MutableLiveData<Event<Boolean>>()
    val backPressedCallback: LiveData<Event<Boolean>>
        get() = _backPressedCallback

    /**
     * Captured when recording starts, so that resetVoiceRecording can seek the player back to it.
     */
    internal var startVoiceRecordPosition = 0L

    internal var stopVoiceRecordPosition = 0L

    /**
     * Starts at 1.0f until setupInitialVideoVolume reads the repository value.
     * isVideoVolumeWasChanged and resetVideoVolumeChanges compare against it.
     */
    var initialVideoVolume = 1.0f
        private set

    private val _videoVolume = MutableLiveData<Float>()
    val videoVolume: LiveData<Float> get() = _videoVolume

    override val timelineCount: Int = musicEditorConfig.musicTimelineCount


    /**
     * Besides selecting the effect, this posts the effect's equalizer setting, so the equalizer
     * list reflects the newly selected track.
     */
    override fun selectEffect(effect: EditorMusicEffect) {
        setSelectedEffect(effect)
        equalizerEffectsHandler.postEffects(effect.equalizerEffect)
    }

    /**
     * Appends the effect to the list, registers it with the player, then selects it. Call this on
     * the main thread, as the coroutines in this class do.
     */
    internal fun addMusicEffect(effect: EditorMusicEffect) {
        setEffectListInternal(currentEffects + effect)
        playerManager.putMusicEffect(effect)
        selectEffect(effect)
    }

    /**
     * The effect is first recalculated against the current speed stack. The player receives it
     * only when the base class reports that the list actually changed.
     */
    override fun updateEffect(effect: EditorMusicEffect): Boolean {
        val recalculated = effect.recalculateEffect(effectsRepository.effects.speedStack)
        val updated = super.updateEffect(recalculated)
        if (updated) {
            playerManager.putMusicEffect(recalculated)
        }
        return updated
    }

    /**
     * Returns a copy adjusted to the repository's current speed stack without storing it anywhere.
     */
    fun recalculateEffect(effect: EditorMusicEffect): EditorMusicEffect {
        return effect.recalculateEffect(effectsRepository.effects.speedStack)
    }

    /**
     * Unless another effect uses the same source, deletes every file anywhere under the current
     * draft directory, subfolders included, whose
     * base name equals the source file's base name or that name with the "transformed_" prefix,
     * whatever the extension. The current draft must be set, or the !! throws.
     */
    override fun deleteEffectFile(effect: TimedEffect) {
        val musicEffect = effect as EditorMusicEffect
        if (currentEffects.any { it.uuid != musicEffect.uuid && it.sourceUri == musicEffect.sourceUri }) return
        val sourceFileName = musicEffect.sourceUri.toFile().nameWithoutExtension
        // For example, a source of "song.mp3" removes both "song.wav" and "transformed_song.m4a"
        // wherever they sit in the draft tree.
        draftManager.current.value!!.dir.walkTopDown().forEach {
            if (
                (it.nameWithoutExtension == sourceFileName) ||
                (it.nameWithoutExtension == "transformed_$sourceFileName")
            ) {
                it.delete()
            }
        }
    }

    /**
     * The checks run in order and the first match wins. With total 10000 ms, player at 9500 ms and
     * a 1000 ms minimum, the 500 ms left gives InvalidDurationError, unless the track limit was
     * already reached.
     */
    override fun getPossibleAddEffectError(): EffectError? {
        val playerPositionMs = playerPositionMsData.value ?: 0
        return when {
            currentEffects.size >= musicEditorConfig.maxTracks -> MusicEffectError.TrackLimitReachedError
            totalDurationMs - playerPositionMs < musicEditorConfig.minAudioDurationMs -> EffectError.InvalidDurationError
            getAvailableTimelineIndices(
                currentEffects,
                playerPositionMs.toLong(),
                musicEditorConfig.minAudioDurationMs
            ).isEmpty() -> EffectError.NoSpaceError
            else -> null
        }
    }

    override fun canDrawObjectEffects(): Boolean = true

    override fun shouldDeleteEffectFile(effect: EditorMusicEffect): Boolean = true

    /**
     * Must run before requestTrack or handleTrack, so the track provider is bound to the host
     * fragment.
     */
    fun onCreate(hostFragment: WeakReference<Fragment>) {
        musicTrackProvider.init(hostFragment)
    }

    /**
     * Each state change, once observed, stops playback and sets the seek strategy before the
     * mediator republishes the state.
     */
    init {
        val mediator = MediatorLiveData<MusicEditorViewState>()
        mediator.addSource(_viewState) { state ->
            setPlayState(false)
            setSeekStrategy(state)
            mediator.value = state // triggers mediator's observers
        }
        viewState = mediator // exposes mediator as usual viewState. Always equals to _viewState
    }

    /**
     * Shifts each effect's lane up by topOffset, so timelineIndex 3 with an offset of 1 becomes 2.
     */
    override fun updateEffectsIndexes(
        topOffset: Int,
        effects: List<EditorMusicEffect>
    ): List<EditorMusicEffect> = effects.map { item ->
        item.copy(
            timelineIndex = item.timelineIndex - topOffset
        )
    }

    override fun handlePositionUpdate(positionMs: Int) {
        super.handlePositionUpdate(positionMs)
    }

    /**
     * Every action the provider returns is wrapped as an enabled button.
     */
    fun getAvailableActions(): List<TimelineEffectEditorActionButton> {
        return actionsProvider.provide().map {
            TimelineEffectEditorActionButton(it, true)
        }
    }

    /**
     * An active voice recording is stopped and turned into an effect before the base class stops.
     */
    override fun stop() {
        if (isVoiceRecordingInProgress()) {
            stopApplyingVoiceRecording()
        }
        super.stop()
    }

    /**
     * Prefers the copy of the effect already in the list, found by uuid, so that edits made while
     * the wave data was being extracted are kept. It falls back to the passed effect when that
     * copy is absent.
     */
    internal suspend fun getMusicEffectWithWaveData(musicEffect: EditorMusicEffect): EditorMusicEffect {
        val soundRawData =
            musicDataExtractor.extractRawData(musicEffect.playUri, true)
        return currentEffects.firstOrNull { it.uuid == musicEffect.uuid }
            ?.copy(waveData = soundRawData)
            ?: musicEffect.copy(waveData = soundRawData)
    }

    /**
     * Only voice effects offer the Effects action. A null effect or any other type gets no
     * actions.
     */
    fun getAvailableActionsForEffect(effect: EditorMusicEffect?): List<MusicEffectTimelineEditorAction> {
        return when (effect?.type) {
            MusicEffectType.TRACK, MusicEffectType.CAMERA_TRACK -> listOf(
                MusicEffectTimelineEditorAction.Edit(), MusicEffectTimelineEditorAction.Delete()
            )

            MusicEffectType.VOICE -> listOf(
                MusicEffectTimelineEditorAction.Effects(),
                MusicEffectTimelineEditorAction.Edit(),
                MusicEffectTimelineEditorAction.Delete()
            )

            else -> emptyList()
        }
    }

    /**
     * voiceRecord is cleared before the launch so a second call cannot add the same recording
     * again. The recording's effect is only in the player until then, so it is added here.
     */
    private fun addVoiceRecordToTrackList() {
        // Returns early when there is no recording, so calling it twice adds the recording only
        // once.
        val vr = voiceRecord ?: return
        voiceRecord = null

        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            val musicEffect = vr.toMusicEffect()
            // The title number follows the highest existing voice title among effects whose source
            // path contains the given marker.
            val name = generateVoiceRecordTitle(
                VOICE_TRACK_TITLE_MASK,
                VOICE_TRACK_TITLE_PREFIX,
                "video-editor-android-sdk-voice-effect-"
            )
            val newMusicEffect =
                getMusicEffectWithWaveData(musicEffect).copy(sourceTitle = name)
            withContext(CoroutineDispatcherProvider.main) {
                addMusicEffect(newMusicEffect)
            }
        }
    }

    /**
     * Removes the effect from the player by uuid before the base class drops it from the list.
     * Nothing happens when no effect is selected.
     */
    override fun deleteSelectedEffect() {
        selectedEffect.value?.also {
            playerManager.removeMusicEffectById(it.uuid)
            super.deleteSelectedEffect()
        }
    }

    /**
     * Puts the seek strategy back to ACCURATE and empties the list when leaving the editor.
     */
    fun onCloseMusicEditor() {
        playerManager.setSeekStrategy(ACCURATE)
        setEffectListInternal(emptyList())
    }

    /**
     * The repository gets the current list first. The same list and the video volume are then
     * written to the session params file.
     */
    fun saveMusicEffects() {
        effectsRepository.musicEffects = currentEffects

        val paramsFile = sessionHelper.sessionParamsFile

        val effectsInfo = SessionJsonSerializerHelper.prepareMusicEffectsForSerialization(
            currentEffects
        )

        SessionJsonSerializer.serializeMusicEffects(paramsFile, effectsInfo)
        SessionJsonSerializer.serialize(paramsFile, effectsRepository.videoVolume)
    }

    /**
     * Effects of other types are dropped. The filtered list becomes both the working list and the
     * snapshot for change detection. Wave data is then filled in one effect at a time, and each
     * result goes through updateEffect on the main thread.
     */
    public override fun setMusicEffects(effects: List<MusicEffect>) {
        val musicEffects = effects.filterIsInstance<EditorMusicEffect>()
        lastMusicEffects = musicEffects
        setEffectListInternal(musicEffects)
        playerManager.setMusicEffects(musicEffects)
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            musicEffects.forEach { effect ->
                if (effect.waveData == null) {
                    val musicEffect = getMusicEffectWithWaveData(effect)
                    withContext(CoroutineDispatcherProvider.main) {
                        updateEffect(musicEffect)
                    }
                }
            }
        }
    }

    fun addToTrackList(track: TrackData) {
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            // The start is the player position read when the coroutine runs, or 0 if unset.
            val startOnTimelineMs = (playerPositionMsData.value ?: 0).toLong()

            // Takes the first lane with at least minAudioDurationMs free from the start position.
            // NoSpaceError is posted rather than set because this runs on the IO dispatcher.
            val timelineIndex = getAvailableTimelineIndices(
                currentEffects,
                startOnTimelineMs,
                musicEditorConfig.minAudioDurationMs
            ).firstOrNull()

            if (timelineIndex == null) {
                baseEffectError.postValue(Event(EffectError.NoSpaceError))
                return@launch
            }

            // The duration comes from the track file and is passed through
            // calculateEffectDurationMs together with the lane and start.
            val clippedDuration = calculateEffectDurationMs(
                timelineIndex, startOnTimelineMs, musicDataExtractor.extractDurationMs(track.localUri)
            )

            val effect = track.toMusicEffect(
                uuid = null,
                timelineIndex = timelineIndex,
                startOnTimelineMs = startOnTimelineMs,
                endOnTimelineMs = startOnTimelineMs + clippedDuration
            )

            val newMusicEffect = getMusicEffectWithWaveData(effect)
            withContext(CoroutineDispatcherProvider.main) {
                addMusicEffect(newMusicEffect)
                // Stored so that requestTrack can pass this track's data on to the next track
                // request.
                lastAddedMusicEffect = newMusicEffect
            }
        }
    }

    /**
     * The range ends are percentages of the source. With sourceDurationMs 20000 and a range of
     * 10..60, the new start is 2000 ms and the duration is 12000 - 2000 = 10000 ms, before
     * calculateEffectDurationMs adjusts it for the lane.
     */
    fun saveTrimmedMusicTrack(range: Range<Float>) {
        val effectToUpdate = selectedEffect.value
        effectToUpdate?.also {
            val startOnSourceMs =
                range.lower * effectToUpdate.sourceDurationMs / 100

            val effectNewDurationMs =
                (range.upper * effectToUpdate.sourceDurationMs / 100 - startOnSourceMs).roundToLong()
            val startOnTimelineMs = effectToUpdate.startOnTimelineMs
            val adjustedDurationMs = calculateEffectDurationMs(
                effectToUpdate.timelineIndex, startOnTimelineMs, effectNewDurationMs
            )
            val effectWithUpdatedParams = effectToUpdate.copy(
                startOnSourceMs = startOnSourceMs.roundToLong(),
                effectDurationMs = adjustedDurationMs
            )
            val effectWithUpdatedDuration =
                effectWithUpdatedParams.recalculateEffect(effectsRepository.effects.speedStack)

            updateEffect(effectWithUpdatedDuration)

            selectEffect(effectWithUpdatedDuration)
            playerManager.putMusicEffect(effectWithUpdatedDuration)
        }
    }

    /**
     * Uses the same percentage math as saveTrimmedMusicTrack. A 10..12 range of a 20000 ms source
     * is 400 ms, which passes only if minAudioDurationMs is 400 or less. Without a selection it
     * returns false.
     */
    fun isEffectDurationCorrect(range: Range<Float>): Boolean {
        val effectToUpdate = selectedEffect.value
        return effectToUpdate?.let {
            val effectDurationMs =
                range.upper * effectToUpdate.sourceDurationMs / 100 -
                    range.lower * effectToUpdate.sourceDurationMs / 100
            effectDurationMs >= musicEditorConfig.minAudioDurationMs
        } ?: false
    }

    /**
     * In EDIT_MUSIC the back press is handed to the host through backPressedCallback. The other
     * states step back within the editor: an active recording is stopped, an idle or stopped one
     * is cancelled, and volume editing returns to EDIT_MUSIC.
     */
    fun handleOnBackPressed() {
        when (viewState.value) {
            EDIT_MUSIC -> {
                setPlayState(false)
                _backPressedCallback.value = Event(true)
            }

            START_VOICE_RECORDING -> if (isVoiceRecordingInProgress()) {
                stopApplyingVoiceRecording()
                setPlayState(false)
                setViewState(STOP_VOICE_RECORDING)
            } else {
                cancelVoiceRecording()
            }

            STOP_VOICE_RECORDING -> cancelVoiceRecording()

            EDIT_VIDEO_VOLUME -> resumeToEditMusic()

            null -> {}
        }
    }

    /**
     * The state switch and the event use the current position. Finishing the recording and
     * building its effect happen afterwards, on the IO dispatcher.
     */
    fun stopApplyingVoiceRecording() {
        setViewState(STOP_VOICE_RECORDING)
        val stopPosition = playerPositionMsData.value ?: 0
        _applyingVoiceRecording.value =
            Event(ApplyingEffectInfo(applying = false, stopPosition = stopPosition))

        stopVoiceRecordingInternal()
    }

    fun startApplyingVoiceRecording() {
        val startPosition = playerPositionMsData.value ?: 0
        // Requires minVoiceRecordingMs left after the cursor. For example, with total 10000 ms,
        // position 9000 ms and a 2000 ms minimum, only an error is set and no recording starts.
        if (totalDurationMs - startPosition < musicEditorConfig.minVoiceRecordingMs) {
            baseEffectError.value = Event(MusicEffectError.InvalidVoiceRecordingDurationError)
        } else {
            startVoiceRecordingInternal()
            setPlayState(true)
            _applyingVoiceRecording.value =
                Event(ApplyingEffectInfo(applying = true, stopPosition = startPosition))
        }
    }

    private fun releaseVoiceRecorder() {
        voiceRecorder.release()
    }

    /**
     * Add-track actions request music tracks and add-effect actions request effects. Any other
     * action asks for all types. The last added track and the minimum duration go into the request
     * bundle.
     */
    fun requestTrack(
        context: Context,
        action: TimelineEffectEditorAction,
    ): ContentFeatureProvider.Result<TrackData>? {
        val trackType = when (action) {
            is MusicEffectTimelineEditorAction.AddTrack -> TrackType.TRACK
            is MusicEffectTimelineEditorAction.AddEffect -> TrackType.EFFECT
            else -> TrackType.ALL
        }
        val bundle = ProvideTrackContract.createBundle(
            trackType,
            lastAddedMusicEffect?.getTrackData(),
            musicEditorConfig.minAudioDurationMs
        )
        return musicTrackProvider.requestContent(context, bundle)
    }

    fun handleTrack(
        hostFragment: WeakReference<Fragment>,
        intent: Intent,
        block: (TrackData) -> Unit,
    ) {
        musicTrackProvider.handleResult(hostFragment, intent, block)
    }

    /**
     * Goes through updateEffect, so the player receives the new volume only if the list changed.
     */
    fun setEditableTrackVolume(volume: Float) {
        val effectToUpdate = selectedEffect.value
        effectToUpdate?.also {
            val effectWithUpdatedVolume = effectToUpdate.copy(volume = volume)
            updateEffect(effectWithUpdatedVolume)
        }
    }

    /**
     * Call this when volume editing opens, so isVideoVolumeWasChanged and resetVideoVolumeChanges
     * have a baseline.
     */
    fun setupInitialVideoVolume() {
        initialVideoVolume = effectsRepository.videoVolume
        _videoVolume.value = initialVideoVolume
    }

    /**
     * Updates the repository, the player and the observable value together.
     */
    fun setVideoVolume(volume: Float) {
        effectsRepository.videoVolume = volume
        playerManager.sendVideoVolume(volume)
        _videoVolume.value = volume
    }

    fun resetVideoVolumeChanges() {
        effectsRepository.videoVolume = initialVideoVolume
        playerManager.sendVideoVolume(initialVideoVolume)
    }

    fun isVideoVolumeWasChanged(): Boolean {
        return effectsRepository.videoVolume != initialVideoVolume
    }

    /**
     * The recorder is released first. Any finished recording then becomes a track, and the screen
     * returns to music editing.
     */
    fun onVoiceRecordingDone() {
        releaseVoiceRecorder()

        if (isVoiceRecordExist()) {
            addVoiceRecordToTrackList()
        }

        setViewState(MusicEditorViewState.EDIT_MUSIC)
    }

    /**
     * Returns a fraction from 0 to 1, not a percentage. A 1000 ms minimum on a 20000 ms source
     * gives 0.05. It returns 0 without a selection or when the source is not longer than the
     * minimum.
     */
    fun getMinContentRatio(): Float {
        val effectToUpdate = selectedEffect.value
        return if (effectToUpdate != null && musicEditorConfig.minAudioDurationMs < effectToUpdate.sourceDurationMs) {
            musicEditorConfig.minAudioDurationMs.toFloat() / effectToUpdate.sourceDurationMs
        } else
            0f
    }

    /**
     * Percentages become source milliseconds. 25..75 of a 20000 ms source gives 5000..15000.
     * Without a selection the range is 0..0.
     */
    fun onEditableTrackRangeChanged(contentRange: Range<Float>) {
        editMusicPlayer.setRange(contentRange)

        val durationMs = selectedEffect.value?.sourceDurationMs ?: 0
        val startTimeMs = (contentRange.lower * durationMs / 100).toLong()
        val endTimeMs = (contentRange.upper * durationMs / 100).toLong()
        _selectedMusicTrackPositionMsRange.value = startTimeMs..endTimeMs
    }

    fun onEditableTrackCursorPosChanged(cursorProgress: Float) {
        // The percentage is rounded before seeking, so 42.6 becomes 43.
        editMusicPlayer.seekTo(cursorProgress.roundToInt())
    }

    /**
     * A cursor at 30 percent of a 20000 ms source gives 6000 ms.
     */
    fun onEditableTrackCursorPosTimeUpdate(cursorProgress: Float) {
        _selectedSoundPlayerPosData.value =
            ((selectedEffect.value?.sourceDurationMs ?: 0) * cursorProgress / 100).roundToLong()
    }

    /**
     * Returns a fraction, not a percentage: 5000 ms of a 20000 ms source gives 0.25. It returns 0
     * when there is no selection or the source duration is 0.
     */
    fun calculateProgress(msPos: Long): Float {
        val totalMs = selectedEffect.value?.sourceDurationMs?.toFloat() ?: 0f
        return if (totalMs > 0) msPos.toFloat() / totalMs else 0f
    }

    fun setViewState(viewState: MusicEditorViewState) {
        _viewState.value = viewState
    }

    /**
     * Gives a short haptic pulse for the configured duration when a drag begins.
     */
    fun onDragActionStarted() {
        makeOneShotVibration(musicEditorConfig.musicEditorVibrateActionDurationMs)
    }

    /**
     * The start position is captured before the async start, so resetVoiceRecording can seek back
     * to it.
     */
    private fun startVoiceRecordingInternal() {
        startVoiceRecordPosition = (playerPositionMsData.value ?: 0).toLong()
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            beginVoiceRecording()
        }
    }

    private fun isVoiceRecordingInProgress(): Boolean = voiceRecorder.isRecordingInProgress

    /**
     * After the recording finishes on IO, a present record is turned into an effect with wave
     * data. That effect is then updated and selected on the main thread.
     */
    private fun stopVoiceRecordingInternal() {
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            finishVoiceRecording()
            voiceRecord?.also { vr ->
                val newMusicEffect = getMusicEffectWithWaveData(vr.toMusicEffect())

                withContext(CoroutineDispatcherProvider.main) {
                    updateEffect(newMusicEffect)
                    selectEffect(newMusicEffect)
                }
            }
        }
    }

    /**
     * Removes the recording's effect from the player, deletes its file and seeks back to where
     * recording began. The state is posted, so observers see START_VOICE_RECORDING after this
     * returns.
     */
    fun resetVoiceRecording() {
        voiceRecord?.also {
            playerManager.removeMusicEffectById(it.id)
        }
        clearVoiceRecordingFiles()

        playerManager.seekTo(startVoiceRecordPosition.toInt(), false, false)

        _viewState.postValue(START_VOICE_RECORDING)
    }

    /**
     * Deletes any recording file, releases the recorder and posts a return to EDIT_MUSIC.
     */
    private fun cancelVoiceRecording() {
        clearVoiceRecordingFiles()
        releaseVoiceRecorder()

        _viewState.postValue(EDIT_MUSIC)
    }

    /**
     * On a recorder failure, a VoiceRecordingError event is posted, the exception is passed to
     * handleVoiceRecordingException, and the recording is cancelled.
     */
    private val voiceRecordingErrorListener = object : VoiceRecorderErrorListener {

        override fun onError(e: Throwable) {
            baseEffectError.postValue(Event(MusicEffectError.VoiceRecordingError))
            handleVoiceRecordingException(e)
            cancelVoiceRecording()
        }
    }

    /**
     * The recorder is prepared with the error listener before the state switches, and only when
     * availableToAddEffect allows it.
     */
    fun handleOpenVoiceRecording() {
        if (availableToAddEffect()) {
            voiceRecorder.prepare(voiceRecordingErrorListener)
            setViewState(START_VOICE_RECORDING)
        }
    }

    /**
     * Reports a change if the video volume moved, if the number of effects differs, or if any
     * effect differs from the snapshot entry at the same position. Reordering the same effects
     * therefore counts as a change.
     */
    fun containsChanges(): Boolean {
        var containsChanges = false
        containsChanges = containsChanges or isVideoVolumeWasChanged()
        if (currentEffects.size != lastMusicEffects.size) {
            containsChanges = true
        } else {
            currentEffects.asSequence().zip(lastMusicEffects.asSequence())
                .forEach { entry ->
                    val effectsAreNotEqual = entry.first.notEqual(entry.second)
                    containsChanges = containsChanges or effectsAreNotEqual
                }
        }

        return containsChanges
    }

    /**
     * Only the repository is reset. The working list and the player keep their current effects.
     */
    fun resetMusicEffectChanges() {
        effectsRepository.musicEffects = lastMusicEffects
    }

    /**
     * The record is cleared even when deleting its file fails.
     */
    private fun clearVoiceRecordingFiles() {
        voiceRecord?.also {
            deleteVoiceRecordFile(it)
        }
        voiceRecord = null
    }

    private fun isVoiceRecordExist(): Boolean {
        return voiceRecord != null
    }

    /**
     * Only RuntimeException is caught, for example a SecurityException. File.delete reports other
     * failures by returning false, which is ignored here.
     */
    private fun deleteVoiceRecordFile(voiceRecord: VoiceRecord) {
        try {
            val file = File(voiceRecord.voiceRecordingFilepath)
            file.delete()
        } catch (e: RuntimeException) {
            baseEffectError.setValue(Event(MusicEffectError.SourceFileError))

            Log.w(TAG, e)
            throwIfDebug(e, "Deleting the output file caused an exception")
        }
    }

    /**
     * Editing music or video volume uses FAST seeking. Both recording states use ACCURATE.
     */
    private fun setSeekStrategy(mode: MusicEditorViewState) {
        val seekStrategy = when (mode) {
            EDIT_MUSIC, EDIT_VIDEO_VOLUME -> PlayerSeekStrategy.FAST
            START_VOICE_RECORDING, STOP_VOICE_RECORDING -> ACCURATE
        }
        playerManager.setSeekStrategy(seekStrategy)
    }

    /**
     * The first branch matching the exception's type supplies the debug message. Any other
     * throwable gets the buffering message.
     */
    private fun handleVoiceRecordingException(exception: Throwable) {
        when (exception) {
            is IllegalArgumentException -> {
                throwIfDebug(
                    exception,
                    "Set null or wrong AudioAttributes in AudioRecord or set null or wrong AudioFormat in AudioRecord or set wrong  audio source in AudioRecord or set invalid buffer size in AudioRecord or session ID in AudioRecord or unsupported channel configuration in AudioRecord or unsupported deprecated configuration in AudioRecord or set invalid audio source in AudioRecord or set invalid sample rate in AudioRecord or Unsupported sample encoding (Should be ENCODING_PCM_8BIT, ENCODING_PCM_16BIT, or ENCODING_PCM_FLOAT) or no valid capture preset in AudioAttributes argument in AudioRecord"
                )
            }

            is UnsupportedOperationException -> {
                throwIfDebug(exception, "Parameters set on the AudioRecord.Builder is incompatible, or they are not supported by the device, or the device was not available.")
            }

            is IllegalStateException -> {
                throwIfDebug(exception, "startRecording() called on an uninitialized AudioRecord or stop() called on an uninitialized AudioRecord.")
            }

            is RemoteException -> {
                throwIfDebug(exception, "Error talking to AudioService when handling full submix volume.")
            }

            is IOException -> {
                throwIfDebug(exception, "Error occurs when AudioRecord tried to get active microphones.")
            }

            else -> {
                throwIfDebug(exception, "Error occurs while buffering audio data.")
            }
        }
    }

    /**
     * With existing titles "vr-01" and "vr-03", the highest is "vr-03". Removing the prefix gives
     * 3, which becomes 4 and then "vr-04". Effects whose source path is null or lacks containsStr
     * are ignored.
     */
    internal fun generateVoiceRecordTitle(
        maskString: String,
        namePrefix: String,
        containsStr: String,
    ): String {
        val existsVoiceEffects = currentEffects.filter {
            val fileName = it.sourceUri.path
            if (fileName == null) {
                false
            } else {
                fileName.contains(containsStr)
            }
        }
        val maxTitle: EditorMusicEffect? = existsVoiceEffects.maxByOrNull { it.sourceTitle }
        val lastNumber = maxTitle?.sourceTitle?.removePrefix(namePrefix)?.toInt()?.inc()
            ?: VOICE_TRACK_TITLE_INITIAL_NUMBER

        val newTitle = maskString.format(lastNumber)
        return "$namePrefix$newTitle"
    }

    /**
     * Exposes the handler's equalizer list for the UI.
     */
    val equalizerEffectData: LiveData<List<EqualizerEffectData>> =
        equalizerEffectsHandler.equalizerEffectData

    internal var lastAddedMusicEffect: EditorMusicEffect? = null
    private var applyEqualizerEffectJob: Job? = null

    /**
     * Tapping an unchecked effect applies that effect. Tapping the checked one applies null, which
     * removes the equalizer. Nothing happens without a selected track. A provider that is missing
     * or not an IEqualizerEffect also yields null.
     */
    fun handleCheckedEqualizerEffect(checkableEffect: CheckableEffect) {
        val track = selectedEffect.value ?: return
        val newEqualizer = when {
            // If the effect is not checked - the user can apply the new equalizer effect
            !checkableEffect.checked -> checkableEffect.effect.provider?.provide() as? IEqualizerEffect?
            // Otherwise - not equalizer effect if the user clicked on the checked equalizer effect
            else -> null
        }
        equalizerEffectsHandler.onStartApplyingEffect(newEqualizer)
        applyEqualizerEffect(track, newEqualizer)
    }

    fun cancelApplyingEqualizerEffect() {
        applyEqualizerEffectJob?.cancel()
    }

    /**
     * Any earlier job is cancelled first, so only the latest request runs. The handler receives
     * the new setting only if the body completes; a processor cancellation is swallowed, so
     * nothing is posted.
     */
    internal fun applyEqualizerEffect(
        track: EditorMusicEffect,
        equalizerEffect: IEqualizerEffect?,
    ) {
        cancelApplyingEqualizerEffect()
        applyEqualizerEffectJob = viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            try {
                applyEqualizerEffectBody(track, equalizerEffect)
                withContext(CoroutineDispatcherProvider.main) {
                    equalizerEffectsHandler.postEffects(equalizerEffect)
                }
            } catch (e: BaseMusicProcessor.MusicProcessorCanceledThrowable) {
                // Job cancelled
            }
        }
    }

    /**
     * The state is posted rather than set, so the switch reaches observers asynchronously.
     */
    fun resumeToEditMusic() {
        _viewState.postValue(EDIT_MUSIC)
    }
}
