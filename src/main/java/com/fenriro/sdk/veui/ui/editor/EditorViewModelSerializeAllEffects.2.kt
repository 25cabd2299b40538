package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.veui.data.SessionJsonSerializer
import com.fenriro.sdk.veui.data.SessionJsonSerializerHelper
import com.fenriro.sdk.veui.domain.SerializableColorParams

/**
 * Writes the attached link, LUT name, object, music and timed effects in that order, all to the
 * same session params file, inside a launched coroutine.
 */
fun EditorViewModel.serializeAllEffects() {
    launchCoroutine {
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
}
