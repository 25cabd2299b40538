/*
 * Builds a LUT drawable from the AR effect's URI on the default dispatcher, then installs it in
 * the player.
 */
package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.ve.effects.lut.LUTDrawable
import kotlinx.coroutines.withContext

internal suspend fun EditorViewModel.putLutEffectDrawable(arEffect: ArEffect) {
    // The heavy creation runs off the caller's context, and execution resumes on the caller's
    // context before touching playerManager.
    val drawable = withContext(CoroutineDispatcherProvider.default) {
        LUTDrawable.create(arEffect.uri, preferredVideoSize)
    }
    // Layer index 0 is used for the LUT effect.
    playerManager.putEffectDrawable(0, drawable)
}
