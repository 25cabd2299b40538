/*
 * Runnable that, when run, tells the overlay's action callback, if one is set, that the overlay
 * has been drawn.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.view.View

internal class ObserveWhenOverlayDrawnRunnable(
    private val doOnPreDrawView: View,
    private val overlayView: CameraOverlayView
) : Runnable {
    override fun run() {
        overlayView.actionCallback?.onOverlayDrawn()
    }
}
