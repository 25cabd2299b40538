/*
 * Maps each visual effect provider to an Effect item with its localized name, icon URI and color.
 */
package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.ext.buildResourceUri
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

// Effect type 2001 marks visual effects
suspend fun EditorViewModel.visualEffectsAsync() = coroutineScope {
    // Because coroutineScope waits for its children, the returned Deferred has finished by the
    // time the caller gets it.
    async {
        editorEffects.visual.map {
            Effect(
                context.getString(it.nameRes),
                2001,
                previewUri = context.buildResourceUri(it.iconRes),
                effectProvider = it,
                colorRes = it.colorRes
            )
        }
    }
}
