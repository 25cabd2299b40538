/*
 * Runs the video editor screen: it drives PlayerManager, receives the player's and the thumbnail
 * thread's callbacks, and publishes editor state to the UI as LiveData. Timed visual, time and
 * mask effects are edited one section at a time. prepareEditorEffects builds an
 * ActionEffectsHelper and a history copy for the section, the put methods record actions and draw
 * on the player by drawable type, and handleAppliedEffects or cancelAppliedEffects end the
 * section. Text, sticker and interaction objects live in objectsEffectsData; text and sticker
 * drawables are placed on screen through setCoordinates and the shared transformation matrix. Each
 * change to the applied effects posts an AppliedEffectsState, which triggers serialization when
 * the state asks for it and serialization is enabled. The player is set up in onOpen, seeked and
 * the session started in onStart, paused in onStop and released in onClose.
 */
package com.fenriro.sdk.veui.ui.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.ParcelUuid
import android.util.Log
import android.util.Size
import android.view.SurfaceHolder
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.MusicPlaybackParams
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.isCurrentDraftInEdit
import com.fenriro.sdk.core.domain.DraftConfig
import com.fenriro.sdk.core.domain.MusicDataExtractor
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.EffectProvider
import com.fenriro.sdk.core.effects.IEffectDrawable
import com.fenriro.sdk.core.effects.ISpeedEffectDrawable
import com.fenriro.sdk.core.effects.IVisualEffectDrawable
import com.fenriro.sdk.core.gl.GlViewPortSize
import com.fenriro.sdk.core.media.MediaFileNameHelper
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.effects.ve.VideoEditorEffectsHelper
import com.fenriro.sdk.effects.ve.visual.mask.MaskDrawable
import com.fenriro.sdk.token.storage.license.EditorLicenseManager
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.ve.data.ExportMusicParams
import com.fenriro.sdk.ve.data.ExportTaskParams
import com.fenriro.sdk.ve.domain.FFmpeg
import com.fenriro.sdk.ve.domain.RepeatedAudioMaker
import com.fenriro.sdk.ve.domain.TimeBundle
import com.fenriro.sdk.ve.domain.TimeLineEntryPosition
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.calculateDuration
import com.fenriro.sdk.ve.effects.EditorEffectProvider
import com.fenriro.sdk.ve.effects.EditorEffects
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.RectParams
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.effects.TypedTimedEffect
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.effects.`object`.GifObjectDrawable
import com.fenriro.sdk.ve.effects.`object`.TextObjectDrawable
import com.fenriro.sdk.ve.ext.DurationHelper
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
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageConsumer
import com.fenriro.sdk.ve.thumbs.VideoThumbsMessageHandler
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.EditorAREffectHandler
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.ExportParamsHolder
import com.fenriro.sdk.veui.data.ObjectEffectEditorFeatureProvider
import com.fenriro.sdk.veui.data.StickerLoader
import com.fenriro.sdk.veui.data.stickers.StickerKeyProvider
import com.fenriro.sdk.veui.domain.ActionEffectsHelper
import com.fenriro.sdk.veui.domain.ColorGenerator
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.InteractionOnVideoType
import com.fenriro.sdk.veui.domain.InteractionParams
import com.fenriro.sdk.veui.domain.LinkOnVideo
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.SerializableMusicEffectParams
import com.fenriro.sdk.veui.domain.SerializableTimedEffectParams
import com.fenriro.sdk.veui.domain.StickerEffectCreationParams
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.TimedEffect
import com.fenriro.sdk.veui.domain.getCenterEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface
import com.fenriro.sdk.veui.ext.deepCopy
import com.fenriro.sdk.veui.ext.findEffectByUuid
import com.fenriro.sdk.veui.ext.replace
import com.fenriro.sdk.veui.session.EditorSessionProvider
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import com.fenriro.sdk.veui.ui.EffectsData
import com.fenriro.sdk.veui.ui.PlayState
import com.fenriro.sdk.veui.ui.TextOnVideoTypefaceProvider
import java.util.Stack
import java.util.UUID
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements both PlayerMessageConsumer and VideoThumbsMessageConsumer, so player events
 * (position, duration, effect updates, viewport) and thumbnail results are delivered to the
 * override methods below as plain method calls.
 */
