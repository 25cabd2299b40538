/*
 * Maps each time effect provider to an Effect item with its localized name, icon URI and color.
 */
package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.ext.buildResourceUri
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

// Effect type 2002 marks time effects
suspend fun EditorViewModel.timeEffectsAsync() = coroutineScope {
    // The function returns a Deferred, but coroutineScope waits for this child first, so it is
    // already complete.
    async {
        editorEffects.time.map {
            Effect(
                context.getString(it.nameRes),
                2002,
                previewUri = context.buildResourceUri(it.iconRes),
                effectProvider = it,
                colorRes = it.colorRes
            )
        }
    }
}
