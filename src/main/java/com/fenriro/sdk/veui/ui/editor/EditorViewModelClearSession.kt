/*
 * Resets applied effects and the editor session, keeping only camera-track music effects across
 * the reset.
 */
package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.veui.domain.effects.MusicEffectType

internal fun EditorViewModel.clearCurrentSessionEffects() {
    if (containEffects()) {
        resetEffects()
    }

    // Read before the session is cleared below.
    val cameraSong = sessionProvider.getMusicEffects().filter { it.type == MusicEffectType.CAMERA_TRACK }
    sessionHelper.clearEditorSession()
    sessionProvider.clearSession()
    sessionProvider.setMusicEffects(cameraSong)
}
