/*
 * Saves music effects to the session parameters file off the main thread, preparing them with the
 * helper before serializing.
 */
package com.fenriro.sdk.veui.ui.editor

import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.ve.player.MusicEffect
import com.fenriro.sdk.veui.data.SessionJsonSerializer
import kotlinx.coroutines.launch
import com.fenriro.sdk.veui.data.SessionJsonSerializerHelper

internal fun EditorViewModel.serializeMusicEffects(effects: Iterable<MusicEffect>) {
    // Returns at once; the write runs on the IO dispatcher in viewModelScope, so clearing the view
    // model cancels it.
    viewModelScope.launch(CoroutineDispatcherProvider.IO) {
        sessionHelper.sessionParamsFile.let { file ->
            SessionJsonSerializer.serializeMusicEffects(
                file,
                SessionJsonSerializerHelper.prepareMusicEffectsForSerialization(effects)
            )
        }
    }
}
