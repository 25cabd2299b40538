/*
 * This view model edits the text, sticker and interaction effects placed on a timeline made of
 * several lines, where each effect's line is its timelineIndex. It builds on
 * TimelineBaseViewModel. prepare() reads saved effects from the session JSON file on an IO thread,
 * keeps them as a baseline snapshot, and then publishes them on the main thread. New text and
 * sticker effects start at the playhead on the first free line, and a line is added when none is
 * free. saveEffects and discardChanges compare the current list with the snapshot by uuid to
 * decide which files to delete, then rewrite the JSON. effectType must be assigned before
 * prepare() or any effect is added.
 */
package com.fenriro.android.sdk.ve.timeline.`object`

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import android.os.Vibrator
import android.util.Size

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope

import com.fenriro.android.sdk.ve.timeline.TimelineBaseViewModel
import com.fenriro.android.sdk.ve.timeline.domain.EffectError
import com.fenriro.android.sdk.ve.timeline.domain.TimelineEffectEditorActionButton
import com.fenriro.android.sdk.ve.timeline.`object`.data.ObjectEditorActionProvider
import com.fenriro.android.sdk.ve.timeline.`object`.data.ObjectEditorConfig
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.ve.player.PlayerManager
import com.fenriro.sdk.ve.player.PlayerScaleType
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.SessionJsonSerializer
import com.fenriro.sdk.veui.data.SessionJsonSerializerHelper
import com.fenriro.sdk.veui.data.StickerLoader
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.SerializableObjectEffectParams
import com.fenriro.sdk.veui.domain.StickerEffectCreationParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.getCenterEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams

import java.util.UUID

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * The constructor arguments up to playerScaleType go straight to the base class. The remaining
 * ones configure this editor: line counts, durations, the available actions and sticker loading.
 */
