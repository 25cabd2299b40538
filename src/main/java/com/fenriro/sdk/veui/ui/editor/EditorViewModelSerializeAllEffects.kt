package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.veui.data.SessionJsonSerializer
import com.fenriro.sdk.veui.data.SessionJsonSerializerHelper
import com.fenriro.sdk.veui.domain.SerializableColorParams
import kotlinx.coroutines.withContext

/**
 * Runs the serialization in the caller's coroutine (on the IO dispatcher) and returns when it
 * completes.
 */
internal suspend fun EditorViewModel.serializeAllEffectsNow() {
    withContext(CoroutineDispatcherProvider.IO) { writeAllEffects() }
}

/**
 * Writes the attached link, LUT name, object, music and timed effects in that order, all to the
 * same session params file.
 */
internal fun EditorViewModel.writeAllEffects() {
    sessionHelper.sessionParamsFile.let { file ->
        SessionJsonSerializer.serialize(file, selectedAttachedLinkOnVideo)
        SessionJsonSerializer.serialize(file, SerializableColorParams(arEffectHandler.lastLutEffect.name))
        // A null objectsEffectsData value is written as an empty list rather than skipped.
        SessionJsonSerializer.serializeObjectEffects(
            file,
            SessionJsonSerializerHelper.prepareObjectEffectsForSerialization(
                objectsEffectsData.value.orEmpty(),
                sessionHelper
            )
        )
        SessionJsonSerializer.serializeMusicEffects(
            file,
            SessionJsonSerializerHelper.prepareMusicEffectsForSerialization(
                effectsRepository.musicEffects
            )
        )
        SessionJsonSerializer.serializeTimedEffects(
            file,
            SessionJsonSerializerHelper.prepareTimedEffectsForSerialization(
                effectsRepository.effects
            )
        )
    }
}
