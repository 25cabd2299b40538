/*
 * Click handler that sends a next action to the overlay's action callback.
 */
package com.fenriro.sdk.cameraui.ui

import android.view.View
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView
import kotlin.jvm.internal.Lambda

internal class CameraFragmentNextActionClick(
    private val overlayView: CameraOverlayView
) : Lambda<Unit>(1), (View) -> Unit {
    override fun invoke(view: View) {
        // When actionCallback is null, the click does nothing.
        overlayView.actionCallback?.onNext()
    }
}
