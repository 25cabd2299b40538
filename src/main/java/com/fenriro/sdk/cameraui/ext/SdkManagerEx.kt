/*
 * Extensions that undo camera state: clear the LUT, unload the effect asynchronously, or reset
 * facing to back, flash off and both effects.
 */
package com.fenriro.sdk.cameraui.ext

import com.fenriro.android.sdk.camera.CameraSdkManager
import com.fenriro.android.sdk.camera.Facing

internal fun CameraSdkManager.cancelLut() {
    applyLUT(null)
}

internal fun CameraSdkManager.cancelMask() {
    // The unload is asynchronous, so the effect may still be loaded when this returns.
    effectPlayer.unloadEffectAsync()
}

internal fun CameraSdkManager.release() {
    setCameraFacing(Facing.BACK)
    onFlashChange(false)
    applyLUT(null)
    effectPlayer.unloadEffectAsync()
}
