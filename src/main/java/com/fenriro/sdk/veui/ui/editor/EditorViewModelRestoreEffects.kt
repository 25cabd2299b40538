/*
 * Restores a saved editing session's effects from the session params file. It reads the color
 * effect, the link, the video volume and all typed effects. Then, on the main dispatcher, it wipes
 * the current effects and history and reapplies each category. Timed params with type 4 go to
 * maskEffectsDeserialization. The remaining timed effects and the object effects are converted and
 * passed to playerManager as one list, while music params go to setMusicEffects.
 */
package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.veui.data.SessionJsonSerializer
import com.fenriro.sdk.veui.domain.SerializableMusicEffectParams
import com.fenriro.sdk.veui.domain.SerializableObjectEffectParams
import com.fenriro.sdk.veui.domain.SerializableTimedEffectParams
import kotlinx.coroutines.withContext

internal suspend fun EditorViewModel.restoreEffects() {
    // The same params file is read by all four deserializers below.
    val sessionParams = sessionHelper.sessionParamsFile

    val deserializedColor = SessionJsonSerializer.deserializeColorEffect(sessionParams)
    val deserializedLink = SessionJsonSerializer.deserializeLink(sessionParams)
    val deserializedVideoVolume = SessionJsonSerializer.deserializeVideoVolume(sessionParams)
    val deserializedAllTypedEffects = SessionJsonSerializer.deserializeTypedEffects(sessionParams)

    withContext(CoroutineDispatcherProvider.main) {
        // Existing effects and history are cleared first, so the restored set replaces what the
        // editor held rather than adding to it.
        removeAllObjectEffects()
        playerManager.clearEffects()
        clearEffectsHistoryStack()

        // Only the color effect's title is posted; when no color effect was saved, nothing is
        // posted.
        deserializedColor?.let {
            restoredColorEffectData.postValue(Event(it.title))
        }

        setAttachLink(deserializedLink, false)
        setVideoVolume(deserializedVideoVolume)

        // list of mask effects must be filtered from all deserialized effects and then set
        // into maskEffectsDeserialization
        val maskEffects = deserializedAllTypedEffects.filter {
            // Only timed params with type 4 count here, and they are excluded from
            // deserializedTypedEffects below.
            it is SerializableTimedEffectParams && it.type == 4
        }
        maskEffectsDeserialization.setEffects(maskEffects)

        // subtract returns a set, so duplicate entries collapse to one. Timed params for which
        // convertToTypedEffect returns null are dropped.
        val deserializedTypedEffects = deserializedAllTypedEffects
            .subtract(maskEffects.toSet())
            .filterIsInstance<SerializableTimedEffectParams>()
            .mapNotNull { convertToTypedEffect(it) }

        // sortedBy is stable, so effects with equal creation timestamps keep their deserialized
        // order.
        val deserializedObjectEffects = deserializedAllTypedEffects
            .filterIsInstance<SerializableObjectEffectParams>()
            // restore object effects in the same order they were created
            .sortedBy { it.creationTimestampMs }
            .map { serializedObjectEffect ->
                when (serializedObjectEffect) {
                    is SerializableObjectEffectParams.Text -> {
                        // Each text bitmap is loaded on the IO dispatcher, one after another
                        // inside map.
                        val bitmap = withContext(CoroutineDispatcherProvider.IO) {
                            sessionHelper.getTextBitmap(serializedObjectEffect.bitmapUri)
                        }
                        putTextEffect(
                            parcelUuid = serializedObjectEffect.uuid,
                            bitmap = bitmap,
                            appearanceParams = serializedObjectEffect.appearanceParams,
                            coordinatesParams = serializedObjectEffect.coordinatesParams,
                            startOnTimelineMs = serializedObjectEffect.startOnTimelineMs,
                            effectDurationMs = serializedObjectEffect.effectDurationMs,
                            timelineIndex = serializedObjectEffect.timelineIndex,
                            creationTimestampMs = serializedObjectEffect.creationTimestampMs,
                        )
                    }

                    is SerializableObjectEffectParams.Sticker -> {
                        // Stickers are restored from their URI, so no bitmap load is needed here.
                        putStickerEffect(
                            parcelUuid = serializedObjectEffect.uuid,
                            stickerUri = serializedObjectEffect.uri,
                            coordinatesParams = serializedObjectEffect.coordinatesParams,
                            title = serializedObjectEffect.title,
                            startOnTimelineMs = serializedObjectEffect.startOnTimelineMs,
                            effectDurationMs = serializedObjectEffect.effectDurationMs,
                            timelineIndex = serializedObjectEffect.timelineIndex,
                            creationTimestampMs = serializedObjectEffect.creationTimestampMs,
                            isHiRes = serializedObjectEffect.isHiRes,
                            hiResUrl = serializedObjectEffect.hiResUrl
                        )
                    }
                }
            }

        // The combined list holds typed effects first, then object effects. A null
        // actionEffectsHelper skips registration.
        deserializedTypedEffects.plus(deserializedObjectEffects).forEach {
            if (it.drawable.type == 3
                || it.drawable.type == 1) {
                // register drawables of types 3 and 1 in the action effects helper
                actionEffectsHelper?.put(it.drawable, it.drawable.type)
            }
        }

        // Drawables are registered with the helper before the effects reach the player.
        playerManager.putTypedEffects(deserializedTypedEffects.plus(deserializedObjectEffects))

        // Music params are taken from the full deserialized list, since the mask subtraction only
        // feeds the timed effects.
        val deserializedMusicEffects = toEditorMusicEffect(
            deserializedAllTypedEffects.filterIsInstance<SerializableMusicEffectParams>()
        )
        setMusicEffects(deserializedMusicEffects)
        // The observer is attached last, after the restored effects and music are handed over.
        appliedEffectsStateData.observeForever(appliedEffectsStateInternalObserver)
    }
}
