/*
 * Drives a video timeline editor generic over a timed effect type, whose subclasses supply
 * selection, index layout, file-deletion and add-error rules. It prepares and controls playback
 * through a PlayerManager and receives its callbacks as a PlayerMessageConsumer, while a
 * ThumbCollectorThread reports thumbnail metadata and bitmaps back through a
 * VideoThumbsMessageHandler. Effect list, selection, play state and position are held in LiveData,
 * and every list change goes through setEffectListInternal, which re-posts the position so the
 * timeline redraws. Seek requests and add-availability checks go through broadcast channels
 * collected in init. prepare is expected before playback, and release or onCleared shut down the
 * thumbnail thread.
 */
package com.fenriro.android.sdk.ve.timeline

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.ParcelUuid
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.util.Size
import android.view.SurfaceHolder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.fenriro.android.sdk.ve.timeline.domain.EffectError
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.core.gl.GlViewPortSize
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.player.MusicEffect
import com.fenriro.sdk.ve.player.PlaybackError
import com.fenriro.sdk.ve.player.PlaybackErrorListener
import com.fenriro.sdk.ve.player.PlayerManager
import com.fenriro.sdk.ve.player.PlayerManagerException
import com.fenriro.sdk.ve.player.PlayerMessageConsumer
import com.fenriro.sdk.ve.player.PlayerScaleType
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ThumbParams
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ThumbVideoRequestParams
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ThumbnailResult
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageConsumer
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageHandler
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.effects.TimedEffect
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView
import java.util.SortedSet
import kotlin.math.abs
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn

