/*
 * Drives a multi-clip video trimming screen. It holds the ordered list of video ranges as LiveData
 * and mirrors every edit (add, delete, split, rotate, reorder, trim) to a background player thread
 * through trimmerPlayerHandler. Each change is also saved with a cancellable IO job. Two thumbnail
 * collector threads feed the timeline and the single-clip trimmer, and each is asked only for a
 * window of source time around the current position. An optional audio track plays only over
 * ranges recorded into camera storage and is re-seeked to match the player position. The screen
 * mode lives in stateData and changes only through setState; setup must run before editing, and
 * prepareAndTrim ends the flow by saving the session directly or by re-encoding high-resolution
 * sources on a worker thread.
 */
package com.fenriro.sdk.veui.ui.trimmer

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.ParcelUuid
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.util.Range
import android.util.Size
import android.view.SurfaceHolder
import androidx.core.net.toFile
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.HardwareClass
import com.fenriro.sdk.core.HardwareClassProvider
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.VideoResolution
import com.fenriro.sdk.core.data.AudioPlayer
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.FileMetadataRetriever
import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.data.SessionSerializer
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.domain.ProvideMediaContentContract
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.core.media.MediaFileNameHelper
import com.fenriro.sdk.core.media.MediaType
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.ve.VETaskException
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.ve.data.aspect.AspectsProvider
import com.fenriro.sdk.ve.domain.TrimRule
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.calculateDuration
import com.fenriro.sdk.ve.domain.toDurationList
import com.fenriro.sdk.ve.media.VideoDecoderFactory
import com.fenriro.sdk.ve.player.PlaybackError
import com.fenriro.sdk.ve.player.PlaybackErrorListener
import com.fenriro.sdk.ve.player.PlayerStateChangedConsumer
import com.fenriro.sdk.ve.player.PlayerStateChangedHandler
import com.fenriro.sdk.ve.player.TrimPlayerHandler
import com.fenriro.sdk.ve.player.TrimPlayerThread
import com.fenriro.sdk.ve.processing.TrimmerTask
import com.fenriro.sdk.ve.thumbs.ThumbCollectorHandler
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ThumbParams
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ThumbVideoRequestParams
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ThumbnailResult
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageConsumer
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageHandler
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.EditorAspectSettings
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.InvalidTrimmerDurationException
import com.fenriro.sdk.veui.data.NoSpaceLeftException
import com.fenriro.sdk.veui.data.StoppedTrimmerTaskException
import com.fenriro.sdk.veui.domain.TrimmerAction
import com.fenriro.sdk.veui.domain.TrimmerParams
import com.fenriro.sdk.veui.session.VideoTrimmerSessionProvider
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.PlayState
import com.fenriro.sdk.veui.ui.widget.TrimmerView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoContainerView
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class VideoTrimmerViewModel(
    @SuppressLint("StaticFieldLeak") internal val context: Context,
    private val videoDecoderFactory: VideoDecoderFactory,
    internal val editorSessionHelper: EditorSessionHelper,
    private val draftManager: DraftManager,
    val editorConfig: EditorConfig,
    private val mediaSizeResolver: MediaSizeResolver,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val mediaContentProvider: ContentFeatureProvider<List<Uri>, Fragment>,
    private val audioPlayer: AudioPlayer,
    internal val videoValidator: MediaDataGalleryValidator,
    val confirmationDialogProvider: ConfirmationDialogProvider,
    private val aspectsProvider: AspectsProvider,
    private val hardwareClassProvider: HardwareClassProvider,
    private val vibrator: Vibrator,
    val timelineDurationFormatter: DurationFormatter,
    private val sessionSerializer: SessionSerializer,
    private val sessionProvider: VideoTrimmerSessionProvider
) : EditorBaseViewModel(), PlayerStateChangedConsumer {

    /**
     * Limits built from editorConfig. The max and min totals bound the whole result in
     * prepareAndTrim, with a tolerance added. The per-item minimum is reported to the trimmer view
     * in microseconds.
     */
    val trimRule = TrimRule(
        maxVideoDurationMs = editorConfig.maxTotalVideoDurationMs,
        minVideoDurationMs = editorConfig.minTotalVideoDurationMs,
        minItemDurationMs = editorConfig.trimmerMinSourceVideoDurationMs
    )
    /**
     * Built with this object as consumer, so the player thread's position and window callbacks
     * arrive in handlePlayerPositionChanged and handlePlayerWindowChanged.
     */
    private val playerPositionHandler = PlayerStateChangedHandler(this)
    /**
     * Becomes true only at the end of setup; isInitialState reports its negation.
     */
    private var isReady = false
    /**
     * Non-null only while a high-resolution re-encode started by trimVideo is running or has not
     * yet been cleared by stopTrimmerThread.
     */
    private var trimmerThread: TrimmerThread? = null
    /**
     * Passed unchanged to saveTrimmerSession on every save.
     */
    internal var predefined = false
    /**
     * Holds the last launched save so that the next serializeVideoRanges call can cancel it,
     * leaving only the newest list to be written.
     */
    private var serializeVideosJob: Job? = null

    /**
     * Baseline for hasChanges. It holds deep copies of the ranges given to setup, so later
     * in-place edits to range objects cannot alter it.
     */
    private var initialVideoList: List<VideoRecordRange> = emptyList()
    /**
     * Committed snapshot of the range being trimmed, a copy taken when trim mode opens. It is
     * written back only by applySingleTrimmerRangeChanges and is null outside trim mode.
     */
    private var activeVideoRecordRange: VideoRecordRange? = null
    /**
     * Working copy edited by the trim handles. Its non-null value is also what
     * currentVideoRecordRange and the audio logic treat as "in trim mode".
     */
    private var tempVideoRecordRange: VideoRecordRange? = null
    /**
     * Audio track handed over by setup. It is returned with every successful result even if its
     * duration could not be read.
     */
    private var audioTrackData: TrackData? = null

    /**
     * Decides by substring: a range counts as camera-recorded when its source URI text contains
     * the camera storage path.
     */
    private fun isFromCamera(videoRecordRange: VideoRecordRange): Boolean {
        return videoRecordRange.sourceUri.toString()
            .contains(editorSessionHelper.cameraStorage.path)
    }

    /**
     * Must be called before requestMediaContent or handleMediaData so the content provider knows
     * its host fragment.
     */
    fun onCreate(hostFragment: WeakReference<Fragment>) {
        mediaContentProvider.init(hostFragment)
    }

    /**
     * The order of steps matters. The ranges are published first, because serializing, aspect
     * selection, render size and the player all read currentVideoRecordRanges. The player is
     * created before the position and duration are pushed, and isReady is set last.
     */
    fun setup(
        surfaceHolder: SurfaceHolder,
        videoRanges: List<VideoRecordRange>,
        predefined: Boolean,
        trackData: TrackData?,
        sessionWasRestored: Boolean
    ) {
        // A restored session gets an empty baseline, so hasChanges reports true as soon as any
        // range exists. A fresh session copies each range.
        initialVideoList = if (sessionWasRestored) emptyList() else videoRanges.map { it.copy() }
        _videoRecordRangesData.value = videoRanges
        _timelineSelectedRangeData.value = videoRanges.firstOrNull()
        this.predefined = predefined
        if (!sessionWasRestored) {
            serializeVideoRanges()
        }
        // A restored session keeps the aspect already in the session; a fresh one starts from the
        // provider's default aspect.
        selectAspectSettings(
            aspect = if (sessionWasRestored) selectedAspect else aspectsProvider.provide().default
        )
        updateSelectedAspect()
        initPlayerHandler(surfaceHolder)
        notifyDurationSum()
        configureAudioPlayer(trackData)
        isReady = true
    }

    fun isInitialState(): Boolean {
        return isReady.not()
    }

    fun requestMediaContent(context: Context): ContentFeatureProvider.Result<List<Uri>>? {
        // Remaining slots for the gallery picker. For example, maxMediaSources 10 with 3 ranges
        // loaded allows 7 more videos.
        val limit = editorConfig.maxMediaSources - (_videoRecordRangesData.value?.size ?: 0)
        val bundle = ProvideMediaContentContract.createBundle(
            mode = OpenGalleryMode.ADD_TO_TRIMMER,
            types = listOf(MediaType.Video),
            maxCount = limit,
            supportedFormats = SupportedMediaResourceType.VIDEO.supportedFormats
        )
        return mediaContentProvider.requestContent(context, bundle)
    }

    fun handleMediaData(hostFragment: WeakReference<Fragment>, intent: Intent, block: (List<Uri>) -> Unit) {
        mediaContentProvider.handleResult(hostFragment, intent, block)
    }

    /**
     * Compares the current list with the baseline using list equality, so the order, the count and
     * each element's equals all matter.
     */
    fun hasChanges(): Boolean {
        val currentList = currentVideoRecordRanges
        return currentList != initialVideoList
    }

    /**
     * Cancels the trim edit by pushing the committed snapshot's bounds back to the player and the
     * temp range, then returns to preview. It throws when no range is being trimmed.
     */
    fun discardSingleTrimmerChanges() {
        val videoRecordRange = activeVideoRecordRange ?: error("Video record range must exist!")
        updateTrimVideoRange(
            range = Range(videoRecordRange.playFromMs, videoRecordRange.playToMs),
            pos = videoRecordRange.playFromMs,
            stopPlayback = !isPlaying()
        )
        setState(State.Preview)
    }

    fun isTrimmerInProgress(): Boolean {
        // Reads the latest result event without consuming it; Progress is what prepareAndTrim
        // publishes while work is pending.
        return resultData.value?.peekContent() == TrimmerResult.Progress
    }

    /**
     * Called with new handle positions from the trimmer view. It does nothing outside trim mode.
     * Otherwise it updates the working copy only, leaving activeVideoRecordRange intact until the
     * edit is applied.
     */
    fun updateTrimVideoRange(
        range: Range<Long>,
        pos: Long,
        stopPlayback: Boolean
    ) {
        val videoRecordRange = activeVideoRecordRange ?: return

        tempVideoRecordRange = tempVideoRecordRange?.copy(
            playFromMs = range.lower,
            playToMs = range.upper
        )
        trimmerPlayerHandler?.sendTrimRange(range, pos, stopPlayback, videoRecordRange)
        if (stopPlayback) {
            pauseVideo()
        }
        // The thumbnail window follows pos, so dragging a handle loads thumbs around the new
        // handle position.
        loadTrimmerThumbnails(pos)
        notifyDurationSum()
    }

    internal fun addVideoRecordRanges(newVideoRecordRanges: List<VideoRecordRange>) {
        val videoRecordRanges = currentVideoRecordRanges.toMutableList()
        // New clips go right after the clip in the current player window, or at the end when there
        // is no window. For example, with [A, B, C] and window 1, the new clips land at index 2,
        // after B.
        val index = playerWindowData.value?.peekContent()?.takeIf { it >= 0 }
            ?: videoRecordRanges.lastIndex
        videoRecordRanges.addAll(index + 1, newVideoRecordRanges)
        _videoRecordRangesData.value = videoRecordRanges.toList()
        _timelineSelectedRangeData.value = newVideoRecordRanges.firstOrNull()
        // The player receives the whole new list instead of an insert, so its windows match the
        // new order.
        trimmerPlayerHandler?.sendReplaceVideoRecordRanges(videoRecordRanges)
        notifyDurationSum()
        serializeVideoRanges()
        updateSelectedAspect()
    }

    fun shouldShowAspects(): Boolean {
        // The aspect picker is worth showing only when there is more than one choice.
        return (aspectSettingsData.value?.size ?: 0) > 1
    }

    fun showAspects() {
        setState(State.Aspects)
    }

    fun hideAspects() {
        setState(State.Preview)
    }

    fun applySelectedAspect() {
        // Requires exactly one checked entry to be present; first throws NoSuchElementException
        // otherwise.
        val aspectSetting = aspectSettingsData.value.orEmpty().first { it.checked }.data
        sessionProvider.setAspectSettings(aspectSetting)
    }

    /**
     * Reselects the aspect stored in the session, undoing unapplied picks made on the aspects
     * screen.
     */
    fun restorePreviousAspect() {
        selectAspectSettings(selectedAspect)
    }

    fun showThumbs(range: VideoRecordRange) {
        setState(State.Thumbs(range))
    }

    fun hideThumbs() {
        setState(State.Preview)
    }

    /**
     * Commits the order edited on the thumbs screen. The checked thumb becomes the timeline
     * selection and playback jumps to its start.
     */
    fun applyRangesOrder() {
        val thumbsRangesData = _thumbsRangesData.value.orEmpty()
        _videoRecordRangesData.value = thumbsRangesData.map(CheckableData<VideoRecordRange>::data)
        _timelineSelectedRangeData.value = thumbsRangesData.firstOrNull { it.checked }?.data
        trimmerPlayerHandler?.sendReplaceVideoRecordRanges(currentVideoRecordRanges)
        _timelineSelectedRangeData.value?.seekToStartOfRange()
        serializeVideoRanges()
        updateSelectedAspect()
    }

    /**
     * Cancels reordering. Because swapVideo already sent each swap to the player, the committed
     * order has to be replayed to it here, and the thumbs list is rebuilt from the committed
     * ranges with nothing checked.
     */
    fun restorePreviousRangesOrder() {
        val thumbsRangesData = _thumbsRangesData.value.orEmpty()
        _timelineSelectedRangeData.value = thumbsRangesData.firstOrNull { it.checked }?.data
        _thumbsRangesData.value = currentVideoRecordRanges.map { CheckableData(data = it) }
        trimmerPlayerHandler?.sendReplaceVideoRecordRanges(currentVideoRecordRanges)
        _timelineSelectedRangeData.value?.seekToStartOfRange()
    }

    /**
     * Checks only the tapped thumb and returns whether the selection moved. It seeks to the
     * checked thumb's start even when the same thumb is tapped again.
     */
    fun thumbSelectVideo(index: Int): Boolean {
        val list = _thumbsRangesData.value.orEmpty()
        val newSelection = list.indexOfFirst(CheckableData<VideoRecordRange>::checked) != index
        if (newSelection) {
            _thumbsRangesData.value = list.mapIndexed { i, checkableData ->
                checkableData.copy(checked = i == index)
            }
        }
        seekToStartOfCheckedThumb()
        return newSelection
    }

    /**
     * The swap is applied both to the thumbs list and to the player at once, so preview order
     * matches what the user sees before the order is committed.
     */
    fun swapVideo(oldIndex: Int, newIndex: Int) {
        val list = _thumbsRangesData.value?.toMutableList() ?: ArrayList()
        Collections.swap(list, newIndex, oldIndex)
        _thumbsRangesData.value = list
        trimmerPlayerHandler?.sendSwapVideo(oldIndex, newIndex)
        seekToStartOfCheckedThumb()
    }

    fun isPreviewOpen(): Boolean {
        return stateData.value is State.Preview
    }

    fun isAspectsOpen(): Boolean {
        return stateData.value is State.Aspects
    }

    fun isThumbsOpen(): Boolean {
        return stateData.value is State.Thumbs
    }

    fun isTrimOpen(): Boolean {
        return stateData.value is State.Trimmer
    }

    fun onVideoRangeClicked(range: VideoRecordRange?) {
        // Tapping the already selected range (matched by mediaId) clears the selection; tapping
        // any other range selects it.
        _timelineSelectedRangeData.value = if (range?.mediaId == _timelineSelectedRangeData.value?.mediaId) {
            null
        } else {
            range
        }
        pauseVideo()
    }

    /**
     * Replaces the range that has the same mediaId. The save and the duration update run even when
     * no match exists.
     */
    fun updateRange(range: VideoRecordRange) {
        val index = currentVideoRecordRanges.indexOfFirst { it.mediaId == range.mediaId }
        if (index > -1) {
            updateVideoRecordRange(index, range)
        }
        serializeVideoRanges()
        notifyDurationSum()
    }

    fun onTimelineDragActionStarted() {
        pauseVideo()
        makeOneShotVibration(editorConfig.trimmerActionVibrationDurationMs)
    }

    /**
     * Refuses to remove the last remaining range and emits ActionError.DELETE instead.
     */
    private fun deleteVideo(index: Int) {
        val videoRecordRanges = currentVideoRecordRanges.toMutableList()
        if (videoRecordRanges.size <= 1) {
            _actionsError.value = Event(ActionError.DELETE)
            return
        }

        val playerPositionMs = playerPositionData.value ?: 0L
        // Keeps the playhead on the same content. If the position lies beyond the total of the
        // remaining ranges it is shifted back by the deleted range's length. For example,
        // durations [3000, 2000, 4000] with position 8000 and index 1 deleted give remaining 7000
        // < 8000, so the offset is 2000 and the new position is 6000.
        val offset = if (playerPositionMs <= (videoRecordRanges - videoRecordRanges[index]).toDurationList().sum()) {
            0L
        } else {
            videoRecordRanges[index].providePlaybackDurationMs()
        }
        videoRecordRanges.removeAt(index)

        _videoRecordRangesData.value = videoRecordRanges
        // Selection moves to the range that slid into the deleted slot, or to the new last range
        // when the last one was deleted.
        _timelineSelectedRangeData.value = videoRecordRanges[index.coerceAtMost(videoRecordRanges.lastIndex)]
        trimmerPlayerHandler?.sendDeleteVideo(index)
        setTimelinePosition((playerPositionMs - offset).coerceAtLeast(0L), pauseVideo = false)
        // Thumb requests are per source, so the collector is rebuilt for the shortened list.
        createTimelineThumbCollector()
        notifyDurationSum()
        serializeVideoRanges()
        updateSelectedAspect()
    }

    /**
     * Splits the range under the playhead at the playhead. Both halves must be at least
     * trimmerMinSourceVideoDurationMs long, otherwise ActionError.SPLIT is emitted.
     */
    private fun splitVideo(index: Int) {
        val videoRecordRanges = currentVideoRecordRanges.toMutableList()
        val videoRecordRange = videoRecordRanges[index]
        val playerPositionMs = playerPositionData.value ?: 0L
        // Position inside this range's playback. For example, preceding ranges summing 2000 with
        // the playhead at 5000 give offset 3000.
        val offset = playerPositionMs - videoRecordRanges.take(index).toDurationList().sum()
        val minItemDurationMs = editorConfig.trimmerMinSourceVideoDurationMs
        if (offset >= minItemDurationMs && videoRecordRange.providePlaybackDurationMs() - offset >= minItemDurationMs) {
            // Continuing the example with playFromMs 1000, playback 6000 and a minimum of 1000:
            // the first half plays 1000..4000 and the second starts at 4001 with a fresh mediaId,
            // so the two halves stay distinct in every mediaId lookup.
            val firstItem = videoRecordRange.copy(playToMs = videoRecordRange.playFromMs + offset)
            val secondItem = videoRecordRange.copy(
                mediaId = ParcelUuid(UUID.randomUUID()),
                playFromMs = firstItem.playToMs + 1
            )
            videoRecordRanges.removeAt(index)
            videoRecordRanges.addAll(index, listOf(firstItem, secondItem))
            _videoRecordRangesData.value = videoRecordRanges
            _timelineSelectedRangeData.value = videoRecordRanges[index + 1]
            trimmerPlayerHandler?.sendReplaceVideoRecordRanges(videoRecordRanges)
            // Moves one millisecond forward so the playhead falls into the second half, which is
            // also the new selection.
            setTimelinePosition(playerPositionMs + 1, pauseVideo = true)
            notifyDurationSum()
            serializeVideoRanges()
            updateSelectedAspect()
            createTimelineThumbCollector()
        } else {
            _actionsError.value = Event(ActionError.SPLIT)
        }
    }

    /**
     * Stops both thumb collectors, the trim worker (without reporting a failure) and the player.
     * The handler is nulled so that prepare will build a new player.
     */
    fun releaseResources() {
        stopSingleTrimmerVideoThumbsThread()
        stopTimelineVideoThumbsThread()
        stopTrimmerThread(false)
        trimmerPlayerHandler?.sendShutdown()
        trimmerPlayerHandler = null
    }

    override fun onCleared() {
        super.onCleared()
        Log.d(TAG, "onCleared")
        releaseResources()
        audioPlayer.release()
        // Required because the observer was registered with observeForever in init, which is not
        // tied to any lifecycle.
        _aspectSettingsData.removeObserver(aspectSettingsInternalObserver)
    }

    /**
     * Highlighted single video frame width and height
     * @param params contains single video frame width and height
     */
    fun setTrimmerThumbParams(params: TrimmerView.ThumbParams) {
        // The trimmer's page spans maxTotalVideoDurationMs; the per-screen image count is
        // converted to Double for ThumbParams.
        trimmerThumbParams = ThumbParams(
            params.imageWidth,
            params.imageHeight,
            params.imagesCountPerScreen.toDouble(),
            maxTotalDurationMs = editorConfig.maxTotalVideoDurationMs
        )
        // Outside trim mode the parameters are only stored, and createTrimmerVideoThumbs picks
        // them up when trimming opens.
        if (isTrimOpen()) {
            createTrimmerVideoThumbs()
        }
    }

    /**
     * Single video frame width and height
     * @param params contains single video frame width and height
     */
    fun setTimelineThumbParams(params: TimelineVideoContainerView.ThumbParams) {
        // Timeline thumbs use the configured one-screen duration with fillEntireScreen off, unlike
        // the trimmer's parameters.
        val newParams = ThumbParams(
            width = params.imageWidth,
            height = params.imageHeight,
            numPerScreen = params.numImagesPerScreen,
            maxTotalDurationMs = editorConfig.trimmerTimelineOneScreenDurationMs,
            fillEntireScreen = false
        )
        if (newParams == timelineThumbRequestedParams && timelineThumbsCollectorHandler != null) {
            // do not recreate thumb collector if parameters are the same
            return
        }
        timelineThumbRequestedParams = newParams
        createTimelineThumbCollector()
    }

    /**
     * Looks up the committed range by mediaId and keeps two independent copies:
     * activeVideoRecordRange as the undo point and tempVideoRecordRange as the working edit. The
     * copy's rotation is published to rotation observers.
     */
    private fun setVideoRecordRangeToTrim(videoRecordRange: VideoRecordRange) {
        activeVideoRecordRange = currentVideoRecordRanges.firstOrNull { it.mediaId == videoRecordRange.mediaId }?.copy()
        val savedRange = activeVideoRecordRange
        tempVideoRecordRange = savedRange?.copy(
            playFromMs = savedRange.playFromMs,
            playToMs = savedRange.playToMs,
            rotation = savedRange.rotation
        )
        _rotation.value = tempVideoRecordRange?.rotation
        Log.d(TAG, "setVideoRecordRangeToTrim = $activeVideoRecordRange")
    }

    fun togglePlay() {
        // Any state other than PAUSED, including PLAYING, is treated as playing and leads to a
        // pause.
        if (playState.value == PlayState.PAUSED) {
            playVideo()
        } else {
            pauseVideo()
        }
    }

    /**
     * The player, the audio track and the published state are updated together, so observers never
     * see PAUSED while audio keeps running.
     */
    fun pauseVideo() {
        trimmerPlayerHandler?.sendPlaying(false)
        pauseAudio()
        notifyPlayState(PlayState.PAUSED)
    }

    /**
     * Creates a player only when none exists, for example after releaseResources, and then resets
     * the screen to preview.
     */
    fun prepare(surfaceHolder: SurfaceHolder) {
        if (trimmerPlayerHandler == null) {
            initPlayerHandler(surfaceHolder)
            setState(State.Preview)
        }
    }

    fun initPlayerHandler(surfaceHolder: SurfaceHolder) {
        // The player gets its own list copy, so later replacements of the LiveData list do not
        // change the player's list; changes reach it only through send calls.
        val ranges = ArrayList<VideoRecordRange>()
        ranges.addAll(currentVideoRecordRanges)
        trimmerPlayerHandler = TrimPlayerThread(
            context,
            surfaceHolder,
            playerPositionHandler,
            ranges,
            getRenderSize(),
            playbackErrorListener
        ).startAndGetHandler()

        // Restores the last known timeline position in the new player, or 0 when none is known.
        setTimelinePosition(playerPositionData.value ?: 0L, pauseVideo = false)
    }

    fun playVideo() {
        trimmerPlayerHandler?.sendPlaying(true)
        resumeAudio()
        notifyPlayState(PlayState.PLAYING)
    }

    private fun notifyPlayState(state: PlayState) {
        playState.value = state
    }

    /**
     * Render size depends on the session's selected aspect, so the aspect must be set before the
     * player is created.
     */
    private fun getRenderSize(): Size {
        val exactSize = mediaResolutionProvider.provideOptimalTrimmerVideoSize()
        return mediaSizeResolver.resolve(exactSize).provideForAspect(selectedAspect.aspectRatio)
    }

    fun clearCurrentSession() {
        editorSessionHelper.clearSlideshow()
        editorSessionHelper.clearTrimmerSession()
        editorSessionHelper.aspectSettings = null
    }

    fun requestPlayerWindowUpdate() {
        // Reassigns the same event so that observers are notified again.
        playerWindowData.value = playerWindowData.value
    }

    fun onActionSelected(action: TrimmerAction) {
        // Actions apply to the clip in the current player window; with no window, or an
        // out-of-range index, nothing happens.
        val index = playerWindowData.value?.peekContent() ?: -1
        if (index !in currentVideoRecordRanges.indices) {
            return
        }
        val videoRecordRange = currentVideoRecordRanges[index]
        pauseVideo()
        when (action) {
            TrimmerAction.DELETE -> deleteVideo(index)
            // Rotation is stored on the range and sent to the player through updateRange, which
            // also saves the list.
            TrimmerAction.ROTATE -> updateRange(
                videoRecordRange.copy(rotation = videoRecordRange.rotation.rotate())
            )
            TrimmerAction.TRIM -> {
                // Entering trim mode starts playback of the selected clip right away.
                setState(State.Trimmer(videoRecordRange))
                playVideo()
            }
            TrimmerAction.SPLIT -> splitVideo(index)
            else -> {}
        }
    }

    /**
     * Receives raw positions from the player thread and converts them to timeline positions in
     * preview mode. It keeps the audio track aligned and loads thumbs around the new position for
     * whichever screen is open.
     */
    override fun handlePlayerPositionChanged(positionMs: Long) {
        val videoRecordRange = currentVideoRecordRange
        val currentPos = playerPositionData.value ?: 0L
        val currentPlayerPosition = getCurrentPosition(positionMs)
        playerPositionData.value = currentPlayerPosition

        // Audio plays only while video is not paused and the current range is camera-recorded; in
        // every other case it is paused.
        if (playState.value != PlayState.PAUSED && videoRecordRange.shouldPlayAudioTrack()) {
            if (tempVideoRecordRange != null) {
                // In trim mode the player loops the trimmed range, so a position that went
                // backwards means a loop restart and the audio is re-seeked.
                if (currentPos > currentPlayerPosition) {
                    resumeAudio(currentPlayerPosition)
                }
            } else if (!audioPlayer.isPlaying()) {
                // When the audio has stopped, for example on entering a camera range, it is
                // re-seeked and resumed.
                resumeAudio(currentPlayerPosition)
            } else if (currentVideoRecordRanges.size == 1 && videoRecordRange != null) {
                if (currentPos > currentPlayerPosition) {
                    resumeAudio(currentPlayerPosition)
                }
            }
        } else {
            pauseAudio()
        }

        if (isPreviewOpen()) {
            loadTimelineThumbnails(currentPlayerPosition)
        } else if (isTrimOpen()) {
            loadTrimmerThumbnails(currentPlayerPosition)
        }
    }

    override fun handlePlayerWindowChanged(window: Int) {
        playerWindowData.value = Event(window)
        // Entering the first window resets the audio track to the timeline start.
        if (window == 0) {
            seekAudioTo(0)
        }
    }
    fun setTimelinePosition(positionMs: Long, pauseVideo: Boolean) {
        setTimelinePositionInternal(currentVideoRecordRanges, positionMs, pauseVideo)
    }

    /**
     * Maps a timeline position, which counts only played parts, to a position in the untrimmed
     * sources laid end to end. It finds the range containing positionMs, then adds the
     * trimmed-away lengths of all earlier ranges and the found range's start.
     */
    private fun setTimelinePositionInternal(
        videoRanges: List<VideoRecordRange>,
        positionMs: Long,
        pauseVideo: Boolean
    ) {
        val durations = videoRanges.toDurationList()
        // Positions past the total fall into the last range.
        var itemIndex = durations.indices.last
        var durationsAccumulator = 0L
        for (index in durations.indices) {
            val duration = durations[index]
            if (durationsAccumulator + duration > positionMs) {
                itemIndex = index
                break
            } else {
                durationsAccumulator += duration
            }
        }
        val prevDurations = videoRanges.take(itemIndex).sumOf {
            it.durationMs - it.providePlaybackDurationMs()
        }
        val offset = videoRanges[itemIndex].playFromMs
        // For example, durations [3000, 2000] at position 4000 select index 1. If range 0 has
        // durationMs 5000 and plays 3000, prevDurations is 2000; with range 1 starting at 500, the
        // result is 2000 + 500 + 4000 = 6500, which is 1000 ms into range 1's playback.
        val position = prevDurations + offset + positionMs
        if (pauseVideo) {
            pauseVideo()
        }
        trimmerPlayerHandler?.sendPosition(position)
    }

    /**
     * Uses the thumbs list order, not the committed one, because the player already received each
     * swap. The start is the sum of playback lengths before the checked thumb; with no thumb
     * checked it is the total of all.
     */
    private fun seekToStartOfCheckedThumb() {
        val thumbsRanges = _thumbsRangesData.value.orEmpty()
        val positionMs = thumbsRanges
            .takeWhile { !it.checked }
            .sumOf { it.data.providePlaybackDurationMs() }
        setTimelinePositionInternal(
            thumbsRanges.map(CheckableData<VideoRecordRange>::data),
            positionMs,
            false
        )
    }

    /**
     * Seeks to where this range starts on the timeline: the sum of playback lengths of the ranges
     * before the one with the same mediaId, or the full total when it is absent.
     */
    internal fun VideoRecordRange.seekToStartOfRange() {
        val videoRecordRanges = currentVideoRecordRanges
            .takeWhile { videoRecordRange -> videoRecordRange.mediaId != mediaId }
            .sumOf(VideoRecordRange::providePlaybackDurationMs)
        setTimelinePosition(videoRecordRanges, false)
    }

    private fun makeOneShotVibration(durationMs: Long) {
        // A zero duration disables haptic feedback, and devices without a vibrator are skipped.
        if (durationMs == 0L) {
            return
        }
        if (vibrator.hasVibrator().not()) {
            return
        }
        // From Android Q a VibrationEffect one-shot is used; older versions use the deprecated
        // millisecond overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            vibrator.vibrate(VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(durationMs)
        }
    }

    /**
     * Applies a range chosen by the thumb collector to the player and the temp range, but only
     * while the range being trimmed is still in the list. It starts at the range's lower bound.
     */
    private fun prepareVideoRangeForTrimmerView(
        trimViewRange: Range<Long>
    ) {
        val index = currentVideoRecordRanges.indexOfFirst { it.mediaId == activeVideoRecordRange?.mediaId }
        if (index > -1) {
            updateTrimVideoRange(
                range = trimViewRange,
                pos = trimViewRange.lower,
                stopPlayback = !isPlaying()
            )
        }
    }

    private fun stopTimelineVideoThumbsThread() {
        timelineThumbsCollectorHandler?.sendShutdown()
        // Also clears the bitmap flow's cache, so a new collector does not start with bitmaps from
        // the old one.
        timelineThumbsBitmapChannel.resetReplayCache()
        timelineThumbsCollectorHandler = null
    }

    private fun stopSingleTrimmerVideoThumbsThread() {
        trimmerThumbsCollectorHandler?.sendShutdown()
        trimmerThumbsCollectorHandler = null
    }

    /**
     * Only a user stop reports a failure, using StoppedTrimmerTaskException; internal stops are
     * silent.
     */
    fun stopTrimmerThread(byUser: Boolean) {
        if (byUser) {
            resultData.value = Event(TrimmerResult.Failure(StoppedTrimmerTaskException()))
        }
        trimmerThread?.interrupt()
        trimmerThread = null
    }

    /**
     * Tells the player to play the trimmed clip alone, by its index in the list, then starts
     * playback and its thumbnails. Nothing happens when the active mediaId is not found.
     */
    private fun switchToTrimmerInternal() {
        val activeId = activeVideoRecordRange?.mediaId
        currentVideoRecordRanges.withIndex().firstOrNull { it.value.mediaId == activeId }?.let {
            trimmerPlayerHandler?.sendSwitchToTrimmer(it.index)
            playVideo()
            createTrimmerVideoThumbs()
        }
    }

    /**
     * Commits the working copy into the snapshot and replaces the list entry with the same
     * mediaId. Both copies must exist, otherwise error throws.
     */
    fun applySingleTrimmerRangeChanges() {
        val tempRange = tempVideoRecordRange ?: error("New trim range must exist!")
        val activeRange = activeVideoRecordRange ?: error("VideoRecordRage to save must exist!")
        activeRange.playFromMs = tempRange.playFromMs
        activeRange.playToMs = tempRange.playToMs
        activeRange.rotation = tempRange.rotation
        val index = currentVideoRecordRanges.indexOfFirst { it.mediaId == activeRange.mediaId }
        if (index > -1) {
            updateVideoRecordRange(index, activeRange)
        }
        serializeVideoRanges()
        setState(State.Preview)
    }

    /**
     * Side effects run before stateData is set, so isTrimOpen inside this method still reports the
     * outgoing state. This is how the Preview branch knows it is leaving trim mode.
     */
    private fun setState(newState: State) {
        when (newState) {
            is State.Trimmer -> {
                val videoRecordRange = newState.recordToTrim
                setVideoRecordRangeToTrim(videoRecordRange)
                switchToTrimmerInternal()
                notifyDurationSum()
            }
            is State.Aspects -> {
                pauseVideo()
            }
            is State.Preview -> {
                // Leaving trim mode stops trimmer thumbs, returns the player to the full list,
                // seeks to the selected range and drops both working copies. The duration list is
                // published with -1, which means no clip is being dragged.
                if (isTrimOpen()) {
                    stopSingleTrimmerVideoThumbsThread()
                    trimmerPlayerHandler?.sendSwitchToPreview()
                    timelineSelectedRangeData.value?.seekToStartOfRange()
                    activeVideoRecordRange = null
                    tempVideoRecordRange = null
                    durationResultData.value = DurationResult(currentVideoRecordRanges.toDurationList(), -1L)
                }
                pauseVideo()
            }
            is State.Thumbs -> {
                // Builds the thumbs list from the committed order with only the chosen range
                // checked; this list is what swapVideo and applyRangesOrder work on.
                _thumbsRangesData.value = currentVideoRecordRanges.map {
                    CheckableData(it, it.mediaId == newState.selectedRange.mediaId)
                }
                newState.selectedRange.seekToStartOfRange()
                pauseVideo()
            }
        }
        stateData.value = newState
    }

    /**
     * Needs timeline thumb params; without them nothing is created. Each source is requested over
     * its whole length 0..durationMs, and first frames are asked for before the window around the
     * current position.
     */
    internal fun createTimelineThumbCollector() {
        val params = timelineThumbRequestedParams ?: return
        stopTimelineVideoThumbsThread()
        val timelineVideoRanges = currentVideoRecordRanges
        val videos = timelineVideoRanges.map {
            ThumbVideoRequestParams(
                uuid = it.mediaId,
                uri = it.sourceUri,
                videoTimeRangeMs = 0..it.durationMs
            )
        }
        timelineThumbsCollectorHandler = ThumbCollectorThread(
            context = context,
            params = params,
            thumbVideoRequestParams = videos,
            sender = VideoThumbsMessageHandler(consumer = timelineThumbsCollectorConsumer)
        ).startAndGetHandler()
        timelineThumbsCollectorHandler?.sendCollectFirstFrames()
        // The position window is requested only in preview, since the timeline is visible only
        // there.
        if(isPreviewOpen()) loadTimelineThumbnails(playerPositionData.value ?: 0L)
    }

    private fun loadTimelineThumbnails(atPositionMs: Long) {
        val params = timelineThumbRequestedParams ?: return
        val ranges = getThumbsCollectRanges(atPositionMs, params, currentVideoRecordRanges, forTrim = false)
        timelineThumbsCollectorHandler?.sendCollectVideoRangeMs(ranges)
    }

    /**
     * While trimming, thumbs cover only the working range's source; otherwise they cover every
     * range.
     */
    private fun createTrimmerVideoThumbs() {
        val params = trimmerThumbParams ?: return
        stopSingleTrimmerVideoThumbsThread()
        val videoRanges = tempVideoRecordRange?.let { listOf(it) } ?: currentVideoRecordRanges
        val videos = videoRanges.map {
            ThumbVideoRequestParams(
                uuid = it.mediaId,
                uri = it.sourceUri,
                videoTimeRangeMs = 0..it.durationMs
            )
        }
        trimmerThumbsCollectorHandler = ThumbCollectorThread(
            context = context,
            params = params,
            thumbVideoRequestParams = videos,
            sender = VideoThumbsMessageHandler(consumer = trimmerThumbsCollectorConsumer)
        ).startAndGetHandler()
        trimmerThumbsCollectorHandler?.sendCollectFirstFrames()
        if(isTrimOpen()) loadTrimmerThumbnails(playerPositionData.value ?: 0L)
    }

    private fun loadTrimmerThumbnails(atPositionMs: Long) {
        val params = trimmerThumbParams ?: return
        // Trimmer thumbs are requested only for the working range, so outside trim mode the list
        // is empty.
        val videoRanges = listOfNotNull(tempVideoRecordRange)
        val ranges = getThumbsCollectRanges(atPositionMs, params, videoRanges, forTrim = true)
        trimmerThumbsCollectorHandler?.sendCollectVideoRangeMs(ranges)
    }

    /**
     * Requests separate video duration ranges for thumb collector thread to extract thumb bitmaps.
     * Returned ranges indicate what ranges of each video file should be sent for thumb extraction.
     * Empty ranges - means that no thumbs for a particular video source file should be extracted.
     */
    private fun getThumbsCollectRanges(
        atPositionMs: Long,
        thumbParams: ThumbParams,
        videoRanges: List<VideoRecordRange>,
        forTrim: Boolean
    ): List<LongRange> {
        // The window spans at least one 60-second page and reaches 1.5 page lengths on each side
        // of the position. For example, a 30000 ms max becomes 60000, the offset is 90000, and
        // position 100000 gives the window 10000..190000.
        val duration = thumbParams.maxTotalDurationMs.coerceAtLeast(THUMBS_PAGE_DURATION_MS)
        val offset = (duration * THUMBS_PAGE_DURATION_MULTIPLIER).roundToLong()
        val minDuration = atPositionMs - offset
        val maxDuration = atPositionMs + offset
        var globalDurationAccumulator = 0L
        // In timeline mode positions are cumulative playback time mapped back into source time by
        // playFromMs. Continuing the example, range A (playback 50000, playFromMs 1000) yields
        // 11000..51000, and range B (playback 200000, playFromMs 0) starting at 50000 yields
        // 0..140000.
        return videoRanges.map { videoRange ->
            val videoDuration = if (forTrim) {
                // In trim mode the whole source length is used with no start shift, because the
                // trimmer shows the full source of one range.
                videoRange.durationMs
            } else {
                videoRange.providePlaybackDurationMs() + globalDurationAccumulator
            }
            val durationAccumulatorDelta = if (forTrim) 0L else videoRange.playFromMs
            val materializedVideoRange = if (videoDuration >= minDuration && globalDurationAccumulator <= maxDuration) {
                val rangeMin = minDuration.coerceAtLeast(globalDurationAccumulator) - globalDurationAccumulator
                val rangeMax = maxDuration.coerceAtMost(videoDuration) - globalDurationAccumulator
                LongRange(
                    rangeMin + durationAccumulatorDelta,
                    rangeMax + durationAccumulatorDelta
                )
            } else {
                null // no thumbs for this video
            }
            globalDurationAccumulator += videoRange.providePlaybackDurationMs()
            materializedVideoRange ?: LongRange.EMPTY
        }
    }

    /**
     * @param surfaceHolder acts as trigger to recreate/or not player at start of trimming
     * if surfaceHolder is null - trimming flow starts without recreating video player
     */
    fun prepareAndTrim(surfaceHolder: SurfaceHolder? = null) {
        // Checks duration first and free space second. Only when both pass are the player and the
        // collectors released, the player optionally rebuilt, and the trim started.
        val videoRecordRanges = currentVideoRecordRanges
        val videoDuration = videoRecordRanges.calculateDuration()
        val resultData: Event<TrimmerResult> = if (videoDuration.isValidDurationForVideoTrimmer()) {
            if (hasEnoughSpace()) {
                releaseResources()
                surfaceHolder?.let {
                    initPlayerHandler(it)
                }
                // trimVideo delivers its results with postValue, which runs later on the main
                // thread, so Success arrives after the Progress event assigned below.
                Event<TrimmerResult>(TrimmerResult.Progress).also {
                    trimVideo()
                }
            } else {
                Event(TrimmerResult.Failure(reason = NoSpaceLeftException()))
            }
        } else {
            Event(TrimmerResult.Failure(reason = InvalidTrimmerDurationException()))
        }
        this@VideoTrimmerViewModel.resultData.value = resultData
    }

    private fun shouldTrimVideo(): Boolean {
        val currentHwClass = hardwareClassProvider.provideHardwareClass()
        // Re-encoding happens only on hardware below PERF_C3_MEDIUM and only when at least one
        // source passes the isHqVideo pixel check; otherwise the ranges are saved as they are.
        val isLowHardwareClass = currentHwClass < HardwareClass.PERF_C3_MEDIUM
        val hasHqVideo = currentVideoRecordRanges.any(::isHqVideo)
        return isLowHardwareClass && hasHqVideo
    }

    private fun trimVideo() {
        // Any earlier worker is stopped without a failure event before a new one starts.
        pauseAudio()
        stopTrimmerThread(false)
        if (shouldTrimVideo()) {
            trimmerThread = TrimmerThread().also(TrimmerThread::start)
        } else {
            editorSessionHelper.saveEditorSession(currentVideoRecordRanges)
            resultData.postValue(Event(TrimmerResult.Success(currentVideoRecordRanges, audioTrackData)))
        }
    }
    private fun isHqVideo(videoRecordRange: VideoRecordRange): Boolean {
        // Sources whose metadata cannot be read count as 0x0 and are never treated as high
        // resolution.
        val (width, height) = FileMetadataRetriever.getForUri(context, videoRecordRange.sourceUri)?.use {
            it.getWidth() to it.getHeight()
        } ?: (0 to 0)

        // we should to process trimming only for video that can be more FHD
        return width * height > VideoResolution.Exact.FHD.size * VideoResolution.Exact.FHD.size
    }
    private fun Long.isValidDurationForVideoTrimmer(): Boolean {
        // TRIM_RANGE_TOLERANCE_MS is 2000 / 60 = 33 in integer math. With a 3000 ms minimum and a
        // 60000 ms maximum, totals from 2967 to 60033 pass.
        val durationRange = (trimRule.minVideoDurationMs - TRIM_RANGE_TOLERANCE_MS)..(trimRule.maxVideoDurationMs + TRIM_RANGE_TOLERANCE_MS)
        return this in durationRange
    }

    private fun hasEnoughSpace(): Boolean {
        // The space check is based on the total playback time of the clips, not on file sizes.
        val durationSum = currentVideoRecordRanges.sumOf { it.providePlaybackDurationMs() }
        return editorSessionHelper.hasEnoughSpace(durationSum)
    }

    private fun notifyDurationSum() {
        // -1 means no clip is being trimmed. In trim mode the working range's length is sent, for
        // example playFromMs 2000 and playToMs 9000 give 7000, or 0 when there is no working
        // range.
        val currentDragVideoDuration =
            if (stateData.value is State.Trimmer) tempVideoRecordRange?.let { it.playToMs - it.playFromMs } ?: 0L else -1L
        val durationList = currentVideoRecordRanges.toDurationList()
        durationResultData.value = DurationResult(durationList, currentDragVideoDuration)
    }

    private fun updateVideoRecordRange(index: Int, updated: VideoRecordRange) {
        val videoRecordRanges = currentVideoRecordRanges.toMutableList()
        videoRecordRanges[index] = updated
        _videoRecordRangesData.value = videoRecordRanges
        // The timeline selection is replaced too when it points at the same mediaId, so it does
        // not keep the outdated object.
        if (_timelineSelectedRangeData.value?.mediaId == updated.mediaId) {
            _timelineSelectedRangeData.value = updated
        }
        trimmerPlayerHandler?.sendUpdateVideoRecordRange(updated)
    }

    /**
     * The trimmer can keep at most the source length or the total maximum, whichever is smaller;
     * for example a 90000 ms source with a 60000 ms maximum gives 60000. Without an active range
     * it is 0.
     */
    private fun calculateAvailableDurationForTrimmer(): Long {
        return activeVideoRecordRange?.let { videoRecordRange ->
            min(videoRecordRange.durationMs, trimRule.maxVideoDurationMs)
        } ?: 0L
    }

    private fun serializeVideoRanges() {
        serializeVideosJob?.cancel()
        // The write runs on Dispatchers.IO inside viewModelScope, so it is cancelled with the
        // ViewModel.
        serializeVideosJob = viewModelScope.launch(Dispatchers.IO) {
            editorSessionHelper.saveTrimmerSession(currentVideoRecordRanges, predefined)
        }
    }

    fun isPlaying(): Boolean {
        return playState.value == PlayState.PLAYING
    }

    private val selectedAspect: AspectSettings
        get() = sessionProvider.currentSession.aspect.value

    internal val currentVideoRecordRanges: List<VideoRecordRange>
        get() = _videoRecordRangesData.value.orEmpty()

    // in trim mode the range being trimmed, otherwise the range of the current player window
    private val currentVideoRecordRange: VideoRecordRange?
        get() = tempVideoRecordRange ?: currentVideoRecordRanges.getOrNull(playerWindowData.value?.peekContent() ?: -1)

    /** [VideoRecordRange]s data source */
    private val _videoRecordRangesData = MutableLiveData<List<VideoRecordRange>>(emptyList())
    /**
     * Every edit publishes a new list instead of mutating this one, and the player is told
     * separately through trimmerPlayerHandler.
     */
    val videoRecordRangesData: LiveData<List<VideoRecordRange>> get() = _videoRecordRangesData

    /**
     * The range highlighted on the timeline; null means nothing is selected.
     */
    internal val _timelineSelectedRangeData = MutableLiveData<VideoRecordRange?>(null)
    val timelineSelectedRangeData: LiveData<VideoRecordRange?> get() = _timelineSelectedRangeData

    // Timeline thumbs
    private val _timelineThumbParams = MutableLiveData<Event<ResultVideoThumbsMeta>>()
    val timelineThumbParams: LiveData<Event<ResultVideoThumbsMeta>> get() = _timelineThumbParams
    /**
     * With no replay and an Int.MAX_VALUE extra buffer, emitters do not suspend while collectors
     * are slow.
     */
    internal val timelineThumbsBitmapChannel = MutableSharedFlow<ThumbnailResult>(0, Int.MAX_VALUE)
    val timelineThumbBitmapData: SharedFlow<ThumbnailResult> get() = timelineThumbsBitmapChannel
    private var timelineThumbsCollectorHandler: ThumbCollectorHandler? = null
    private var timelineThumbRequestedParams: ThumbParams? = null

    // Trimmer thumbs
    private var trimmerThumbsCollectorHandler: ThumbCollectorHandler? = null
    private var trimmerThumbParams: ThumbParams? = null
    private val _trimmerParamsData = MutableLiveData<Event<TrimmerParams>>()
    val trimmerParamsData: LiveData<Event<TrimmerParams>> get() = _trimmerParamsData
    /**
     * Holds at most one undelivered trimmer bitmap beyond collectors, with no replay.
     */
    internal val singleTrimmerThumbBitmapChannel = MutableSharedFlow<IndexedValue<Bitmap>>(0, 1)
    val singleTrimmerThumbBitmapData: SharedFlow<IndexedValue<Bitmap>> get() = singleTrimmerThumbBitmapChannel

    /**
     * Event index of the player's current window, set from handlePlayerWindowChanged; many lookups
     * use it as an index into the range list.
     */
    val playerWindowData = MutableLiveData<Event<Int>>()
    /**
     * Timeline position in preview, or raw position in trim mode, as produced by
     * getCurrentPosition.
     */
    val playerPositionData = MutableLiveData<Long>()
    val stateData = MutableLiveData<State>(State.Preview)
    val durationResultData = MutableLiveData<DurationResult>()
    /**
     * Starts PAUSED; togglePlay and the audio logic read it.
     */
    val playState = MutableLiveData(PlayState.PAUSED)
    private val _playbackError = MutableLiveData<Event<String>>()
    val playbackError: LiveData<Event<String>> get() = _playbackError

    private val _actionsError = MutableLiveData<Event<ActionError>>()
    val actionsError: LiveData<Event<ActionError>> get() = _actionsError

    val resultData = MutableLiveData<Event<TrimmerResult>>()

    private var _rotation = MutableLiveData<Rotation>()
    val rotation: LiveData<Rotation> = _rotation

    /** Available actions for timeline item */
    val actionList: List<TrimmerAction>
        get() = listOf(
            TrimmerAction.ROTATE,
            TrimmerAction.SPLIT,
            TrimmerAction.TRIM,
            TrimmerAction.DELETE
        )

    private var audioTrackDataDurationMs = -1L

    /**
     * True while fewer ranges than maxMediaSources are loaded.
     */
    val availableToAddNewSourcesData: LiveData<Boolean> =
        videoRecordRangesData.map { it.size < editorConfig.maxMediaSources }

    /** Aspect data source */
    private val _aspectSettingsData = MutableLiveData(getInitialAspectSettings())
    val aspectSettingsData: LiveData<List<CheckableData<AspectSettings>>> get() = _aspectSettingsData
    /**
     * Forwards aspect changes to the player as a new render size.
     */
    private val aspectSettingsInternalObserver = Observer<List<CheckableData<AspectSettings>>>(::onAspectSettingsChanged)

    /** Thumb data source */
    private val _thumbsRangesData = MutableLiveData<List<CheckableData<VideoRecordRange>>>(emptyList())
    val thumbsRangesData: LiveData<List<CheckableData<VideoRecordRange>>>
        get() = _thumbsRangesData

    /**
     * Null before setup or prepare and after releaseResources; every use is null-safe, so calls
     * made in that time are dropped.
     */
    private var trimmerPlayerHandler: TrimPlayerHandler? = null

    /**
     * Per-range durations plus the length of the range being trimmed, or -1 when not in trim mode.
     */
    data class DurationResult(val durationList: List<Long>, val changedVideoDurationMs: Long)

    /**
     * Screen modes. Thumbs and Trimmer carry the range they were opened for; setState reads it to
     * seed the thumbs list or the trim copies.
     */
    sealed class State {
        object Preview : State()
        object Aspects : State()
        data class Thumbs(val selectedRange: VideoRecordRange) : State()
        data class Trimmer(val recordToTrim: VideoRecordRange) : State()
    }

    /**
     * Progress is set while work runs. Success carries the final ranges and the audio track;
     * Failure may carry no reason when the worker failed.
     */
    sealed class TrimmerResult {
        data class Success(val videoRecordRanges: List<VideoRecordRange>, val trackData: TrackData?) : TrimmerResult()
        object Progress : TrimmerResult()
        data class Failure(val reason: Exception? = null) : TrimmerResult()
    }

    enum class ActionError {
        DELETE,
        SPLIT,
    }

    /** Timeline thumbs consumer for bitmap and collector meta info */
    private val timelineThumbsCollectorConsumer = object : VideoThumbsMessageConsumer {
        // Meta for the whole timeline is published as an event before bitmaps are used.
        override fun handleVideoThumbsMeta(result: ResultVideoThumbsMeta) {
            _timelineThumbParams.value = Event(result)
            // update offsets
            playerPositionData.value = playerPositionData.value
        }

        override fun handleIndexedThumbBitmap(data: ThumbnailResult) {
            // Each bitmap is handled in its own IO coroutine in viewModelScope, off the collector
            // thread.
            viewModelScope.launch(CoroutineDispatcherProvider.IO) {
                timelineThumbBitmapLaunch(data)
            }
        }
    }

    private val trimmerThumbsCollectorConsumer = object : VideoThumbsMessageConsumer {
        override fun handleVideoThumbsMeta(meta: ResultVideoThumbsMeta) {
            // The trimmer window starts at the working range's start and is capped at the maximum
            // total length. For example, 10000..100000 with a 60000 maximum gives 10000..70000;
            // with no working range it is 0..60000.
            val activeRange = tempVideoRecordRange?.let {
                Range(it.playFromMs, min(it.playToMs, it.playFromMs + trimRule.maxVideoDurationMs))
            } ?: Range(0L, trimRule.maxVideoDurationMs)
            prepareVideoRangeForTrimmerView(activeRange)
            _trimmerParamsData.value = Event(
                TrimmerParams(
                    totalVideoDurationMicroSec = meta.totalDurationMicroSec,
                    minItemDurationMicroSec = TimeUnit.MILLISECONDS.toMicros(trimRule.minItemDurationMs),
                    totalThumbsCount = meta.totalThumbsCount,
                    availableDurationMs = calculateAvailableDurationForTrimmer(),
                    videoPositionRangeMs = activeRange,
                    durationScreenScaleMicroSec = meta.durationScreenScaleMicroSec,
                    videoSourceUri = activeVideoRecordRange?.sourceUri ?: Uri.EMPTY,
                    lastImageReminderPart = meta.videoRangesThumbsMeta.first().lastThumbRemainderPart
                )
            )
        }

        override fun handleIndexedThumbBitmap(data: ThumbnailResult) {
            viewModelScope.launch(CoroutineDispatcherProvider.IO) {
                trimmerThumbBitmapLaunch(data)
            }
        }
    }

    private val playbackErrorListener = object : PlaybackErrorListener {
        override fun onError(e: PlaybackError) {
            Log.e(TAG, "Playback error: $e")
            // postValue lets the listener be called from any thread; the message text comes from
            // resources.
            _playbackError.postValue(Event(context.getString(R.string.err_playback)))
        }
    }

    init {
        // Registered in init, after the observer field and the aspect LiveData above have been
        // created, because property initializers and init blocks run in declaration order.
        _aspectSettingsData.observeForever(aspectSettingsInternalObserver)
    }

    /**
     * Aspects are matched by class, not by instance. An Original aspect is always re-emitted,
     * because its checked entry is refreshed with the current ranges in getCheckedAspectsSettings.
     */
    fun selectAspectSettings(aspect: AspectSettings) {
        val checkedAspectsSettings = _aspectSettingsData.value.orEmpty()
        val oldSelection = checkedAspectsSettings.indexOfFirst { it.checked }
        val newSelection = checkedAspectsSettings.indexOfFirst { it.data::class == aspect::class }
        if (oldSelection != newSelection || aspect is EditorAspectSettings.Original) {
            _aspectSettingsData.value = getCheckedAspectsSettings(newSelection)
        }
    }

    private fun getCheckedAspectsSettings(checkedIndex: Int): List<CheckableData<AspectSettings>> {
        val allAspects = aspectsProvider.provide().allAspects
        return allAspects.mapIndexed { index, aspectSettings ->
            val isChecked = index == checkedIndex || allAspects.size == 1
            if (isChecked && aspectSettings is EditorAspectSettings.Original) {
                aspectSettings.setVideoRanges(currentVideoRecordRanges)
            }
            CheckableData(aspectSettings, isChecked)
        }
    }

    private fun getInitialAspectSettings(): List<CheckableData<AspectSettings>> {
        // The session data is refreshed first so that selectedAspect reads the current session's
        // aspect.
        sessionProvider.updateCurrentSessionData()
        val allAspects = aspectsProvider.provide().allAspects
        return allAspects.map {
            val isChecked = it::class == selectedAspect::class || allAspects.size == 1
            // The checked entry keeps the session's own instance, so its state is carried over
            // rather than replaced by the provider's fresh object.
            CheckableData(if (isChecked) selectedAspect else it, isChecked)
        }
    }

    private fun updateSelectedAspect() {
        val checkedAspectData = aspectSettingsData.value.orEmpty().firstOrNull { it.checked } ?: return
        selectAspectSettings(checkedAspectData.data)
        // While the aspects screen is open the choice is only shown; it is written to the session
        // once the screen is closed.
        if (isAspectsOpen().not()) {
            applySelectedAspect()
        }
    }

    private fun onAspectSettingsChanged(list: List<CheckableData<AspectSettings>>) {
        val checkedAspectData = list.firstOrNull { it.checked }?.data ?: return
        // Uses the same sizing chain as getRenderSize, but with the newly checked aspect.
        val renderSize = mediaResolutionProvider
            .provideOptimalTrimmerVideoSize()
            .let(mediaSizeResolver::resolve)
            .provideForAspect(checkedAspectData.aspectRatio)
        trimmerPlayerHandler?.sendRenderSize(renderSize)
    }

    private fun configureAudioPlayer(trackData: TrackData?) {
        if (trackData == null) {
            return
        }
        audioTrackData = trackData
        // Extract duration of audio file to calculate offsets for seek operations
        try {
            // The audio length is needed for looping offsets. If it cannot be read, the track is
            // never prepared and stays silent.
            audioTrackDataDurationMs = DurationExtractor(video = false).extractDurationMilliSec(trackData.localUri.toFile().path)
        } catch (e: IllegalArgumentException) {
            Log.w(TAG, "DurationExtractor exception: ${e.message}")
            return
        } catch (e: IOException) {
            Log.w(TAG, "DurationExtractor exception: ${e.message}")
            return
        }
        audioPlayer.prepareTrack(trackData.localUri)
        // The track loops, which calculateAudioTrackStartPositionMs accounts for with a modulo.
        audioPlayer.repeat(true)
    }

    private fun resumeAudio(playerPosition: Long = playerPositionData.value ?: 0L) {
        val currentVideoRecordRange = currentVideoRecordRange
        if (currentVideoRecordRange.shouldPlayAudioTrack()) {
            // Seeks before resuming, so audio starts in step with the video position given.
            val audioTrackStartPosition = calculateAudioTrackStartPositionMs(playerPosition, currentVideoRecordRange)
            audioPlayer.seekTo(audioTrackStartPosition)
            audioPlayer.resume()
        }
    }

    private fun pauseAudio() {
        audioPlayer.pause()
    }

    private fun seekAudioTo(playerPosition: Long) {
        val audioTrackStartPosition = calculateAudioTrackStartPositionMs(playerPosition)
        audioPlayer.seekTo(audioTrackStartPosition)
    }

    private fun VideoRecordRange?.shouldPlayAudioTrack(): Boolean {
        // A null range never plays audio.
        return this != null && isFromCamera(this)
    }

    /**
     * Calculate offset duration for audio track. Offset depends on different factors:
     * (1) current player position, 
     * (2) duration of selected recorded range and 
     * (3) offset depending on if we trim the source or not.
     */
    private fun calculateAudioTrackStartPositionMs(
        currentPlayerPositionMs: Long,
        videoRange: VideoRecordRange? = currentVideoRecordRange
    ): Long {
        // In preview, only earlier ranges without audio are summed and subtracted, so audio time
        // counts only camera-recorded playback. In trim mode, earlier camera ranges are summed and
        // added, and the trimmed range's start is subtracted.
        val cameraDurationPredecessorsOffset = videoRange?.let {
            currentVideoRecordRanges
                .takeWhile { range -> range.mediaId != it.mediaId }
                .filter { range -> range.shouldPlayAudioTrack() == isTrimOpen() }
                .toDurationList()
                .sum()
        } ?: 0L

        val mainTrackOffset = if (isTrimOpen()) cameraDurationPredecessorsOffset else -cameraDurationPredecessorsOffset
        val durationOffset = if (isTrimOpen() && videoRange != null) videoRange.playFromMs else 0L
        // For example, in preview with [gallery 4000, camera 3000], the current camera range at
        // position 5000 gives diff 5000 - 4000 = 1000.
        val diff = currentPlayerPositionMs + mainTrackOffset - durationOffset
        // only needs for case when audio track is looped and main track is longer that audio track
        return if (diff / audioTrackDataDurationMs >= 1) {
            abs(diff % audioTrackDataDurationMs)
        } else {
            diff
        }
    }

    /**
     * In trim mode the player position is used as is. In preview the window's start on the
     * timeline is added and the range's start removed. For example, durations [3000, 2000] in
     * window 1 with player 700 and playFromMs 500 give 3000 + 200 = 3200.
     */
    private fun getCurrentPosition(currentPlayerPosition: Long): Long {
        return if (isTrimOpen()) {
            currentPlayerPosition
        } else {
            val currentWindowIndex = playerWindowData.value?.peekContent() ?: 0
            currentVideoRecordRanges.toDurationList().take(currentWindowIndex).sum() +
                currentPlayerPosition - (currentVideoRecordRange?.playFromMs ?: 0L)
        }
    }

    fun applyResources(uris: List<Uri>) {
        // EmptyCoroutineContext keeps viewModelScope's own dispatcher, which is the main thread.
        viewModelScope.launch(EmptyCoroutineContext) {
            applyResourcesLaunch(uris)
        }
    }

    /**
     * Worker that re-encodes high-resolution sources one at a time. It posts a single result and
     * cleans up its output files whatever the outcome.
     */
    private inner class TrimmerThread : Thread() {

        /**
         * Set by interrupt and checked before each file, so a cancel stops before the next source
         * starts.
         */
        private var canceled: Boolean = false
        private var regularTrimTask: TrimmerTask? = null

        override fun run() {
            // Each high-resolution range gets an output file named with a timestamp and the
            // range's hashCode.
            val filesToTrim = currentVideoRecordRanges.filter(::isHqVideo).map { videoRecordRange ->
                videoRecordRange to prepareFileForTrimmedVideo(
                    "${MediaFileNameHelper().generateTimestampName()}_${videoRecordRange.hashCode()}.mp4"
                )
            }
            val result = runCatching {
                // save changes to disk explicitly, order of Video Record Ranges should be taken into account
                // filesToTrim can be unordered
                val updatedVideoRanges = performTrim(filesToTrim)
                    .map(editorSessionHelper::saveVideo)
                // Results are written back by mediaId into the current order; ranges that were not
                // re-encoded stay as they were.
                currentVideoRecordRanges
                    .map { videoRecordRange ->
                        updatedVideoRanges.firstOrNull { updatedMedia ->
                            updatedMedia.mediaId == videoRecordRange.mediaId
                        } ?: videoRecordRange
                    }
            }.fold(
                onSuccess = { updatedVideoRanges ->
                    editorSessionHelper.saveEditorSession(updatedVideoRanges)
                    TrimmerResult.Success(updatedVideoRanges, audioTrackData)
                },
                onFailure = { TrimmerResult.Failure() }
            )
            // The generated files are deleted in both outcomes; only the ranges returned by
            // saveVideo are kept.
            filesToTrim.forEach { (_, fileToDelete) ->
                fileToDelete.delete()
            }
            resultData.postValue(Event(result))
        }

        @Throws(VETaskException::class, InterruptedException::class)
        private fun performTrim(filesToTrim: List<Pair<VideoRecordRange, File>>): List<VideoRecordRange> {
            return filesToTrim.map { (videoRecordRange, fileToSave) ->
                if (canceled) {
                    throw InterruptedException()
                }
                // The current task is stored so that interrupt can cancel the one in progress.
                val task = TrimmerTask(context, videoDecoderFactory)
                regularTrimTask = task
                val params = TrimmerTask.Params(
                    listOf(videoRecordRange),
                    fileToSave,
                    false,
                    videoRecordRange.getDrawSize()
                )
                task.execute(listOf(params))
            }.flatten()
        }

        private fun VideoRecordRange.getDrawSize(): Size {
            // An Original aspect fed with only this range gives its aspect ratio, so each source
            // is encoded in its own proportions.
            return with(EditorAspectSettings.Original()) {
                setVideoRanges(listOf(this@getDrawSize))
                mediaResolutionProvider
                    .provideOptimalTrimmerVideoSize()
                    .let(mediaSizeResolver::resolve)
                    .provideForAspect(aspectRatio)
            }
        }

        private fun prepareFileForTrimmedVideo(filename: String): File {
            // Output goes into the draft storage root directory.
            val trimmedVideosFolder = draftManager.getStorageProvider().rootStorageDir.toUri()
            return trimmedVideosFolder.buildUpon().appendPath(filename).build().toFile()
        }

        override fun interrupt() {
            // The flag and the task cancel cover work that does not react to thread interruption.
            canceled = true
            regularTrimTask?.cancel()
            super.interrupt()
        }

    }

    companion object {
        const val TAG = "VideoTrimmerViewModel"
        private const val TRIM_RANGE_TOLERANCE_MS = 2 * 1000 / 60
        /**
         * Half-width of the thumb window in page lengths on each side of the position.
         */
        private const val THUMBS_PAGE_DURATION_MULTIPLIER = 1.5f
        /**
         * Minimum page length used by getThumbsCollectRanges when the params' max duration is
         * shorter.
         */
        private const val THUMBS_PAGE_DURATION_MS = 60_000L
        private const val MAX_VIDEO_DURATION_ERROR_RATE = 1.0012
    }

}
