package com.fenriro.sdk.veui.ui.editor

/**
 * Runs serializeAllEffects in the caller's coroutine and returns when it completes.
 */
internal suspend fun EditorViewModel.serializeAllEffectsNow() {
    serializeAllEffects()
}