abstract class TimelineBaseViewModel<T : TimedEffect>(
    private val context: Context,
    val playerManager: PlayerManager,
    protected val maskRenderFactory: IMaskRendererFactory,
    val effectsRepository: EffectsRepository,
    protected val sessionHelper: EditorSessionHelper,
    private val mediaSizeResolver: MediaSizeResolver,
    private val vibrator: Vibrator,
    val timelineDurationFormatter: DurationFormatter,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val playerScaleType: PlayerScaleType
) : EditorBaseViewModel(), PlayerMessageConsumer, VideoThumbsMessageConsumer {
    /**
     * Called only from setEffectListInternal, and only when updateTimelineCount reports excess
     * lines, with the count of excess lines at the top; its result replaces the posted list.
     */
    protected abstract fun updateEffectsIndexes(topOffset: Int, effects: List<T>): List<T>
    /**
     * Checked by deleteEffect before the effect leaves the list; when true, deleteEffectFile
     * removes the matching session files.
     */
    abstract fun shouldDeleteEffectFile(effect: T): Boolean
    abstract fun selectEffect(effect: T)
    /**
     * A null result means an effect may be added; both availableToAddEffect and the availability
     * collector in init rely on that.
     */
    abstract fun getPossibleAddEffectError(): EffectError?
    abstract val timelineCount: Int

    /**
     * Only one thumbnail thread handle is kept; requestThumbs and release shut the previous one
     * down before it is replaced or dropped.
     */
    private var thumbsCollectorHandler: ThumbCollectorHandler? = null

    /**
     * Set only from thumbnail metadata, converted from microseconds. Until that metadata arrives
     * it stays 0, so handlePositionUpdate and setPlayState treat any position as the end.
     */
    var totalDurationMs: Long = 0L
        protected set

    // region LiveData
    val playerPositionMsData = MutableLiveData(0)
    private val _thumbsMetaData = MutableLiveData<Event<ResultVideoThumbsMeta>>()
    private val _viewportSizeData = MutableLiveData<GlViewPortSize>()
    private val thumbsMessageHandler = VideoThumbsMessageHandler(this)
    /**
     * With no replay and one extra slot, a bitmap emitted while nothing collects is dropped, and a
     * second emit waits while a slow collector still holds the first.
     */
    private val _indexedThumbBitmapFlow =
        MutableSharedFlow<ThumbnailResult>(replay = 0, extraBufferCapacity = 1)
    private val _playState = MutableLiveData(false)
    private val _effectListData = MutableLiveData<List<T>>(emptyList())
    private val _selectedEffect = MutableLiveData<T?>(null)
    val baseEffectError = MutableLiveData<Event<EffectError>>()
    private val _addEffectActionAvailable = MutableLiveData(false)
    /**
     * Used as a signal only: offer never suspends, and the collectLatest in init drops a check
     * still running when a newer signal comes.
     */
    protected val updateAddActionAvailabilityChannel = BroadcastChannel<Unit>(1)
    /**
     * Seek positions from setVideoPosition pass through here to the throttling collector in init,
     * not straight to the player.
     */
    private val sendSeekPositionChannel = BroadcastChannel<Int>(1)

    private val _playbackError = MutableLiveData<Event<String>>()
    val playbackError: LiveData<Event<String>>
        get() = _playbackError

    /**
     * Uses postValue because the listener may be called off the main thread; the shown text is a
     * fixed resource string, not the error details.
     */
    private val playbackErrorListener = object : PlaybackErrorListener {
        override fun onError(e: PlaybackError) {
            Log.e(TAG, "Playback error: $e")
            _playbackError.postValue(Event(context.getString(R.string.err_playback)))
        }
    }

    // endregion
    val thumbsMetaData: LiveData<Event<ResultVideoThumbsMeta>> = _thumbsMetaData
    val viewportSizeData: LiveData<GlViewPortSize> = _viewportSizeData
    val indexedThumbBitmapFlow: SharedFlow<ThumbnailResult> = _indexedThumbBitmapFlow
    val playState: LiveData<Boolean> = _playState
    val effectListData: LiveData<List<T>> = _effectListData
    val selectedEffect: LiveData<T?> = _selectedEffect
    val effectError: LiveData<Event<EffectError>> = baseEffectError
    /**
     * Each read builds a new distinctUntilChanged LiveData, so an observer should keep the
     * instance it got instead of reading this again.
     */
    val addEffectActionAvailable: LiveData<Boolean>
        get() = Transformations.distinctUntilChanged(_addEffectActionAvailable)

    val currentEffects: List<T>
        get() = effectListData.value ?: emptyList()
    protected val currentSelectedEffect: T?
        get() = _selectedEffect.value

    /**
     * Subclasses override to add their own state refresh; the base only asks for the
     * add-availability check.
     */
    open fun onStateChanged() {
        updateAddActionAvailability()
    }

    /**
     * Stops the thumbnail thread when the scope ends, even if release was never called.
     */
    override fun onCleared() {
        super.onCleared()
        stopVideoThumbsThread()
    }

    override fun handleFrameBitmap(bitmap: Bitmap, framePosition: Int) {
        // do nothing
    }

    /**
     * Reaching the total duration pauses playback, and each update also re-checks whether an
     * effect can be added here.
     */
    override fun handlePositionUpdate(positionMs: Int) {
        playerPositionMsData.value = positionMs
        if (positionMs >= totalDurationMs) {
            setPlayState(false)
        }
        updateAddActionAvailability()
    }

    override fun handlePlayerStoppedAtPosition(position: Int) {
        // do nothing
    }

    override fun handleVisualEffectNotAdded() {
        // do nothing
    }

    override fun handleTimeEffectNotAdded() {
        // do nothing
    }

    override fun handleEffectsUpdate(effects: Effects) {
        effectsRepository.effects = effects
    }

    override fun handleTotalDuration(totalDurationMs: Int) {
        // do nothing
    }

    /**
     * Assigning the same list again wakes observers, so effects are laid out again for the new
     * viewport.
     */
    override fun handleViewportChanged(viewport: GlViewPortSize) {
        _viewportSizeData.value = viewport

        // Re-post the current list so that observers redraw the effects
        _effectListData.value = effectListData.value
    }

    /**
     * Duration is stored before onStateChanged runs, so subclass checks there already see the new
     * total.
     */
    override fun handleVideoThumbsMeta(meta: ResultVideoThumbsMeta) {
        totalDurationMs = CoreTimeUtils.micro2milli(meta.totalDurationMicroSec)
        _thumbsMetaData.value = Event(meta)
        onStateChanged()
    }

    /**
     * Emitting in a coroutine keeps the thumbnail handler from waiting on a busy collector.
     */
    override fun handleIndexedThumbBitmap(data: ThumbnailResult) {
        viewModelScope.launch(Dispatchers.IO) {
            _indexedThumbBitmapFlow.emit(data)
        }
    }

    /**
     * If the player throws PlayerManagerException, the failure is only logged and volume and
     * effects are not sent; the scale type is set either way.
     */
    open fun prepare() {
        try {
            playerManager.prepare(
                this,
                maskRenderFactory,
                canDrawObjectEffects(),
                preferredVideoSize,
                playbackErrorListener
            )
            playerManager.sendVideoVolume(effectsRepository.videoVolume)
            setEffects(effectsRepository.effects, effectsRepository.musicEffects)
        } catch (e: PlayerManagerException) {
            Log.w(TAG, "Player initialization", e)
        }

        playerManager.setScaleType(playerScaleType)
    }

    fun setPlayerSurfaceHolder(surfaceHolder: SurfaceHolder) {
        playerManager.setSurfaceHolder(surfaceHolder)
    }

    fun clearPlayerSurfaceHolder(surfaceHolder: SurfaceHolder) {
        playerManager.clearSurfaceHolder(surfaceHolder)
    }

    open fun stop() {
        setPlayState(false)
    }

    /**
     * Restarts the player first, then marks the state as playing; setPlayState does nothing if it
     * was already playing.
     */
    fun restartPlayback() {
        playerManager.restartVideo()
        setPlayState(true)
    }

    fun release() {
        playerManager.release()
        removeEffectSelection()
        stopVideoThumbsThread()
    }

    private fun setEffects(effects: Effects, musicEffects: List<MusicEffect>) {
        playerManager.putTypedEffects(effects.toList())
        setMusicEffects(musicEffects)
    }

    protected open fun setMusicEffects(musicEffects: List<MusicEffect>) {
        playerManager.setMusicEffects(musicEffects)
    }

    fun setVideoRanges(videoRecordRanges: List<VideoRecordRange>) {
        playerManager.setVideoRanges(videoRecordRanges)
    }

    fun changePlayState() {
        playState.value?.let {
            setPlayState(!it)
        }
    }

    /**
     * Returns true when no error exists; otherwise it posts the error as an event and returns
     * false.
     */
    fun availableToAddEffect(): Boolean {
        return getPossibleAddEffectError()?.also {
            baseEffectError.value = Event(it)
        } == null
    }

    /**
     * Any running collector is shut down first; each screen of thumbnails stands for
     * TIMELINE_ONE_SCREEN_DURATION_MS and each video is requested for its playFromMs..playToMs
     * range.
     */
    fun requestThumbs(thumbParams: TimelineVideoContainerView.ThumbParams, videos: List<VideoRecordRange>) {
        stopVideoThumbsThread()

        val params = ThumbParams(
            thumbParams.imageWidth,
            thumbParams.imageHeight,
            thumbParams.numImagesPerScreen,
            TIMELINE_ONE_SCREEN_DURATION_MS
        )

        val requestVideos = videos.map { video ->
            ThumbVideoRequestParams(
                video.mediaId,
                video.sourceUri,
                video.playFromMs..video.playToMs,
                video.rotation
            )
        }

        thumbsCollectorHandler = ThumbCollectorThread(
            context,
            params,
            requestVideos,
            thumbsMessageHandler
        ).startAndGetHandler()

        thumbsCollectorHandler?.sendCollectAll()
    }

    /**
     * Play state changes at once, but the seek itself is sent through the channel, so the player
     * moves only when the collector accepts it.
     */
    fun setVideoPosition(positionMs: Int, pauseVideo: Boolean, fromUser: Boolean) {
        setPlayState(!pauseVideo)
        viewModelScope.launch(Dispatchers.Default) {
            sendSeekPositionChannel.send(positionMs)
        }
    }

    /**
     * Returning early on an unchanged state avoids repeated player calls. Starting playback clears
     * the selection, and restarts from the beginning if the position is at or past the end;
     * otherwise it seeks to the current position and plays.
     */
    fun setPlayState(playing: Boolean) {
        if (playState.value == playing) return

        _playState.value = playing
        if (playing) {
            removeEffectSelection()
            val currentPosition = playerPositionMsData.value ?: 0
            if (currentPosition >= totalDurationMs) {
                playerManager.restartVideo()
            } else {
                playerManager.seekTo(currentPosition, true, true)
                playerManager.playVideo(false)
            }
        } else {
            playerManager.pauseVideo()
        }
    }

    /**
     * When excess timeline lines exist, indexes are shifted before posting, then state is
     * refreshed and the position re-posted so the timeline redraws.
     */
    protected fun setEffectListInternal(effects: List<T>, withNewTimeline: Boolean = false) {
        val excessLines = updateTimelineCount(effects, withNewTimeline)
        _effectListData.value = if (excessLines.count > 0) {
            updateEffectsIndexes(excessLines.top, effects)
        } else {
            effects
        }
        onStateChanged()

        // Enforce refresh timeline.
        notifyCurrentPosition()
    }

    /**
     * Returns zero excess lines unless a subclass reports lines to be trimmed.
     */
    protected open fun updateTimelineCount(effects: List<T>, withNewTimeline: Boolean): ExcessLines {
        // No excess lines by default
        return ExcessLines(0, 0)
    }

    /**
     * Always pauses; a null effect or the already selected one clears the selection, so tapping
     * the same effect again toggles it off.
     */
    fun changeEffectSelection(effect: T?) {
        setPlayState(false)
        if (effect == null || currentSelectedEffect == effect) {
            removeEffectSelection()
        } else {
            selectEffect(effect)
        }
    }

    /**
     * Replaces by uuid while keeping list order, and re-posts the list even when nothing matched.
     * A selected effect with the same uuid is selected again so the selection holds the new
     * object. Returns whether a match existed.
     */
    open fun updateEffect(effect: T): Boolean {
        var effectExists = false
        val newEffectList = currentEffects.map {
            if (it.uuid == effect.uuid) {
                effectExists = true
                effect
            } else {
                it
            }
        }
        setEffectListInternal(newEffectList, withNewTimeline = false)
        currentSelectedEffect?.apply {
            if (this.uuid == effect.uuid) {
                selectEffect(effect)
            }
        }
        notifyCurrentPosition()
        return effectExists
    }

    /**
     * Pauses before selecting so playback cannot clear the new selection.
     */
    protected fun setSelectedEffect(effect: T) {
        setPlayState(false)
        _selectedEffect.value = effect
    }

    /**
     * Does nothing when no effect is selected.
     */
    open fun deleteSelectedEffect() {
        val effect = currentSelectedEffect ?: return
        deleteEffect(effect)
        removeEffectSelection()
    }

    private fun removeEffectSelection() {
        _selectedEffect.value = null
    }

    /**
     * Files are removed before the list changes; the filter drops every entry that shares the
     * uuid.
     */
    fun deleteEffect(effect: T) {
        val originList = currentEffects

        if (shouldDeleteEffectFile(effect)) {
            deleteEffectFile(effect)
        }

        val newList = originList.filter { it.uuid != effect.uuid }
        setEffectListInternal(newList, withNewTimeline = false)
    }

    /**
     * Clears every session file whose name without extension is the effect's uuid string.
     */
    protected open fun deleteEffectFile(effect: TimedEffect) {
        val uuid = effect.uuid.toString()
        sessionHelper.clearFiles { it.nameWithoutExtension == uuid }
    }

    /**
     * A zero duration or a device without a vibrator skips vibration; from Android Q it uses a
     * one-shot effect at default amplitude.
     */
    protected fun makeOneShotVibration(durationMs: Long) {
        if (durationMs == 0L) return
        if (!vibrator.hasVibrator()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            vibrator.vibrate(VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(durationMs)
        }
    }

    /**
     * Returns sorted set with available timeline indices.
     *
     * @param currentMusicEffects list of music effects.
     * @param startPositionMs start position.
     * @param minDurationMs required duration.
     * @return sorted set.
     */
    protected fun getAvailableTimelineIndices(
        currentMusicEffects: List<T>,
        startPositionMs: Long,
        minDurationMs: Long
    ): SortedSet<Int> {
        // All effects that occupy the desired position on the timeline
        val effectsAtCurrentPosition = currentMusicEffects.filter { effect ->
            val effectStartTime = effect.startOnTimelineMs - minDurationMs
            // The interval's start is moved back by minDurationMs, since a new effect of that
            // length starting just before an existing one would overlap it. Example: start 5000,
            // duration 2000, min 1000 gives 4000..7000, so 4500 is blocked and 3900 is free.
            val effectEndTime = effect.startOnTimelineMs + effect.effectDurationMs
            val intervalContainedStartPosition = startPositionMs in effectStartTime..effectEndTime
            intervalContainedStartPosition
        }
        val occupiedTimelineIndices =
            effectsAtCurrentPosition.map { effect -> effect.timelineIndex }.toSet()
        // Indices from 0 until timelineCount minus the blocked ones, sorted ascending.
        return (0 until timelineCount).toSet().minus(occupiedTimelineIndices).toSortedSet()
    }

    open fun calculateTimelineIndex(
        currentMusicEffects: List<T>,
        startPositionMs: Long,
        minDurationMs: Long
    ): Int? {
        val availableTimelineIndices =
            getAvailableTimelineIndices(currentMusicEffects, startPositionMs, minDurationMs)

        // Finds the start of the nearest following effect on each timeline index
        val distances = availableTimelineIndices.map { timelineIndex ->
            val startPositions = currentMusicEffects.filter { effect ->
                effect.timelineIndex == timelineIndex && effect.startOnTimelineMs > startPositionMs
            }.minByOrNull { effect -> effect.startOnTimelineMs }?.startOnTimelineMs
                ?: Long.MAX_VALUE
            timelineIndex to startPositions
        }

        return distances.maxByOrNull { it.second }?.first ?: null
    }

    fun calculateEffectDurationMs(
        timelineIndex: Int,
        startPositionMs: Long,
        totalDurationMs: Long
    ): Long {
        // The selected effect is left out so it does not limit its own length while it is being
        // placed.
        val selectedEffectUuid = selectedEffect.value?.uuid
        // Length runs up to the next effect on that line, capped at totalDurationMs. Example:
        // start 2000, next at 5000, total 10000 gives 3000. Without a later effect the total is
        // returned, and one starting at exactly startPositionMs gives 0.
        return currentEffects.filter { effect ->
            effect.uuid != selectedEffectUuid &&
                    effect.timelineIndex == timelineIndex &&
                    effect.startOnTimelineMs >= startPositionMs
        }.minByOrNull { effect -> effect.startOnTimelineMs }?.startOnTimelineMs
            ?.let { stopVideoPositionMs ->
                min(stopVideoPositionMs - startPositionMs, totalDurationMs)
            } ?: totalDurationMs
    }

    /**
     * Passed to playerManager.prepare; subclasses that draw object effects return true.
     */
    protected open fun canDrawObjectEffects(): Boolean {
        return false
    }

    /**
     * Only logs the throwable with the text; nothing is thrown here.
     */
    protected fun throwIfDebug(throwable: Throwable, text: String = "") {
        Log.e(TAG, text, throwable)
    }

    /**
     * Computed anew on each read, using the session aspect ratio or AspectRatio.DEFAULT when no
     * aspect settings exist.
     */
    val preferredVideoSize: Size
        get() {
            val optimalVideoSize = mediaResolutionProvider.provideOptimalEditorVideoSize()
            val aspectRatio = sessionHelper.aspectSettings?.aspectRatio ?: AspectRatio.DEFAULT

            return mediaSizeResolver.resolve(optimalVideoSize).provideForAspect(aspectRatio)
        }

    /**
     * Reassigning the current value makes observers redraw without moving the position.
     */
    protected fun notifyCurrentPosition() {
        playerPositionMsData.value = playerPositionMsData.value
    }

    /**
     * Returns the first effect with that uuid, or null.
     */
    protected fun findEffectByUuid(uuid: ParcelUuid): T? {
        val effects = currentEffects
        effects.find { it.uuid == uuid }?.run {
            return this
        }
        return null
    }

    // region PRIVATE
    private fun stopVideoThumbsThread() {
        thumbsCollectorHandler?.apply { sendShutdown() }
        thumbsCollectorHandler = null
    }

    private fun updateAddActionAvailability() {
        updateAddActionAvailabilityChannel.offer(Unit)
    }
    // endregion

    data class ExcessLines(val top: Int, val bottom: Int) {
        /**
         * Total number of excess lines, top and bottom together.
         */
        val count: Int = top + bottom
    }

    companion object {
        private const val TAG = "TimelineBaseViewModel"

        // One screen equivalent to 10 sec of videos.
        const val TIMELINE_ONE_SCREEN_DURATION_MS = 10_000L

        // Minimal position change in milliseconds that triggers a seek.
        const val MS_PER_FRAME = 33
    }

    init {
        viewModelScope.launch {
            var previousSeekPosition = -1
            sendSeekPositionChannel.asFlow().flowOn(Dispatchers.Default).collect {
                // State is refreshed for every request, including ones that are too close to seek.
                onStateChanged()
                // Seeks only when the move is at least MS_PER_FRAME from the last accepted one.
                // Example: last 1000, then 1020 is skipped and 1040 seeks.
                if (abs(it - previousSeekPosition) >= MS_PER_FRAME) {
                    playerManager.seekTo(it, true, false)
                    previousSeekPosition = it
                    playerPositionMsData.postValue(it)
                }
            }
        }
        viewModelScope.launch {
            updateAddActionAvailabilityChannel.asFlow().flowOn(Dispatchers.Default)
                .collectLatest {
                    // Runs the subclass check and posts true only when it reports no error.
                    _addEffectActionAvailable.postValue(getPossibleAddEffectError() == null)
                }
        }
    }
}
