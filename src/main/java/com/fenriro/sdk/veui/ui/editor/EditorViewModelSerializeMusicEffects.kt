package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.veui.data.SessionJsonSerializer
import com.fenriro.sdk.veui.data.SessionJsonSerializerHelper

/**
 * Writes only the given music effects to the session params file, from a launched coroutine.
 */
fun EditorViewModel.serializeMusicEffects(effects: Iterable<Any>) {
    launchCoroutine {
        sessionHelper.sessionParamsFile.let { file ->
            SessionJsonSerializer.serializeMusicEffects(
                file,
                SessionJsonSerializerHelper.prepareMusicEffectsForSerialization(effects)
            )
        }
    }
}