class ObjectEffectEditorViewModel(
    context: Context,
    playerManager: PlayerManager,
    maskRenderFactory: IMaskRendererFactory,
    effectsRepository: EffectsRepository,
    mediaSizeResolver: MediaSizeResolver,
    vibrator: Vibrator,
    timelineDurationFormatter: DurationFormatter,
    sessionHelper: EditorSessionHelper,
    mediaResolutionProvider: MediaResolutionProvider,
    playerScaleType: PlayerScaleType,
    val editorConfig: EditorConfig,
    private val actionsProvider: ObjectEditorActionProvider,
    val objectEditorConfig: ObjectEditorConfig,
    internal val stickerLoader: StickerLoader,
    val confirmationDialogProvider: ConfirmationDialogProvider,
) : TimelineBaseViewModel<ObjectEffect>(
    context,
    playerManager,
    maskRenderFactory,
    effectsRepository,
    sessionHelper,
    mediaSizeResolver,
    vibrator,
    timelineDurationFormatter,
    mediaResolutionProvider,
    playerScaleType,
) {
    /**
     * Reading this lateinit before it is assigned throws UninitializedPropertyAccessException.
     * Unless objectEditorConfig.showObjectEffectsTogether is set, it limits line placement,
     * selection and the restored line count to this exact class.
     */
    lateinit var effectType: Class<out ObjectEffect>

    var objectEffectAreaSize = Size(0, 0)

    /**
     * Starts at the configured initial line count. calculateTimelineIndex and
     * incrementTimelineCount raise it, updateTimelineCount lowers it, and restoreEffects resets
     * it.
     */
    private var _timelineCount = objectEditorConfig.objectInitialTimelineCount
    override val timelineCount: Int
        get() = _timelineCount

    /**
     * Only effects created in this session lose their files. Effects from the restored snapshot
     * keep their files so that discardChanges can bring them back.
     */
    override fun shouldDeleteEffectFile(effect: ObjectEffect): Boolean {
        return initialObjectEffects.none { it.uuid == effect.uuid }
    }

    override fun prepare() {
        super.prepare()

        viewModelScope.launch {
            restoreEffects()
        }
    }

    override fun calculateTimelineIndex(
        currentMusicEffects: List<ObjectEffect>,
        startPositionMs: Long,
        minDurationMs: Long
    ): Int? {
        // The base search sees only effects of the current type, unless all object types share the
        // lines.
        return super.calculateTimelineIndex(
            currentMusicEffects = filterType(currentMusicEffects, effectType),
            startPositionMs = startPositionMs,
            minDurationMs = minDurationMs
        ).let {
            // Null means no line has room. A line is added and its index returned, so a count of 3
            // becomes 4 and the result is 3. This is why the callers' !! never fails.
            if (it == null) {
                _timelineCount++
                timelineCount - 1
            } else {
                it
            }
        }
    }

    override fun updateTimelineCount(
        effects: List<ObjectEffect>,
        withNewTimeline: Boolean
    ): ExcessLines {
        // Lines are trimmed only while the count is above the configured initial count. Otherwise
        // nothing is removed.
        val excessLines = if (_timelineCount > objectEditorConfig.objectInitialTimelineCount) {
            val timelineIndexes = effects.map { it.timelineIndex }

            // With withNewTimeline, one empty line above the topmost used line is kept. The max(…,
            // 0) below stops that from going negative.
            val topTimelineIndex = if (withNewTimeline) {
                (timelineIndexes.minOrNull() ?: 0) - 1
            } else {
                timelineIndexes.minOrNull() ?: 0
            }
            // With no effects, everything past the initial lines counts as excess below.
            val bottomTimelineIndex = timelineIndexes.maxOrNull()
                ?: (objectEditorConfig.objectInitialTimelineCount - 1)

            // Example: count 6, used indexes [2, 3], no new line gives ExcessLines(2, 6 − 4 = 2),
            // meaning two empty lines above and two below.
            ExcessLines(max(topTimelineIndex, 0), _timelineCount - (bottomTimelineIndex + 1))
        } else {
            ExcessLines(0, 0)
        }
        _timelineCount -= excessLines.count
        return excessLines
    }

    /**
     * Moves every effect up by topOffset so that indexes stay aligned after lines above them are
     * removed. The when covers all three subtypes, so every effect gets a shifted copy.
     */
    override fun updateEffectsIndexes(topOffset: Int, effects: List<ObjectEffect>): List<ObjectEffect> {
        return effects.map {
            when(it) {
                is ObjectEffect.TextEffect -> it.copy(timelineIndex = it.timelineIndex - topOffset)
                is ObjectEffect.StickerEffect -> it.copy(timelineIndex = it.timelineIndex - topOffset)
                is ObjectEffect.InteractionEffect -> it.copy(timelineIndex = it.timelineIndex - topOffset)
            }
        }
    }

    private fun filterType(list: List<ObjectEffect>, effectType: Class<out ObjectEffect>) =
        if (objectEditorConfig.showObjectEffectsTogether) {
            list
        } else {
            // Compares the exact runtime class, so only effects of exactly effectType pass.
            list.filter { it.javaClass == effectType }
        }

    /**
     * This is the baseline for containsChanges, saveEffects, discardChanges and
     * shouldDeleteEffectFile. It stays empty until restoreEffects finishes.
     */
    private var initialObjectEffects: List<ObjectEffect> = emptyList()

    override fun selectEffect(effect: ObjectEffect) {
        // Effects of another type are ignored here, unless all object types are shown together.
        if (objectEditorConfig.showObjectEffectsTogether || effectType == effect.javaClass) {
            setSelectedEffect(effect)
        }
    }

    override fun updateEffect(effect: ObjectEffect): Boolean {
        if (effect is ObjectEffect.TextEffect) {
            // The bitmap is written under the effect's uuid before the base update, replacing any
            // earlier file for that effect.
            sessionHelper.saveTextBitmap(effect.uuid, effect.bitmap, overwrite = true)
        }
        return super.updateEffect(effect)
    }

    override fun getPossibleAddEffectError(): EffectError? {
        val currentPosition = playerPositionMsData.value ?: 0
        // Adding fails when the time left after the playhead is shorter than the minimum effect
        // duration. Example: total 10000, playhead 9500, minimum 1000 gives 500 < 1000, so
        // InvalidDurationError. A missing playhead counts as 0.
        return if (totalDurationMs - currentPosition < objectEditorConfig.objectEffectMinDurationMs) {
            EffectError.InvalidDurationError
        } else {
            null
        }
    }

    fun saveEffects() {
        // runBlocking holds the calling thread until files are deleted and the JSON is written.
        runBlocking {
            // Removes the files of snapshot effects that are no longer in the list, then saves the
            // current list.
            val effectsToBeDeleted = initialObjectEffects.filter { effect -> currentEffects.none { it.uuid == effect.uuid } }
            effectsToBeDeleted.forEach { deleteEffectFile(it) }
            serializeEffects(currentEffects)
        }
    }

    fun discardChanges() {
        runBlocking {
            // Deletes files of effects added in this session, and passes each snapshot effect back
            // through updateEffect, which also rewrites text bitmaps. Then it saves the snapshot.
            val effectsToBeDeleted = currentEffects.filter { effect -> initialObjectEffects.none { it.uuid == effect.uuid } }
            effectsToBeDeleted.forEach { deleteEffectFile(it) }
            initialObjectEffects.forEach { updateEffect(it) }
            serializeEffects(initialObjectEffects)
        }
    }

    fun containsChanges(): Boolean {
        // Effects are compared by reference: any edit replaces the effect with a new copy
        return if (currentEffects.size == initialObjectEffects.size) {
            // zip pairs effects by position, so reordering also counts as a change, and any
            // difference in size is always a change.
            currentEffects.zip(initialObjectEffects).any { (current, initial) -> current !== initial }
        } else true
    }

    fun getEffectListDataForType(effectType: Class<out ObjectEffect>): LiveData<List<ObjectEffect>> {
        // Gives a live list of one type, recomputed each time effectListData changes.
        return Transformations.map(effectListData) { sourceList -> filterType(sourceList, effectType) }
    }

    fun getMaxVisibleTimelineCount(): Int = objectEditorConfig.objectMaxVisibleTimelineCount

    fun getMinEffectDurationMs(): Long = objectEditorConfig.objectEffectMinDurationMs

    fun putTextEffect(bitmap: Bitmap, appearanceParams: TextOnVideoAppearanceParams) {
        // The new effect starts at the playhead, lasts the creation duration, and is centred on
        // preferredVideoSize.
        val startPositionMs = playerPositionMsData.value?.toLong() ?: 0L

        val effectMinDurationMs = getEffectMinDurationOnCreation()
        val timelineIndex = calculateTimelineIndex(currentEffects, startPositionMs, effectMinDurationMs)!!
        val coordinatesParams = getCenterEffectCoordinatesParams(
            effectWidth = bitmap.width,
            effectHeight = bitmap.height,
            videoSize = preferredVideoSize
        )
        val textEffect = ObjectEffect.TextEffect(
            uuid = ParcelUuid(UUID.randomUUID()),
            startOnTimelineMs = startPositionMs,
            effectDurationMs = effectMinDurationMs,
            timelineIndex = timelineIndex,
            coordinatesParams = coordinatesParams,
            appearanceParams = appearanceParams,
            bitmap = bitmap,
        )

        addObjectEffect(textEffect)
    }

    fun putStickerEffect(params: StickerEffectCreationParams) {
        val startPositionMs = playerPositionMsData.value?.toLong() ?: 0L

        val effectMinDurationMs = getEffectMinDurationOnCreation()
        val timelineIndex = calculateTimelineIndex(currentEffects, startPositionMs, effectMinDurationMs)!!
        val coordinatesParams = getCenterEffectCoordinatesParams(
            effectWidth = params.width,
            effectHeight = params.height,
            videoSize = preferredVideoSize
        )

        // The GIF file is named after the effect uuid. If saving returns null, no effect is added.
        val stickerEffectUuid = ParcelUuid(UUID.randomUUID())
        val stickerEffectUri = sessionHelper.saveGif(stickerEffectUuid.toString(), params.stickerBuffer)
            ?: return
        val stickerEffect = ObjectEffect.StickerEffect(
            uuid = stickerEffectUuid,
            startOnTimelineMs = startPositionMs,
            effectDurationMs = effectMinDurationMs,
            timelineIndex = timelineIndex,
            coordinatesParams = coordinatesParams,
            uri = stickerEffectUri,
            isHiRes = false,
            title = params.title,
            hiResUrl = params.hiResUrl
        )

        addObjectEffect(stickerEffect)

        // The effect first uses the saved GIF. Its isHiRes flag is set only if the background load
        // succeeds.
        loadHiResGif(stickerEffectUuid, stickerEffectUri, params.hiResUrl)
    }

    fun updateEffectCoordinates(effect: ObjectEffect, coordinatesParams: ObjectEffectCoordinatesParams) {
        // Only text and sticker effects can be moved. Interaction effects return without change.
        // The fresh creationTimestampMs gives a new copy, so containsChanges sees it as edited.
        val updatedEffect = when(effect) {
            is ObjectEffect.TextEffect -> effect.copy(
                coordinatesParams = coordinatesParams,
                creationTimestampMs = System.currentTimeMillis()
            )
            is ObjectEffect.StickerEffect -> effect.copy(
                coordinatesParams = coordinatesParams,
                creationTimestampMs = System.currentTimeMillis()
            )
            else -> return
        }
        updateEffect(updatedEffect)
    }

    private fun addObjectEffect(effect: ObjectEffect) {
        // Appends to the end of the list. The selection is then skipped if the effect's type
        // differs from effectType and types are not shown together.
        setEffectListInternal(currentEffects + effect)
        selectEffect(effect)
    }

    /**
     * Example: total 3000 with a default of 5000 gives 3000. A total of 0 (no duration yet) falls
     * back to the default.
     */
    private fun getEffectMinDurationOnCreation() = if(totalDurationMs != 0L) {
        min(
            totalDurationMs,
            objectEditorConfig.objectEffectDefaultDuration,
        )
    } else {
        objectEditorConfig.objectEffectDefaultDuration
    }

    private suspend fun restoreEffects() {
        withContext(Dispatchers.IO) {
            // Text effects reload their bitmap from the stored uri. Any other kind of saved
            // parameters is dropped by mapNotNull.
            val effects = SessionJsonSerializer.deserializeTypedEffects(sessionHelper.sessionParamsFile)
                .mapNotNull { effectParams ->
                    when (effectParams) {
                        is SerializableObjectEffectParams.Text -> {
                            val bitmap = sessionHelper.getTextBitmap(effectParams.bitmapUri)
                            ObjectEffect.TextEffect(
                                uuid = effectParams.uuid,
                                startOnTimelineMs = effectParams.startOnTimelineMs,
                                effectDurationMs = effectParams.effectDurationMs,
                                timelineIndex = effectParams.timelineIndex,
                                coordinatesParams = effectParams.coordinatesParams,
                                creationTimestampMs = effectParams.creationTimestampMs,
                                appearanceParams = effectParams.appearanceParams,
                                bitmap = bitmap,
                            )
                        }
                        is SerializableObjectEffectParams.Sticker -> {
                            ObjectEffect.StickerEffect(
                                uuid = effectParams.uuid,
                                startOnTimelineMs = effectParams.startOnTimelineMs,
                                effectDurationMs = effectParams.effectDurationMs,
                                timelineIndex = effectParams.timelineIndex,
                                coordinatesParams = effectParams.coordinatesParams,
                                creationTimestampMs = effectParams.creationTimestampMs,
                                uri = effectParams.uri,
                                isHiRes = effectParams.isHiRes,
                                title = effectParams.title,
                                hiResUrl = effectParams.hiResUrl,
                            )
                        }
                        else -> {
                            null
                        }
                    }
                }
            // State and LiveData are updated on the main thread only.
            withContext(Dispatchers.Main) {
                // The line count covers the highest used index of the current type. Example:
                // initial 3 and top index 4 gives 5; with no effects, max(3, 0) gives 3.
                _timelineCount = max(
                    objectEditorConfig.objectInitialTimelineCount,
                    (filterType(effects, effectType).maxByOrNull { it.timelineIndex }?.timelineIndex ?: -1) + 1,
                )
                // toList() keeps the snapshot as its own list.
                initialObjectEffects = effects.toList()
                setEffectListInternal(effects)

                // Restarts the high-resolution load for stickers saved before it finished.
                effects.filterIsInstance<ObjectEffect.StickerEffect>()
                    .filter { it.isHiRes.not() }
                    .forEach { effect ->
                        loadHiResGif(effect.uuid, effect.uri, effect.hiResUrl)
                    }
            }
        }
    }

    fun incrementTimelineCount(topIncrement: Boolean) {
        _timelineCount++
        if (topIncrement) {
            val updatedEffects = currentEffects.map {
                when(it) {
                    is ObjectEffect.TextEffect -> it.copy(
                        timelineIndex = it.timelineIndex + 1,
                    )
                    is ObjectEffect.StickerEffect -> it.copy(
                        timelineIndex = it.timelineIndex + 1,
                    )
                    is ObjectEffect.InteractionEffect -> it.copy(
                        timelineIndex = it.timelineIndex + 1,
                    )
                }
            }
            setEffectListInternal(updatedEffects, true)
        }
    }

    /**
     * A short vibration whose length comes from the config.
     */
    fun onDragActionStarted() = makeOneShotVibration(
        objectEditorConfig.objectEditorVibrateActionDurationMs
    )

    fun getAvailableActions(effectType: Class<out ObjectEffect>) =
        actionsProvider.provide(effectType).map {
            TimelineEffectEditorActionButton(it, true)
        }

    fun loadHiResGif(effectUuid: ParcelUuid, sourceUri: Uri, url: String) {
        // runCatching absorbs any failure, including requireNotNull throwing for a uri without a
        // path, so a failed load leaves the low-resolution sticker in place.
        viewModelScope.launch(Dispatchers.IO) {
            val isLoaded = runCatching {
                stickerLoader.loadStickerFile(java.io.File(requireNotNull(sourceUri.path)), url)
            }.isSuccess
            if (isLoaded) {
                // The effect is only marked as high resolution on the main thread, and only after
                // a successful load.
                withContext(Dispatchers.Main) {
                    handleLoadHiResStickerResult(effectUuid)
                }
            }
        }
    }

    internal fun handleLoadHiResStickerResult(effectUuid: ParcelUuid) {
        // If the effect has been removed, or is not a sticker, nothing happens.
        val effect = findEffectByUuid(effectUuid) as? ObjectEffect.StickerEffect ?: return
        updateEffect(effect.copy(isHiRes = true))
    }

    /** How many timeline lines are shown at once (more scroll). */
    @get:JvmName("maxVisibleTimelineCountValue")
    val maxVisibleTimelineCount: Int get() = objectEditorConfig.objectMaxVisibleTimelineCount

    private fun selectEffectByUuid(uuid: ParcelUuid) {
        // Looks in the list as currently published. An unknown uuid selects nothing.
        effectListData.value.orEmpty().firstOrNull { it.uuid == uuid }?.let(::selectEffect)
    }

    fun selectInitialEffect(initialSelectedEffectUuid: ParcelUuid) {
        // Emits an event only once the effects list is non-empty and thumbnail metadata has
        // arrived, whichever comes last.
        val logicValidator = object : MediatorLiveData<Event<Unit>>() {

            private var thumbsMeta: ThumbCollectorThread.ResultVideoThumbsMeta? = null
            private var effects = emptyList<ObjectEffect>()

            init {
                addSource(effectListData) {
                    effects = it
                    triggerEvent()
                }
                addSource(thumbsMetaData) {
                    // peekContent reads the event without consuming it, so other observers of
                    // thumbsMetaData still receive it.
                    thumbsMeta = it.peekContent() as ThumbCollectorThread.ResultVideoThumbsMeta
                    triggerEvent()
                }
            }

            private fun triggerEvent() {
                if (effects.isNotEmpty() && thumbsMeta != null) {
                    value = Event(Unit)
                }
            }
        }.nonNull()

        // Selects the effect once both effects and thumbs are available
        logicValidator.observeForever(object : Observer<Event<Unit>> {
            override fun onChanged(t: Event<Unit>?) {
                // Removing the observer on the first event makes the selection run once. If the
                // list never becomes non-empty, the observer stays registered.
                logicValidator.removeObserver(this)
                selectEffectByUuid(initialSelectedEffectUuid)
            }
        })
    }

    /**
     * Runs on the IO dispatcher. The helper turns the effects into serializable parameters, and
     * the result replaces the object effects in the session file.
     */
    private suspend fun serializeEffects(sources: List<ObjectEffect>) {
        withContext(CoroutineDispatcherProvider.IO) {
            val objectParams = SessionJsonSerializerHelper.prepareObjectEffectsForSerialization(
                sources,
                sessionHelper,
            )

            SessionJsonSerializer.serializeObjectEffects(sessionHelper.sessionParamsFile, objectParams)
        }
    }

    companion object {
        private const val TAG = "EffectEditorViewModel"
    }
}