class EditorViewModel(
    internal val context: Context,
    internal val arEffectHandler: EditorAREffectHandler,
    internal val sessionHelper: EditorSessionHelper,
    private val stickerLoader: StickerLoader,
    private val maskRenderFactory: IMaskRendererFactory,
    val editorConfig: EditorConfig,
    internal val editorEffects: EditorEffects,
    val stickerKeyProvider: StickerKeyProvider,
    private val typefaceProvider: TextOnVideoTypefaceProvider,
    private val linkOnVideoProvider: ContentFeatureProvider<LinkOnVideo, Fragment>,
    private val mediaSizeResolver: MediaSizeResolver,
    private val mediaResolutionProvider: MediaResolutionProvider,
    internal val playerManager: PlayerManager,
    val objectEffectEditorFeatureProvider: ObjectEffectEditorFeatureProvider,
    private val musicDataExtractor: MusicDataExtractor,
    val effectsRepository: EffectsRepository,
    val maskEffectsComparator: Comparator<EditorEffectProvider<IEffectDrawable>>,
    private val musicPlaybackParams: MusicPlaybackParams,
    private val exportParamsHolder: ExportParamsHolder,
    private val ffmpeg: FFmpeg,
    private val draftManager: DraftManager,
    private val mediaFileNameHelper: MediaFileNameHelper,
    val confirmationDialogProvider: ConfirmationDialogProvider,
    private val colorGenerator: ColorGenerator,
    val draftConfig: DraftConfig,
    private val playerScaleType: PlayerScaleType,
    private val repeatedAudioMaker: RepeatedAudioMaker,
    internal val sessionProvider: EditorSessionProvider
) : EditorBaseViewModel(), PlayerMessageConsumer, VideoThumbsMessageConsumer {

    // Computed once, when the view model is built: both the editor config flag and the license's
    // post-processing list must allow visual effects, so a later change to either is not picked up
    // here.
    val supportsVisualEffects: Boolean = editorConfig.editorSupportsVisualEffects
            && VideoEditorEffectsHelper.hasVisualEffects(EditorLicenseManager.license.postProcessingEffects)

    // Same rule as supportsVisualEffects, applied to time effects: config flag and license must
    // both allow them, and the value is fixed at construction.
    val supportsTimeEffects: Boolean = editorConfig.editorSupportsTimeEffects
            && VideoEditorEffectsHelper.hasTimeEffects(EditorLicenseManager.license.postProcessingEffects)

    // Nothing starts until the first read. That read launches one IO coroutine in viewModelScope
    // that awaits visualEffectsAsync(), and every later read shares the same Deferred. The list is
    // therefore loaded at most once and is cancelled together with the scope.
    internal val visualEffectsAsync: Deferred<List<Effect>> by lazy {
        viewModelScope.async(CoroutineDispatcherProvider.IO) {
            visualEffectsAsync().await()
        }
    }

    // Same lazy, shared, load-once pattern as visualEffectsAsync, for time effects.
    internal val timeEffectsAsync: Deferred<List<Effect>> by lazy {
        viewModelScope.async(CoroutineDispatcherProvider.IO) {
            timeEffectsAsync().await()
        }
    }

    // Handler of the running thumbnail collector thread, or null when none runs; requestThumbs
    // replaces it and stopVideoThumbsThread shuts it down and clears it.
    private var thumbsCollectorHandler: ThumbCollectorHandler? = null
    // Set by clearCurrentSession. shouldClearData is true only while this is null, and onBack
    // resets it to null once the clearing job completes.
    private var clearDataJob: Job? = null

    // Created fresh by loadPreviousEffects for each visual, time or mask section and set to null
    // when the color section opens. Every use goes through ?., so while it is null the put methods
    // only draw on the player and the applied flags read false.
    internal var actionEffectsHelper: ActionEffectsHelper? = null
    // Invoked from both handleVisualEffectNotAdded and handleTimeEffectNotAdded, so one callback
    // serves both effect kinds.
    var onEffectNotAddedCallback: (() -> Unit)? = null
    var onEffectApplyingStopCallback: (() -> Unit)? = null

    // Written only through setAttachLink. A non-null value marks containsLink in every
    // AppliedEffectsState and, when the config allows interaction links, makes
    // containsInteractionEffect true.
    internal var selectedAttachedLinkOnVideo: LinkOnVideo? = null
        private set

    private var serializeEffectsJob: Job? = null
    // While true, every total-duration callback from the player restarts playback from the start.
    var isNeedToRestartVideo = true
    // prepareEditorEffects turns this off while a timed-effect section is open, and
    // handleAppliedEffects or cancelAppliedEffects turn it back on. While it is false the internal
    // observer ignores every state, so edits in progress are not written out.
    internal var effectsSerializationEnabled = true

    val appliedEffectsStateData = MutableLiveData<AppliedEffectsState>()
    // Serialization runs only for states built with serializeState true. Any earlier
    // serializeEffectsJob is cancelled before the new one is launched, so a burst of state changes
    // leaves one launch as the latest.
    internal val appliedEffectsStateInternalObserver = Observer<AppliedEffectsState> { state ->
        if (!effectsSerializationEnabled) {
            return@Observer
        }

        if (state.serializeState) {
            serializeEffectsJob?.cancel()
            serializeEffectsJob = viewModelScope.launch {
                serializeAllEffects()
            }
        }
    }

    // Carries the name of a color effect to restore. colorEffectData reads it once through
    // contentIfNotHandled, so a repeated delivery yields null and restores nothing.
    internal val restoredColorEffectData = MutableLiveData<Event<String>>()
    // Last known playback position in ms, written by handlePositionUpdate and
    // handlePlayerStoppedAtPosition. onStart seeks back to it and prepareStartEffect compares it
    // with the total duration.
    val editorPositionUpdateData = MutableLiveData<Int>()
    val editorApplyingEffect = MutableLiveData<Boolean>()
    // Set both from the summed ranges in setVideoRanges and from the player in
    // handleTotalDuration. Full-ranged objects take their duration from it and use 0 while it is
    // unset.
    val editorTotalDurationData = MutableLiveData<Int>()
    val effectsAppliedData = MutableLiveData<Boolean>()
    val playerExceptionData = MutableLiveData<Event<String>>()
    // Merges a pending restored color name with the latest checkable LUT list. If the name arrives
    // first it is held until a list holding an effect of that name comes in. In that pass the name
    // is cleared, the effect is applied through setLastLutEffect and putLutEffect, and nothing is
    // published. In every other pass the latest list is published as is.
    val colorEffectData = MediatorLiveData<List<CheckableArEffect>>().apply {
        // These locals live in the apply block's closure, so the mediator keeps the pending name
        // and the last list across source updates.
        var lastRestoredColorEffectName: String? = null
        var lastSelectedColorEffects: List<CheckableArEffect>? = null

        fun setCheckedEffects() {
            val selectedEffects = lastSelectedColorEffects
            val restoredColorName = lastRestoredColorEffectName
            if (selectedEffects != null && restoredColorName != null) {
                val colorEffect = selectedEffects.find { it.arEffect.name == restoredColorName }
                if (colorEffect != null) {
                    lastRestoredColorEffectName = null
                    val newColorEffect = CheckableArEffect(colorEffect.arEffect, false, false)
                    setLastLutEffect(newColorEffect)
                    putLutEffect(newColorEffect.arEffect)
                    return
                }
            }
            // Published even when the list has not arrived yet, in which case the value is null.
            value = selectedEffects
        }
        addSource(restoredColorEffectData) {
            lastRestoredColorEffectName = it.contentIfNotHandled
            setCheckedEffects()
        }
        addSource(arEffectHandler.checkableLutsData) {
            lastSelectedColorEffects = it
            setCheckedEffects()
        }
    }
    // Set only by loadEffects: first a loading placeholder, then the loaded list for the requested
    // section.
    val effectsData = MediatorLiveData<EffectsData>()
    val textFontsData = MutableLiveData<List<TextOnVideoTypeface>>()

    val playState = MutableLiveData<PlayState>()
    // History shown for the section being edited. Each stack entry is a full snapshot of timeline
    // positions, so an undo step can pop one whole list.
    val effectHistoryData = MutableLiveData<Stack<ArrayList<TimeLineEntryPosition>>>()
    // Starts as an empty set. Every change in this class assigns a new set instead of mutating the
    // current one, so observers always receive a fresh instance.
    val objectsEffectsData = MutableLiveData<Set<ObjectEffect>>(setOf())
    // One history stack per timed section. handleAppliedEffects replaces them wholesale,
    // getEffectsHistory hands out deep copies, and convertToTypedEffect pushes onto them directly.
    private var visualEffectsHistoryStack = Stack<ArrayList<TimeLineEntryPosition>>()
    private var maskEffectsHistoryStack = Stack<ArrayList<TimeLineEntryPosition>>()
    private var timeEffectsHistoryStack = Stack<ArrayList<TimeLineEntryPosition>>()
    val interactionOnVideoJustAdded = MutableLiveData<Event<InteractionOnVideoType>>()
    // One-shot event raised when a sticker file cannot be saved (saveGif returned null).
    val actionEventData = MutableLiveData<Event<NotEnoughSpaceEvent>>()
    // Shared by every setCoordinates call; it is reset at the start of each call, so no transform
    // carries over from one object to the next.
    private val transformationMatrix = Matrix()
    // Snapshot of lastLutEffect taken when the color section opens (prepareEditorEffects with
    // 1000), starting from the handler's normal LUT.
    var lastColorEffect: ArEffect = arEffectHandler.normalLutEffect
    private val durationHelper = DurationHelper()

    // Asks the mask renderer factory on every read; the value is not cached.
    val canApplyEffects: Boolean
        get() = maskRenderFactory.supportsMaskRendering()
    var objectEffectAreaSize = Size(0, 0)

    val effectErrorData: LiveData<Event<Exception>> = arEffectHandler.effectErrorData

    // Reads straight from arEffectHandler. Assigning wraps the effect as checked and not
    // uncheckable and calls setLastLutEffect on the handler. The setLastLutEffect method below
    // calls toggleLastLutEffect instead, a different handler call.
    var lastLutEffect: ArEffect
        get() = arEffectHandler.lastLutEffect
        set(value) {
            arEffectHandler.setLastLutEffect(CheckableArEffect(value, checked = true, uncheckable = false))
        }

    fun setLastLutEffect(checkableEffect: CheckableArEffect) {
        arEffectHandler.toggleLastLutEffect(checkableEffect)
    }

    // Built with this view model as consumer, so thumbnail results come back through
    // handleVideoThumbsMeta and handleIndexedThumbBitmap.
    private val thumbsMessageHandler = VideoThumbsMessageHandler(this)

    val thumbsMetaData = MutableLiveData<ThumbCollectorThread.ResultVideoThumbsMeta>()

    // Maps each range's uuid to the global index of its first thumbnail; rebuilt by
    // handleVideoThumbsMeta.
    internal var thumbnailsStartIndices: Map<ParcelUuid, Int> = mapOf()

    // No replay and one extra buffer slot. Thumbnails emitted while nobody collects are dropped,
    // and with a slow collector one value is buffered before emit suspends.
    internal val indexedThumbBitmapChannel = MutableSharedFlow<IndexedValue<Bitmap>>(0, 1)
    // Each read calls asLiveData again and returns a new LiveData collecting the flow.
    val indexedThumbBitmapFlow: LiveData<IndexedValue<Bitmap>>
        get() = indexedThumbBitmapChannel.asLiveData()

    // Falls back to AspectRatio.DEFAULT when the session has no aspect settings.
    private val aspectRatio: AspectRatio
        get() = sessionHelper.aspectSettings?.aspectRatio ?: AspectRatio.DEFAULT

    // Recomputed on every read: the optimal editor size is resolved and then fitted to the current
    // aspect. The player is prepared with it, the export cover frame uses it, and new objects are
    // centered in it.
    val preferredVideoSize: Size
        get() = mediaSizeResolver.resolve(
            mediaResolutionProvider.provideOptimalEditorVideoSize()
        ).provideForAspect(aspectRatio)

    private val _viewportSizeData = MutableLiveData<GlViewPortSize>()
    val viewportSizeData: LiveData<GlViewPortSize>
        get() = _viewportSizeData

    // Uses the player's viewport once it reports one; before that, a viewport of
    // preferredVideoSize.
    val viewPortSize: GlViewPortSize
        get() = playerManager.getViewPortSize() ?: GlViewPortSize(preferredVideoSize)

    // Releases the AR effect handler before the base cleanup and shuts down the thumbnail thread
    // last.
    override fun onCleared() {
        arEffectHandler.release()
        super.onCleared()
        stopVideoThumbsThread()
    }

    // Turns per-range thumbnail counts into start offsets. Example: counts [5, 4, 4] lose their
    // last entry to give [5, 4], running sums give [5, 9], and the leading 0 gives [0, 5, 9], so
    // the three ranges start at 0, 5 and 9. An empty meta list gives [0] zipped with nothing,
    // which is an empty map.
    override fun handleVideoThumbsMeta(result: ThumbCollectorThread.ResultVideoThumbsMeta) {
        val startIndices = listOf(0) + result.videoRangesThumbsMeta
            .dropLast(1)
            .map { it.thumbsCount }
            .runningReduce { acc, i -> acc + i }
        thumbnailsStartIndices = result.videoRangesThumbsMeta
            .map { it.uuid }
            .zip(startIndices)
            .toMap()
        // Published after thumbnailsStartIndices is updated, so observers reacting to the meta
        // already see the new offsets.
        thumbsMetaData.value = result
    }

    // Single frame bitmaps are ignored by this consumer.
    override fun handleFrameBitmap(bitmap: Bitmap, framePosition: Int) {}

    // Each thumbnail gets its own IO coroutine, so emissions may finish out of order. The index
    // carried in the IndexedValue, not arrival order, identifies the slot.
    override fun handleIndexedThumbBitmap(data: ThumbCollectorThread.ThumbnailResult) {
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            // Thumbnail index within its range is shifted by the start index of that range
            emitIndexedThumb(data)
        }
    }

    // Builds the export task from the repository's current effects, the music and volume from
    // exportSoundParams, and the aspect. coverFrameSize is the aspect-fitted preferred size, while
    // videoSize is the unfitted optimal editor size.
    fun setExportParams(videoRanges: VideoRangeList) {
        exportParamsHolder.exportTaskParams = (
            ExportTaskParams(
                videoRanges = videoRanges,
                effects = effectsRepository.effects,
                exportMusicParams = exportSoundParams,
                coverFrameSize = preferredVideoSize,
                aspect = aspectRatio,
                videoSize = mediaResolutionProvider.provideOptimalEditorVideoSize()
            )
        )
    }

    // durationHelper is updated first because createVisualTypedEffect and createSpeedTypedEffect
    // map positions through it. The player gets the ranges next, the summed duration is published,
    // and thumbnails are requested again for the new timeline.
    fun setVideoRanges(videoRanges: List<VideoRecordRange>) {
        durationHelper.setVideoRanges(videoRanges)
        playerManager.setVideoRanges(videoRanges)
        val totalDuration = videoRanges.calculateDuration()
        editorTotalDurationData.value = totalDuration.toInt()
        requestThumbs(videoRanges, totalDuration)
    }

    // The previous collector is shut down first, so only one thumbnail thread runs at a time.
    // THUMBNAILS_COUNT (13) thumbnails are requested over the whole duration. Each range
    // contributes its media id, source uri, play window and rotation, and sendCollectAll starts
    // the collection.
    private fun requestThumbs(videoRanges: List<VideoRecordRange>, totalDurationMs: Long) {
        stopVideoThumbsThread()
        val params = ThumbCollectorThread.ThumbParams(
            0,
            0,
            THUMBNAILS_COUNT.toDouble(),
            totalDurationMs
        )

        val requestParams = videoRanges.map { range ->
            ThumbCollectorThread.ThumbVideoRequestParams(
                range.mediaId,
                range.sourceUri,
                range.playFromMs..range.playToMs,
                range.rotation
            )
        }
        thumbsCollectorHandler =
            ThumbCollectorThread(context, params, requestParams, thumbsMessageHandler)
                .startAndGetHandler()
        thumbsCollectorHandler?.sendCollectAll()
    }

    // Effect type ids: 1001 - masks, 2001 - visual, 2002 - time
    private fun loadEffects(effectTypeId: Int) {
        // The placeholder is set synchronously before the coroutine starts. Masks use whatever
        // arMasksData holds right now (empty if not loaded), while visual and time lists await
        // their shared Deferreds. Any other id leaves the placeholder in place.
        effectsData.value = EffectsData(listOf(), isLoading = true)
        viewModelScope.launch {
            when (effectTypeId) {
                2002 -> {
                    effectsData.value = EffectsData(timeEffectsAsync.await(), isLoading = false)
                }
                1001 -> {
                    effectsData.value = EffectsData(arEffectHandler.arMasksData.value.orEmpty(), isLoading = false)
                }
                2001 -> {
                    effectsData.value = EffectsData(visualEffectsAsync.await(), isLoading = false)
                }
            }
        }
    }

    // The helper records the drawable for undo and cancel before the player draws it as type 3.
    // The applied flag is then recomputed, and reads false when no helper exists.
    fun putTimeEffect(effectDrawable: IEffectDrawable) {
        actionEffectsHelper?.put(effectDrawable, 3)
        playerManager.putEffectDrawable(3, effectDrawable)
        effectsAppliedData.value = actionEffectsHelper?.containsAppliedEffects() ?: false
    }

    // Same order as putTimeEffect with drawable type 4: record in the helper, draw on the player,
    // refresh the applied flag.
    fun setMaskEffect(effectDrawable: IEffectDrawable) {
        actionEffectsHelper?.put(effectDrawable, 4)
        playerManager.putEffectDrawable(4, effectDrawable)
        effectsAppliedData.value = actionEffectsHelper?.containsAppliedEffects() ?: false
    }

    // Same order as putTimeEffect with drawable type 1.
    fun setVisualEffect(effectDrawable: IEffectDrawable) {
        actionEffectsHelper?.put(effectDrawable, 1)
        playerManager.putEffectDrawable(1, effectDrawable)
        effectsAppliedData.value = actionEffectsHelper?.containsAppliedEffects() ?: false
    }

    // Only emits a one-shot event for the UI; no effect is created or put here.
    fun applyInteractionEffect(interactionType: InteractionOnVideoType) {
        interactionOnVideoJustAdded.value = Event(interactionType)
    }

    // Job of the last LUT application, kept so a newer putLutEffect can cancel it.
    private var putLutJob: Job? = null

    // A LUT still being applied is cancelled, so the most recent call wins. An effect with an
    // empty uri removes the LUT right away, without a coroutine.
    fun putLutEffect(effect: ArEffect) {
        putLutJob?.also {
            if (it.isActive) {
                it.cancel()
            }
        }

        if (effect.uri.isEmpty()) {
            playerManager.removeLutEffect()
        } else {
            putLutJob = viewModelScope.launch {
                putLutEffectDrawable(effect)
            }
        }
    }

    // Starts effect playback only when there is time left. Example: total 10000 and position 9999
    // give true; position 10000 gives false. An unknown total also gives false, and an unknown
    // position counts as 0.
    fun prepareStartEffect(): Boolean {
        val totalDuration = editorTotalDurationData.value
        return if (totalDuration != null
            && totalDuration > (editorPositionUpdateData.value ?: 0)
        ) {
            playState.value = PlayState.PLAYING_ALONG_WITH_EFFECT
            true
        } else {
            false
        }
    }

    // Stops the player's effect for the given section id. The state becomes PAUSED for every id,
    // including ids that stop nothing.
    fun stopApplyingEffect(effectTypeId: Int) {
        when (effectTypeId) {
            2001 -> playerManager.stopVisualEffect()
            1001 -> playerManager.stopMaskEffect()
            2002 -> playerManager.stopTimeEffect()
        }
        playState.value = PlayState.PAUSED
    }

    // Prepares the player with this view model as message consumer and the shared error listener.
    // A PlayerManagerException is logged and shown as a localized one-shot message. The scale type
    // is set in both cases.
    fun onOpen() {
        try {
            playerManager.prepare(
                this,
                maskRenderFactory,
                false,
                preferredVideoSize,
                playbackErrorListener
            )
        } catch (e: PlayerManagerException) {
            Log.w(TAG, "Player initialization", e)
            val message = context.getString(R.string.err_editor_player_initializer)
            playerExceptionData.value = Event(message)
        }
        playerManager.setScaleType(playerScaleType)
    }

    fun onStart() {
        // Seeks to the last reported position, or 0 if none was reported, before the session
        // (filters list, restored effects) starts.
        val position = editorPositionUpdateData.value ?: 0
        playerManager.requestDurationAndSeekTo(position)
        // The session starts in a coroutine, so it runs after the seek request has been sent.
        viewModelScope.launch {
            startSession()
        }
    }

    fun setPlayerSurfaceHolder(surfaceHolder: SurfaceHolder) {
        playerManager.setSurfaceHolder(surfaceHolder)
    }

    fun clearPlayerSurfaceHolder(surfaceHolder: SurfaceHolder) {
        playerManager.clearSurfaceHolder(surfaceHolder)
    }

    // Music effects are cleared before the state is built, so containsMusic can only be true here
    // through a changed video volume. The state is marked for serialization.
    fun onDestroy() {
        effectsRepository.musicEffects = listOf()
        val state = AppliedEffectsState(
            effectsRepository.containsColorEffect(),
            effectsRepository.containsTimeEffect(),
            effectsRepository.containsVisualEffect(),
            effectsRepository.containsMaskEffect(),
            appliedMusicEffects.isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
            effectsRepository.containsTextEffect(),
            effectsRepository.containsStickerEffect(),
            selectedAttachedLinkOnVideo != null,
            containsInteractionEffect(),
            serializeState = true
        )
        appliedEffectsStateData.value = state
    }

    // Stops thumbnails and releases the player; onOpen has to prepare it again before further
    // playback.
    fun onClose() {
        stopVideoThumbsThread()
        playerManager.release()
    }

    // The state posted here has serializeState false, so it reports the current effects without
    // writing them. The internal observer is then detached, and later states are not serialized
    // until it is observed again.
    fun onStop() {
        playerManager.pauseVideo()
        playState.value = PlayState.PAUSED
        val state = AppliedEffectsState(
            effectsRepository.containsColorEffect(),
            effectsRepository.containsTimeEffect(),
            effectsRepository.containsVisualEffect(),
            effectsRepository.containsMaskEffect(),
            appliedMusicEffects.isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
            effectsRepository.containsTextEffect(),
            effectsRepository.containsStickerEffect(),
            selectedAttachedLinkOnVideo != null,
            containsInteractionEffect(),
            serializeState = false
        )
        appliedEffectsStateData.value = state
        appliedEffectsStateData.removeObserver(appliedEffectsStateInternalObserver)
    }

    // True if the repository holds editor effects, the object set is non-empty, music is applied,
    // or the video volume was changed. A null object set counts as empty.
    internal fun containEffects(): Boolean {
        return effectsRepository.containsEditorEffects()
                || (objectsEffectsData.value?.isNotEmpty() == true)
                || appliedMusicEffects.isNotEmpty()
                || effectsRepository.videoVolumeHasChanged()
    }

    // False when no section helper exists.
    fun containsVisualOrTimeEffectChanges(): Boolean {
        return actionEffectsHelper?.containsChanges() ?: false
    }

    // Files of the current object effects are deleted at once, while the emptied set and the empty
    // history go through postValue and arrive later on the main thread. The last LUT is reset at
    // the end.
    internal fun resetEffects() {
        effectsRepository.reset()
        timeEffectsHistoryStack.clear()
        visualEffectsHistoryStack.clear()
        maskEffectsHistoryStack.clear()
        objectsEffectsData.value?.forEach { deleteEffectFile(it) }
        objectsEffectsData.postValue(emptySet())
        effectHistoryData.postValue(Stack())
        arEffectHandler.resetLastLutEffect()
    }

    // Any state other than PAUSED, including no state yet, leads to a pause.
    fun togglePlay() {
        if (playState.value == PlayState.PAUSED) playVideo() else pauseVideo()
    }

    fun removeLutEffect() {
        playerManager.removeLutEffect()
        resetLastColorEffect()
    }

    // Seeks with both flags true and marks the timeline as being dragged by the user.
    fun userSeeksTo(progress: Int) {
        playerManager.seekTo(progress, true, true)
        playState.value = PlayState.USER_TRACKING_TIMELINE
    }

    // Ends a timeline drag by pausing; no seek is made here.
    fun userStoppedTrackingTimeline() {
        playerManager.pauseVideo()
        playState.value = PlayState.PAUSED
    }

    // Serialization is re-enabled first. The helper's cancel returns the actions to revert. Type
    // 10 actions are removed from the player by drawable type and uuid, and type 11 actions are
    // looked up by uuid among the helper's current effects and put back. Without a helper only the
    // flag changes.
    fun cancelAppliedEffects() {
        effectsSerializationEnabled = true
        actionEffectsHelper
            ?.cancel()
            ?.forEach { action ->
                when (action.type) {
                    10 -> {
                        action.effect.let {
                            playerManager.removeEffectByUuid(it.type, it.uuid, true)
                        }
                    }

                    11 -> {
                        findEffectToRestore(action.effect.uuid) {
                            playerManager.putTypedEffect(action.effect.type, it)
                        }
                    }
                }
            }
    }

    // When the repository still holds the undone effect, the player first seeks paused to that
    // effect's start on the total timeline, and only then is the effect removed. The applied flag
    // is refreshed even if nothing was undone.
    fun undoLastEffect() {
        actionEffectsHelper?.undo()?.let { lastAction ->
            val currentEffectPosition =
                effectsRepository.findEffect(lastAction.uuid, lastAction.type)
            currentEffectPosition?.let {
                playerManager.seekTo(it.startTotal, false, true)
                playState.value = PlayState.PAUSED
            }
            playerManager.removeEffectByUuid(lastAction.type, lastAction.uuid, true)
        }
        effectsAppliedData.value = actionEffectsHelper?.containsAppliedEffects() ?: false
    }

    // Effect type ids: 1000 - color, 1001 - masks, 2001 - visual, 2002 - time
    fun prepareEditorEffects(effectTypeId: Int) {
        // Serialization is turned off for every id, including the color section and unknown ids,
        // until handleAppliedEffects or cancelAppliedEffects turns it back on.
        effectsSerializationEnabled = false
        when (effectTypeId) {
            // Each timed section maps to its drawable type (masks 4, time 3, visual 2001 to 1). It
            // builds a helper from the repository's effects of that type, loads the list and
            // history copy, sets the applied flag for that type only, and pauses the player.
            1001 -> {
                loadPreviousEffects(effectTypeId, 4)
                checkForAppliedEffectsOfType(4)
                pausePlayer()
            }

            2002 -> {
                loadPreviousEffects(effectTypeId, 3)
                checkForAppliedEffectsOfType(3)
                pausePlayer()
            }

            2001 -> {
                loadPreviousEffects(effectTypeId, 1)
                checkForAppliedEffectsOfType(1)
                pausePlayer()
            }

            // The color section needs no action helper. It snapshots the current LUT into
            // lastColorEffect and shows an empty history.
            1000 -> {
                lastColorEffect = lastLutEffect
                actionEffectsHelper = null
                effectHistoryData.value = Stack()
            }
        }
    }

    // Sums each range's playback duration and takes the highest speed. Example: 3000 ms at speed 1
    // and 2000 ms at speed 2 give 5000 ms and speed 2. An empty range list makes maxOf throw
    // NoSuchElementException.
    fun hasEnoughSpaceForExport(videoRangeList: VideoRangeList): Boolean {
        var totalDurationMs = 0L
        for (range in videoRangeList.data) {
            totalDurationMs += range.providePlaybackDurationMs()
        }
        val maxSpeed = videoRangeList.data.maxOf { it.speed }
        return sessionHelper.hasEnoughSpace(totalDurationMs, maxSpeed)
    }

    private fun loadPreviousEffects(effectTypeId: Int, drawTypeId: Int) {
        // The helper starts from the effects currently in the repository for this section, so undo
        // and cancel work relative to what was applied before the section opened.
        actionEffectsHelper = ActionEffectsHelper(getCurrentEffectsByType(effectTypeId), drawTypeId)
        loadEffects(effectTypeId)
        // A deep copy, so edits on the UI side do not touch the stored stack until
        // handleAppliedEffects hands one back.
        effectHistoryData.value = getEffectsHistory(effectTypeId)
    }

    // Pauses and seeks, sets edit type 0 (the value setEditorPlayerType also uses), and asks the
    // player to report its position so editorPositionUpdateData catches up.
    fun pausePlayer() {
        playerManager.pauseAndSeekTo()
        playerManager.setEditType(0)
        playerManager.requestPosition()
        playState.value = PlayState.PAUSED
    }

    fun setEditorPlayerType() {
        playerManager.setEditType(0)
    }

    fun setTimelinePlayerType() {
        playerManager.setEditType(1)
    }

    // The current link is sent to the provider in the bundle. Only a Content result is attached,
    // through setAttachLink with notification; any other result leaves the link unchanged.
    fun requestLink() {
        val params = bundleOf(EXTRA_LINK_ON_VIDEO to selectedAttachedLinkOnVideo)
        (linkOnVideoProvider.requestContent(context, params) as? ContentFeatureProvider.Result.Content<LinkOnVideo>)
            ?.let { setAttachLink(it.content) }
    }

    override fun handlePositionUpdate(positionMs: Int) {
        editorPositionUpdateData.value = positionMs
    }

    // Every total-duration report restarts playback while isNeedToRestartVideo is true.
    override fun handleTotalDuration(durationMs: Int) {
        editorTotalDurationData.value = durationMs
        if (isNeedToRestartVideo) {
            restartVideo()
        }
    }

    // The music list is read before and after the repository is replaced, and the player gets new
    // music only when the two lists differ. A serializing state is posted at the end.
    override fun handleEffectsUpdate(newEffects: Effects) {
        val prevMusicEffects = appliedMusicEffects
        effectsRepository.effects = newEffects
        val musicEffects = appliedMusicEffects
        if (musicEffects != prevMusicEffects) {
            playerManager.setMusicEffects(musicEffects)
        }
        val appliedEffectsState = AppliedEffectsState(
            effectsRepository.containsColorEffect(),
            effectsRepository.containsTimeEffect(),
            effectsRepository.containsVisualEffect(),
            effectsRepository.containsMaskEffect(),
            appliedMusicEffects.isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
            effectsRepository.containsTextEffect(),
            effectsRepository.containsStickerEffect(),
            selectedAttachedLinkOnVideo != null,
            containsInteractionEffect(),
            serializeState = true
        )
        appliedEffectsStateData.value = appliedEffectsState
    }

    override fun handleVisualEffectNotAdded() {
        onEffectNotAddedCallback?.invoke()
    }

    // Records where playback stopped and ends the applying flag before notifying the stop
    // callback.
    override fun handlePlayerStoppedAtPosition(position: Int) {
        editorPositionUpdateData.value = position
        editorApplyingEffect.value = false
        onEffectApplyingStopCallback?.invoke()
    }

    override fun handleViewportChanged(viewport: GlViewPortSize) {
        _viewportSizeData.value = viewport
        // Assigns the set to itself so that object observers fire again and can lay out against
        // the new viewport.
        objectsEffectsData.value = objectsEffectsData.value
    }

    fun startApplyingEffect() {
        editorApplyingEffect.value = true
    }

    override fun handleTimeEffectNotAdded() {
        onEffectNotAddedCallback?.invoke()
    }

    // Unlike playVideo, this reports plain PLAYING.
    fun restartVideo() {
        playerManager.restartVideo()
        playState.value = PlayState.PLAYING
    }

    fun pauseVideo() {
        playerManager.pauseVideo()
        playState.value = PlayState.PAUSED
    }

    // Plays with the flag set to true and reports PLAYING_ALONG_WITH_EFFECT, the same state
    // prepareStartEffect sets.
    fun playVideo() {
        playerManager.playVideo(true)
        playState.value = PlayState.PLAYING_ALONG_WITH_EFFECT
    }

    // Errors are logged and shown through postValue, so the message reaches the UI whichever
    // thread reports the error.
    private val playbackErrorListener = object : PlaybackErrorListener {
        override fun onError(e: PlaybackError) {
            Log.e(TAG, "Playback error: $e")
            playerExceptionData.postValue(Event(context.getString(R.string.err_playback)))
        }
    }

    fun handleAppliedEffects(effectTypeId: Int, history: Stack<ArrayList<TimeLineEntryPosition>>) {
        // Ends a timed section: serialization is re-enabled and the history the UI returns
        // replaces the stored stack for that section. Unknown ids keep all stacks and only post a
        // serializing state.
        effectsSerializationEnabled = true
        when (effectTypeId) {
            1001 -> {
                maskEffectsHistoryStack = history
            }
            2002 -> {
                timeEffectsHistoryStack = history
            }
            2001 -> {
                visualEffectsHistoryStack = history
            }
        }

        val appliedEffectsState = AppliedEffectsState(
            effectsRepository.containsColorEffect(),
            effectsRepository.containsTimeEffect(),
            effectsRepository.containsVisualEffect(),
            effectsRepository.containsMaskEffect(),
            appliedMusicEffects.isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
            effectsRepository.containsTextEffect(),
            effectsRepository.containsStickerEffect(),
            selectedAttachedLinkOnVideo != null,
            containsInteractionEffect(),
            serializeState = true
        )
        appliedEffectsStateData.value = appliedEffectsState
    }

    // Read straight from the repository on every access; there is no copy kept here.
    internal val appliedMusicEffects: List<MusicEffect>
        get() = effectsRepository.musicEffects

    // Stores the list, sends it to the player and posts a serializing state, so music changes are
    // written out like other effect changes.
    internal fun setMusicEffects(listMusicEffects: List<MusicEffect>) {
        effectsRepository.musicEffects = listMusicEffects
        playerManager.setMusicEffects(listMusicEffects)

        val appliedEffectsState = AppliedEffectsState(
            effectsRepository.containsColorEffect(),
            effectsRepository.containsTimeEffect(),
            effectsRepository.containsVisualEffect(),
            effectsRepository.containsMaskEffect(),
            appliedMusicEffects.isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
            effectsRepository.containsTextEffect(),
            effectsRepository.containsStickerEffect(),
            selectedAttachedLinkOnVideo != null,
            containsInteractionEffect(),
            serializeState = true
        )
        appliedEffectsStateData.value = appliedEffectsState
    }

    // Full ranged - add text effect for the entire duration of the video
    fun putFullRangedTextEffect(
        bitmap: Bitmap,
        appearanceParams: TextOnVideoAppearanceParams,
        coordinatesParams: ObjectEffectCoordinatesParams = getCenterEffectCoordinatesParams(
            effectWidth = bitmap.width,
            effectHeight = bitmap.height,
            videoSize = preferredVideoSize
        )
    ) {
        // The text spans the whole timeline: start 0, duration equal to the current total (0 if
        // unknown), index 0. The returned timed effect is put on the player as drawable type 2.
        val uuid = ParcelUuid(UUID.randomUUID())
        val effect = putTextEffect(
            parcelUuid = uuid,
            bitmap = bitmap,
            appearanceParams = appearanceParams,
            coordinatesParams = coordinatesParams,
            startOnTimelineMs = 0L,
            effectDurationMs = editorTotalDurationData.value?.toLong() ?: 0L,
            timelineIndex = 0,
            creationTimestampMs = System.currentTimeMillis()
        )
        playerManager.putTypedEffect(2, effect)
    }

    internal fun putTextEffect(
        parcelUuid: ParcelUuid,
        bitmap: Bitmap,
        appearanceParams: TextOnVideoAppearanceParams,
        coordinatesParams: ObjectEffectCoordinatesParams = getCenterEffectCoordinatesParams(
            effectWidth = bitmap.width,
            effectHeight = bitmap.height,
            videoSize = preferredVideoSize
        ),
        startOnTimelineMs: Long,
        effectDurationMs: Long,
        timelineIndex: Int,
        creationTimestampMs: Long
    ): VisualTimedEffect {
        // The RectParams is shared by the drawable and setCoordinates, so positioning it here
        // positions what the drawable renders.
        val renderParamsProvider = RectParams()
        val drawableEffect = TextObjectDrawable(parcelUuid.uuid, bitmap, renderParamsProvider)
        val imageOption = ObjectEffect.TextEffect(
            parcelUuid,
            startOnTimelineMs,
            effectDurationMs,
            timelineIndex,
            coordinatesParams,
            creationTimestampMs,
            appearanceParams,
            bitmap
        )
        setCoordinates(
            rect = renderParamsProvider,
            x = coordinatesParams.x,
            y = coordinatesParams.y,
            width = coordinatesParams.width,
            height = coordinatesParams.height,
            scale = coordinatesParams.scale,
            rotation = coordinatesParams.rotation
        )
        // Adds the model entry through plus, which builds a new set. This method does not put
        // anything on the player; the caller receives the timed effect and must put it.
        val newEffectsList = objectsEffectsData.value?.plus(imageOption) ?: setOf(imageOption)
        objectsEffectsData.value = newEffectsList
        // Start and duration are narrowed from Long to Int ms before being mapped onto the window
        // timeline.
        return createVisualTypedEffect(
            drawableEffect,
            startOnTimelineMs.toInt(),
            effectDurationMs.toInt()
        )
    }

    // Full ranged - add sticker effect for the entire duration of the video
    fun putFullRangedStickerEffect(params: StickerEffectCreationParams) {
        val stickerEffectsList =
            objectsEffectsData.value?.toMutableSet() ?: mutableSetOf()
        val coordinates = getCenterEffectCoordinatesParams(
            effectWidth = params.width,
            effectHeight = params.height,
            videoSize = preferredVideoSize
        )
        val renderParamsProvider = RectParams()
        val uuid = ParcelUuid(UUID.randomUUID())
        // The sticker bytes are saved to storage before anything else. A null uri raises
        // NotEnoughSpaceEvent and returns, so no model entry or drawable is added.
        val stickerUri = sessionHelper.saveGif(uuid.toString(), params.stickerBuffer)
        if (stickerUri == null) {
            actionEventData.value = Event(NotEnoughSpaceEvent)
            return
        }
        // Uses the same generated uuid as the saved file, which deleteEffectFile later matches by
        // name.
        val drawableEffect = GifObjectDrawable(uuid.uuid, stickerUri, renderParamsProvider)
        val option = ObjectEffect.StickerEffect(
            uuid,
            0L,
            editorTotalDurationData.value?.toLong() ?: 0L,
            0,
            coordinates,
            System.currentTimeMillis(),
            stickerUri,
            false,
            params.title,
            params.hiResUrl
        )
        setCoordinates(
            rect = renderParamsProvider,
            x = coordinates.x,
            y = coordinates.y,
            width = coordinates.width,
            height = coordinates.height,
            scale = coordinates.scale,
            rotation = coordinates.rotation
        )
        // Unlike the text path, the raw drawable is put as type 2 without a timed wrapper. The
        // high-resolution file is then fetched in the background.
        stickerEffectsList.add(option)

        // Apply the effect to the player
        playerManager.putEffectDrawable(2, drawableEffect)
        objectsEffectsData.value = stickerEffectsList
        loadHiResGif(
            effectUuid = uuid,
            sourceUri = stickerUri,
            url = params.hiResUrl
        )
    }

    internal fun putStickerEffect(
        parcelUuid: ParcelUuid,
        stickerUri: Uri,
        coordinatesParams: ObjectEffectCoordinatesParams,
        title: String,
        startOnTimelineMs: Long,
        effectDurationMs: Long,
        timelineIndex: Int,
        creationTimestampMs: Long,
        isHiRes: Boolean,
        hiResUrl: String
    ): VisualTimedEffect {
        // Restores a sticker with given timing and position. The model entry is added here, but
        // the returned timed effect still has to be put by the caller.
        val currentStack = objectsEffectsData.value?.toMutableSet() ?: mutableSetOf()
        val rectParams = RectParams()
        val stickerDrawable = GifObjectDrawable(parcelUuid.uuid, stickerUri, rectParams)

        val stickerEffect = ObjectEffect.StickerEffect(
            parcelUuid,
            startOnTimelineMs,
            effectDurationMs,
            timelineIndex,
            coordinatesParams,
            creationTimestampMs,
            stickerUri,
            isHiRes,
            title,
            hiResUrl
        )
        setCoordinates(
            rect = rectParams,
            x = coordinatesParams.x,
            y = coordinatesParams.y,
            width = coordinatesParams.width,
            height = coordinatesParams.height,
            scale = coordinatesParams.scale,
            rotation = coordinatesParams.rotation
        )
        currentStack.add(stickerEffect)
        objectsEffectsData.value = currentStack
        // Load Hi-res GIF
        if (!isHiRes) {
            loadHiResGif(parcelUuid, stickerUri, hiResUrl)
        }

        return createVisualTypedEffect(
            stickerDrawable,
            startOnTimelineMs.toInt(),
            effectDurationMs.toInt()
        )
    }

    fun putFullRangedInteractionEffect(
        x: Float,
        y: Float,
        bitmap: Bitmap,
        params: InteractionParams
    ) {
        // Centered from the tap point x, y and the bitmap's size within preferredVideoSize.
        val coordinates = getCenterEffectCoordinatesParams(
            x,
            y,
            bitmap.width,
            bitmap.height,
            preferredVideoSize
        )
        val renderParamsProvider = RectParams()
        // Interaction objects get no drawable and are not sent to the player here; they exist only
        // as entries in objectsEffectsData.
        val objectEffect = ObjectEffect.InteractionEffect(
            uuid = ParcelUuid(UUID.randomUUID()),
            startOnTimelineMs = 0L,
            effectDurationMs = editorTotalDurationData.value?.toLong() ?: 0L,
            timelineIndex = 0,
            coordinatesParams = coordinates,
            interactionParams = params,
            bitmap = bitmap
        )
        setCoordinates(
            rect = renderParamsProvider,
            x = x,
            y = y,
            width = coordinates.width,
            height = coordinates.height,
            scale = coordinates.scale,
            rotation = coordinates.rotation
        )
        val newEffectsList =
            objectsEffectsData.value?.plus(objectEffect) ?: setOf(objectEffect)
        objectsEffectsData.value = newEffectsList
        // Posts a serializing state, so containsInteraction is written out right after the object
        // is added.
        val state = AppliedEffectsState(
            effectsRepository.containsColorEffect(),
            effectsRepository.containsTimeEffect(),
            effectsRepository.containsVisualEffect(),
            effectsRepository.containsMaskEffect(),
            appliedMusicEffects.isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
            effectsRepository.containsTextEffect(),
            effectsRepository.containsStickerEffect(),
            selectedAttachedLinkOnVideo != null,
            containsInteractionEffect(),
            serializeState = true
        )
        appliedEffectsStateData.value = state
    }

    // Replaces a text object with a copy under a new uuid and timestamp. The old drawable is
    // removed without notification and its file deleted, then the bitmap is saved under the new
    // uuid and a new drawable is put as type 2. Removal from the set relies on equality with the
    // stored entry.
    fun changeTextEffect(effect: ObjectEffect.TextEffect) {
        val currentEffectsList = objectsEffectsData.value?.toMutableSet() ?: mutableSetOf()
        playerManager.removeEffectByUuid(2, effect.uuid.uuid, false)
        currentEffectsList.remove(effect)
        deleteEffectFile(effect)
        // Create the new effect with the same params
        val renderParamsProvider = RectParams()
        val uuid = UUID.randomUUID()
        val newDrawableEffect = TextObjectDrawable(uuid, effect.bitmap, renderParamsProvider)
        val newCurrentTimeMillis = System.currentTimeMillis()
        val newTextEffect = effect.copy(
            uuid = ParcelUuid(uuid),
            creationTimestampMs = newCurrentTimeMillis
        )
        // Save bitmap with new id
        sessionHelper.saveTextBitmap(newTextEffect.uuid, newTextEffect.bitmap, true)
        val coordinates = newTextEffect.coordinatesParams
        setCoordinates(
            rect = renderParamsProvider,
            x = coordinates.x,
            y = coordinates.y,
            width = coordinates.width,
            height = coordinates.height,
            scale = coordinates.scale,
            rotation = coordinates.rotation
        )
        currentEffectsList.add(newTextEffect)
        playerManager.putTypedEffect(
            2,
            createVisualTypedEffect(
                drawable = newDrawableEffect,
                startMs = newTextEffect.startOnTimelineMs.toInt(),
                durationMs = newTextEffect.effectDurationMs.toInt()
            )
        )
        objectsEffectsData.value = currentEffectsList
    }

    fun updateObjectEffectCoordinates(
        effect: ObjectEffect,
        coordinatesParams: ObjectEffectCoordinatesParams
    ) {
        // Returns early when the repository's object effects hold no visual drawable with this
        // uuid.
        val drawableEffect =
            effectsRepository.objectEffects().findEffectByUuid(effect.uuid.uuid)?.drawable as? IVisualEffectDrawable ?: return
        // The drawable's own RectParams is updated in place when it has one, so the existing
        // drawable moves without being recreated.
        val renderParamsProvider = drawableEffect.renderParamsProvider as? RectParams
        val currentEffectsList = objectsEffectsData.value?.toMutableSet() ?: mutableSetOf()
        // Each kind is copied with the new coordinates and a fresh creation timestamp; the uuid is
        // kept.
        val objectEffect: ObjectEffect = when (effect) {
            is ObjectEffect.TextEffect -> effect.copy(
                coordinatesParams = coordinatesParams,
                creationTimestampMs = System.currentTimeMillis()
            )

            is ObjectEffect.StickerEffect -> effect.copy(
                coordinatesParams = coordinatesParams,
                creationTimestampMs = System.currentTimeMillis()
            )

            is ObjectEffect.InteractionEffect -> effect.copy(
                coordinatesParams = coordinatesParams,
                creationTimestampMs = System.currentTimeMillis()
            )
        }
        renderParamsProvider?.let {
            setCoordinates(
                rect = it,
                x = coordinatesParams.x,
                y = coordinatesParams.y,
                width = coordinatesParams.width,
                height = coordinatesParams.height,
                scale = coordinatesParams.scale,
                rotation = coordinatesParams.rotation
            )
        }
        currentEffectsList.replace(objectEffect)
        objectsEffectsData.value = currentEffectsList
        // The same drawable is removed and put again as type 2, so the player rebuilds its timing
        // from the model entry's start and duration.
        playerManager.removeEffectByUuid(2, effect.uuid.uuid, false)
        playerManager.putTypedEffect(
            2,
            createVisualTypedEffect(
                drawable = drawableEffect,
                startMs = objectEffect.startOnTimelineMs.toInt(),
                durationMs = objectEffect.effectDurationMs.toInt()
            )
        )
    }

    // The stored instance is looked up by uuid, and nothing happens if it is absent. Interaction
    // objects only leave the set and post a serializing state. Others are also removed from the
    // player, notifying only if asked, and their file is deleted when deleteEffectFile is true.
    fun removeObjectEffect(
        effect: ObjectEffect,
        notifyWhenDone: Boolean = true,
        deleteEffectFile: Boolean = false
    ) {
        val updatedEffectSet = objectsEffectsData.value?.toMutableSet() ?: mutableSetOf()
        val foundEffect = findObjectEffectByUuid(effect.uuid) ?: return
        updatedEffectSet.remove(foundEffect)
        objectsEffectsData.value = updatedEffectSet
        if (effect is ObjectEffect.InteractionEffect) {
            val state = AppliedEffectsState(
                effectsRepository.containsColorEffect(),
                effectsRepository.containsTimeEffect(),
                effectsRepository.containsVisualEffect(),
                effectsRepository.containsMaskEffect(),
                appliedMusicEffects.isNotEmpty()
                        || effectsRepository.videoVolumeHasChanged(),
                effectsRepository.containsTextEffect(),
                effectsRepository.containsStickerEffect(),
                selectedAttachedLinkOnVideo != null,
                containsInteractionEffect(),
                serializeState = true
            )
            appliedEffectsStateData.value = state
        } else {
            playerManager.removeEffectByUuid(2, effect.uuid.uuid, notifyWhenDone)
            if (deleteEffectFile) {
                deleteEffectFile(effect)
            }
        }
    }

    fun findObjectEffectByUuid(uuid: ParcelUuid): ObjectEffect? {
        // Null when the set is null or no entry has this uuid.
        return objectsEffectsData.value?.firstOrNull { it.uuid == uuid }
    }

    // Built on each read from the current music effects and video volume.
    private val exportSoundParams: ExportMusicParams
        get() = ExportMusicParams(
            appliedMusicEffects,
            effectsRepository.videoVolume
        )

    fun onBack() {
        // If a clearing job exists, it resets clearDataJob when it finishes, or right away if it
        // already has; with no job nothing is registered.
        clearDataJob?.invokeOnCompletion { clearDataJob = null }

        stopVideoThumbsThread()
    }

    fun getMusicTrackData(): TrackData? {
        // Every applied music effect is cast to EditorMusicEffect, so any other MusicEffect type
        // throws ClassCastException. Only the first track is returned, and null when there is
        // none.
        return appliedMusicEffects.map {
            val effect = it as EditorMusicEffect
            TrackData(
                effect.uuid.uuid,
                effect.sourceTitle,
                effect.sourceUri
            )
        }.firstOrNull()
    }

    private fun serializeAllEffects() {
        // Writing runs on the IO dispatcher in its own coroutine.
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            writeAllEffects()
        }
    }

    // Both ends are converted from total-timeline ms to window positions through durationHelper,
    // so setVideoRanges must have run. Each lookup yields two values that form a TimeBundle.
    // Example: start 2000 and duration 3000 give an end of 5000 on the total timeline.
    private fun createVisualTypedEffect(drawable: IVisualEffectDrawable, startMs: Int, durationMs: Int): VisualTimedEffect {
        val startPosition = durationHelper.getWindowPositionFromTotalPosition(startMs)
        val endPosition = durationHelper.getWindowPositionFromTotalPosition(startMs + durationMs)
        return VisualTimedEffect(
            drawable,
            TimeBundle(startPosition[0], startPosition[1]),
            startMs,
            TimeBundle(endPosition[0], endPosition[1]),
            startMs + durationMs
        )
    }

    private fun deleteEffectFile(effect: TimedEffect) {
        // Deletes the first file in movies storage whose name without extension equals the
        // effect's uuid string; nothing happens when no file matches or the listing is null.
        val fileName = effect.uuid.toString()
        sessionHelper.moviesStorage.listFiles()?.firstOrNull {
            it.nameWithoutExtension == fileName
        }?.delete()
    }

    // Same start and end conversion as createVisualTypedEffect, for speed drawables.
    private fun createSpeedTypedEffect(drawable: ISpeedEffectDrawable, startMs: Int, durationMs: Int): SpeedTimedEffect {
        val startPosition = durationHelper.getWindowPositionFromTotalPosition(startMs)
        val endPosition = durationHelper.getWindowPositionFromTotalPosition(startMs + durationMs)
        return SpeedTimedEffect(
            drawable,
            TimeBundle(startPosition[0], startPosition[1]),
            startMs,
            TimeBundle(endPosition[0], endPosition[1]),
            startMs + durationMs
        )
    }

    // Interaction objects are kept. The filtered list is built before the loop, so removals inside
    // it do not disturb the iteration, and each removal skips the player notification.
    internal fun removeAllObjectEffects() = objectsEffectsData.value.orEmpty().filterNot { it is ObjectEffect.InteractionEffect }.forEach { removeObjectEffect(it, false) }

    // Stores the volume and sends it to the player; no state is posted here.
    internal fun setVideoVolume(videoVolume: Float) {
        effectsRepository.videoVolume = videoVolume
        playerManager.sendVideoVolume(videoVolume)
    }

    // Rebuilds a timed effect from saved params. It returns null when the drawable type is
    // unknown, no provider matches, or the drawable is neither visual nor speed. On success a
    // snapshot is pushed onto the live history stack of that type. The snapshot is the previous
    // top plus the new entry, or a single entry on an empty stack.
    internal fun convertToTypedEffect(effectInfo: SerializableTimedEffectParams): TypedTimedEffect<out IEffectDrawable>? {
        val effectProvider = getEffectProvider(effectInfo)
        val stack = getEffectsHistoryStack(effectInfo.type)
        return if (effectProvider != null && stack != null) {
            val drawableEffect = effectProvider.provide()
            val typedEffect = when (drawableEffect) {
                is IVisualEffectDrawable -> {
                    createVisualTypedEffect(drawableEffect, effectInfo.startOnTimelineMs.toInt(), effectInfo.effectDurationMs.toInt())
                }

                is ISpeedEffectDrawable -> {
                    createSpeedTypedEffect(drawableEffect, effectInfo.startOnTimelineMs.toInt(), effectInfo.effectDurationMs.toInt())
                }

                else -> return null
            }
            //Add action into history stack
            val posStart = typedEffect.startTotal.toFloat() / durationHelper.totalDuration
            // Positions are fractions of durationHelper's total. Example: total 20000, start 5000,
            // duration 4000 give 0.25 and 0.45.
            val posEnd = ((effectInfo.startOnTimelineMs + effectInfo.effectDurationMs).toFloat()) / durationHelper.totalDuration
            // Editor effect providers use their own color resource. Masks get a color generated
            // from the mask uri, so the same mask always gets the same color. Anything else is
            // transparent.
            val color = when (effectProvider) {
                is EditorEffectProvider<*> -> ContextCompat.getColor(context, effectProvider.colorRes)
                else -> {
                    val masks = effectProvider.provide()
                    if (masks is MaskDrawable) colorGenerator.generateColor(masks.effectUri.toString())
                    else ContextCompat.getColor(context, R.color.transparent)
                }
            }

            val position = TimeLineEntryPosition(posStart, posEnd, color)
            val currentTimeList =
                if (stack.isEmpty()) arrayListOf() else stack.peek()
            val newPosList = currentTimeList.deepCopy()
            newPosList.add(position)
            stack.add(newPosList)
            typedEffect
        } else null
    }

    internal fun clearEffectsHistoryStack() {
        // The result of cancel is discarded, so nothing is reverted on the player; only the helper
        // and the three history stacks are reset.
        actionEffectsHelper?.cancel()
        timeEffectsHistoryStack.clear()
        visualEffectsHistoryStack.clear()
        maskEffectsHistoryStack.clear()
    }

    // With notifyEffectsChanged false the link is only stored; otherwise a serializing state
    // follows at once.
    fun setAttachLink(linkOnVideo: LinkOnVideo?, notifyEffectsChanged: Boolean = true) {
        selectedAttachedLinkOnVideo = linkOnVideo
        if (!notifyEffectsChanged) return
        val state = AppliedEffectsState(
            effectsRepository.containsColorEffect(),
            effectsRepository.containsTimeEffect(),
            effectsRepository.containsVisualEffect(),
            effectsRepository.containsMaskEffect(),
            appliedMusicEffects.isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
            effectsRepository.containsTextEffect(),
            effectsRepository.containsStickerEffect(),
            selectedAttachedLinkOnVideo != null,
            containsInteractionEffect(),
            serializeState = true
        )
        appliedEffectsStateData.value = state
    }

    fun shouldUpdateCurrentDraft(): Boolean {
        return draftManager.isCurrentDraftInEdit
    }

    // Only acts when the current draft has a parent. The current draft is detached from it and the
    // parent is deleted, then saveCurrentDraft makes a fresh copy to act as the new parent.
    fun updateCurrentDraft() {
        val current = draftManager.current.value
        val parent = current.parent ?: return
        draftManager.update(current.copy(parent = null))
        draftManager.delete(parent)
        saveCurrentDraft()
    }

    fun saveCurrentDraft() {
        // create copy of current draft
        val copy = draftManager.copy()

        // The copy is stored without a parent. The current draft is then read again and updated to
        // point at the copy as its parent.
        draftManager.update(copy.copy(parent = null))
        val current = draftManager.current.value
        draftManager.update(current.copy(parent = copy))
    }

    // True only while no clearing job is recorded; onBack resets the job to null once it
    // completes.
    fun shouldClearData() = clearDataJob == null

    fun containsChanges(): Boolean {
        return containEffects()
    }

    fun clearCurrentSession() {
        // Clearing runs on IO; the job is kept so shouldClearData and onBack can track it.
        clearDataJob = viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            sessionHelper.clearEditorSession()
        }
    }

    // Builds a readable dump of the editor config; trimIndent strips the shared indentation of the
    // template lines.
    fun getFormattedConfig(): String = editorConfig.run {
        """
            EditorConfig {
                    minTotalVideoDurationMs: $minTotalVideoDurationMs
                    maxTotalVideoDurationMs: $maxTotalVideoDurationMs
                    trimmerMaxVideoSources: $maxMediaSources
                    trimmerSupportsMultiChoice: $trimmerSupportsMultiChoice
                    trimmerAppearanceThreshold: $trimmerAppearanceThreshold
                    trimmerMinSourceVideoDurationMs: $trimmerMinSourceVideoDurationMs
                    slideShowSourceVideoDurationMs: $slideShowSourceVideoDurationMs
                    editorSupportsTimeEffects: $editorSupportsTimeEffects
                    editorSupportsVisualEffects: $editorSupportsVisualEffects
                    editorSupportsMusicMixer: $editorSupportsMusicMixer
                    editorFenriroColorEffectsAssetsPath: $editorFenriroColorEffectsAssetsPath
                    supportsEditorLinkOnVideo: $supportsEditorLinkOnVideo
                    textOnVideoMaxSymbols: $textOnVideoMaxSymbols
                    hasQuestionOnVideo: $supportsInteractionQuestion
                    hasQuizOnVideo: $supportsInteractionQuiz
                    hasInterestOnVideo: $supportsInteractionInterest
                    hasPollOnVideo: $supportsInteractionPoll
                    hasInteractionLinkOnVideo: $supportsInteractionLinkOnVideo
            }
            """.trimIndent()
    }

    private fun loadHiResGif(effectUuid: ParcelUuid, sourceUri: Uri, url: String) {
        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            // Any failure, including a uri without a path (requireNotNull throws inside
            // runCatching), only means loaded is false; nothing is reported.
            val loaded = runCatching { stickerLoader.loadStickerFile(java.io.File(requireNotNull(sourceUri.path)), url) }.isSuccess
            // The result is applied on the main dispatcher, which is needed because
            // handleLoadHiResStickerResult assigns LiveData with value.
            withContext(CoroutineDispatcherProvider.main) {
                if (loaded) handleLoadHiResStickerResult(effectUuid)
            }
        }
    }

    // If the sticker was removed while loading, the lookup fails and nothing changes. Otherwise it
    // is marked high-res so later restores skip the download.
    private fun handleLoadHiResStickerResult(effectUuid: ParcelUuid) {
        val currentEffectsList = objectsEffectsData.value?.toMutableSet() ?: mutableSetOf()
        val effect = findObjectEffectByUuid(effectUuid) as? ObjectEffect.StickerEffect ?: return
        currentEffectsList.replace(effect.copy(isHiRes = true))
        objectsEffectsData.value = currentEffectsList
    }

    companion object {
        const val TAG = "EditorViewModel"
        const val EXTRA_LINK_ON_VIDEO = "EXTRA_LINK_ON_VIDEO"
        private const val REPEATED_AUDIO_EXTENSION = "wav"
        /**
         * Passed as a Double to ThumbParams in requestThumbs.
         */
        private const val THUMBNAILS_COUNT = 13
    }

    // Maps an object's box to four transformed corners, in the order top-left, top-right,
    // bottom-left, bottom-right of the unrotated box. Scale and then rotation are applied about
    // the box center. Example: x 100, y 50, width 200, height 100, scale 2, rotation 0: the center
    // is (200, 100) and the corners become (0, 0), (400, 0), (0, 200), (400, 200).
    private fun setCoordinates(
        rect: RectParams,
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        scale: Float,
        rotation: Float
    ) {
        val vertices = floatArrayOf(
            x, y,
            x + width, y,
            x, y + height,
            x + width, y + height
        )
        transformationMatrix.reset()
        transformationMatrix.postScale(
            scale, scale,
            x + width / 2,
            y + height / 2
        )
        transformationMatrix.postRotate(
            rotation,
            x + width / 2,
            y + height / 2
        )
        transformationMatrix.mapPoints(vertices)

        rect.set(
            vertices[0], vertices[1],
            vertices[2], vertices[3],
            vertices[4], vertices[5],
            vertices[6], vertices[7]
        )
    }

    // Removes by the drawable's own type and uuid.
    private fun removeEffectInternal(effect: IEffectDrawable, notifyWhenDone: Boolean = true) {
        playerManager.removeEffectByUuid(effect.type, effect.uuid, notifyWhenDone)
    }

    private fun notifyAppliedEffectsChanged() {
        effectsAppliedData.value = actionEffectsHelper?.containsAppliedEffects() ?: false
    }

    // Unlike the overall applied flag, this counts only effects of one drawable type.
    private fun checkForAppliedEffectsOfType(effectType: Int) {
        effectsAppliedData.value =
            actionEffectsHelper?.containsAppliedEffectsOfType(effectType) ?: false
    }

    private fun resetLastColorEffect() {
        arEffectHandler.resetLastLutEffect()
    }

    // Builds the same state as the inline copies elsewhere; serialize picks whether the internal
    // observer writes it out.
    private fun notifyAppliedEffectStatesChanged(serialize: Boolean = true) {
        val state = AppliedEffectsState(
            effectsRepository.containsColorEffect(),
            effectsRepository.containsTimeEffect(),
            effectsRepository.containsVisualEffect(),
            effectsRepository.containsMaskEffect(),
            appliedMusicEffects.isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
            effectsRepository.containsTextEffect(),
            effectsRepository.containsStickerEffect(),
            selectedAttachedLinkOnVideo != null,
            containsInteractionEffect(),
            serializeState = serialize
        )
        appliedEffectsStateData.value = state
    }

    internal fun containsInteractionEffect(): Boolean {
        // An attached link counts only when the config supports interaction links. Otherwise the
        // set must contain an InteractionEffect, and a null set gives false.
        return if (editorConfig.supportsInteractionLinkOnVideo
            && selectedAttachedLinkOnVideo != null
        ) {
            true
        } else {
            objectsEffectsData.value?.any { it is ObjectEffect.InteractionEffect } ?: return false
        }
    }

    // Restored masks are put once the AR masks have loaded; kept active so its sources deliver.
    internal val maskEffectsDeserialization = EditorViewModelMaskEffectsDeserialization(this).apply {
        observeForever { }
    }

    // 1001 - masks, 2001 - visual, 2002 - time
    private fun getCurrentEffectsByType(effectTypeId: Int): Stack<TypedTimedEffect<out IEffectDrawable>> {
        // Any other id gets a new empty stack.
        return when (effectTypeId) {
            1001 -> effectsRepository.maskEffects()
            2002 -> effectsRepository.timeEffects()
            2001 -> effectsRepository.visualEffects()
            else -> Stack()
        }
    }

    private fun findEffectToRestore(uuid: UUID, block: (TypedTimedEffect<out IEffectDrawable>) -> Unit) {
        // Searches the helper's current effects; the block is not called when there is no helper
        // or no match.
        actionEffectsHelper?.currentEffects?.findEffectByUuid(uuid)?.let(block)
    }

    private fun getEffectsHistory(effectTypeId: Int): Stack<ArrayList<TimeLineEntryPosition>> {
        // Deep copies, so the stored stacks change only through handleAppliedEffects or
        // convertToTypedEffect.
        return when (effectTypeId) {
            1001 -> maskEffectsHistoryStack.deepCopy()
            2002 -> timeEffectsHistoryStack.deepCopy()
            2001 -> visualEffectsHistoryStack.deepCopy()
            else -> Stack()
        }
    }

    private fun notifyPlayState(state: PlayState) {
        playState.value = state
    }

    private fun stopVideoThumbsThread() {
        // Safe to call repeatedly: with no handler it does nothing, and afterwards the handler is
        // null.
        thumbsCollectorHandler?.sendShutdown()
        thumbsCollectorHandler = null
    }

    // Drawable types: 1 - visual, 3 - time, 4 - masks
    private fun getEffectProvider(effectInfo: SerializableTimedEffectParams): EffectProvider<IEffectDrawable>? {
        // Visual and time providers are matched by the simple class name of a freshly provided
        // drawable, so provide() runs for each candidate until one matches. Masks are matched by
        // effect uri against the loaded AR masks; while those are not loaded, the result is null.
        return when (effectInfo.type) {
            1 -> editorEffects.visual.firstOrNull { it.provide().javaClass.simpleName == effectInfo.drawableClassName }
            3 -> editorEffects.time.firstOrNull { it.provide().javaClass.simpleName == effectInfo.drawableClassName }
            4 -> {
                val effect = arEffectHandler.arMasksData.value.orEmpty().firstOrNull { (it.effectUri.toString() == effectInfo.additionalInfo) }
                effect?.let {
                    object : EffectProvider<IEffectDrawable> {
                        /**
                         * Each provide() call builds a new MaskDrawable for the matched mask uri.
                         */
                        override fun provide(): IEffectDrawable = MaskDrawable(it.effectUri)
                    }
                }
            }

            else -> null
        }
    }

    private fun getEffectsHistoryStack(type: Int): Stack<ArrayList<TimeLineEntryPosition>>? {
        // Returns the live stack, not a copy, so callers such as convertToTypedEffect change the
        // stored history.
        return when (type) {
            4 -> maskEffectsHistoryStack
            3 -> timeEffectsHistoryStack
            1 -> visualEffectsHistoryStack
            else -> null
        }
    }

    internal fun toEditorMusicEffect(list: List<SerializableMusicEffectParams>): List<EditorMusicEffect> {
        return list.map {
            // The equalizer is found by comparing filter graphs with the saved filter; no match
            // leaves it null.
            val equalizerFilter =
                editorEffects.equalizer.firstOrNull { eq ->
                    eq.provide().filterGraph == it.equalizerEffectFilter
                }?.let { provider -> provider.provide() }
            // Each restored music effect gets a new random uuid, so uuids do not carry over
            // between sessions.
            EditorMusicEffect(
                ParcelUuid(UUID.randomUUID()),
                it.sourceUri,
                it.effectDurationMs,
                it.startOnSourceMs,
                it.startOnTimelineMs,
                it.volume,
                it.timelineIndex,
                it.playUri,
                it.normalSpeedEffectDurationMs,
                equalizerFilter,
                it.sourceTitle,
                it.sourceDurationMs,
                null,
                it.type,
                it.initialUri
            )
        }
    }

    fun downloadEffect(effect: Effect) {
        viewModelScope.launch {
            // The launching coroutine's scope is passed to the handler, so the download is tied to
            // viewModelScope.
            arEffectHandler.downloadEffect(effect.name, this)
        }
    }

    fun loadTextFonts() {
        viewModelScope.launch {
            // Fonts are read on the Default dispatcher and published back on the launching
            // dispatcher.
            val fonts = withContext(Dispatchers.Default) {
                typefaceProvider.textOnVideoTypefaceResources
            }
            textFontsData.value = fonts
        }
    }

    // Snapshot of which effect kinds are applied. containsMusic is true for music or a changed
    // video volume, and only serializeState decides whether the internal observer writes effects
    // out.
    data class AppliedEffectsState(
        val containsColor: Boolean,
        val containsTime: Boolean,
        val containsVisual: Boolean,
        val containsMask: Boolean,
        val containsMusic: Boolean,
        val containsText: Boolean,
        val containsSticker: Boolean,
        val containsLink: Boolean,
        val containsInteraction: Boolean,
        val serializeState: Boolean// if true then we run serialization of effects
    )

    // Singleton payload for the not-enough-space event.
    object NotEnoughSpaceEvent
}
