/*
 * Deferred call that scrolls the overlay to the given effects list, passing along whether the
 * camera view state changed.
 */
package com.fenriro.sdk.cameraui.ui.widget

import com.fenriro.sdk.core.effects.CheckableArEffect

internal class ShowEffectsLambda(
    private val overlayView: CameraOverlayView,
    private val newEffects: List<CheckableArEffect>,
    private val isCameraViewStateChanged: Boolean
) : () -> Unit {
    override fun invoke() {
        overlayView.scrollToEffect(newEffects, isCameraViewStateChanged)
    }
}
