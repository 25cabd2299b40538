/*
 * Click handler that reveals the camera config viewer container and ignores the clicked View.
 */
package com.fenriro.sdk.cameraui.ui

import android.view.View
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView
import kotlin.jvm.internal.Lambda

internal class CameraFragmentConfigViewerShow(
    private val overlayView: CameraOverlayView
) : Lambda<Unit>(1), (View) -> Unit {
    override fun invoke(view: View) {
        // This is the counterpart of the hide handler, which sets this same container to GONE.
        overlayView.cameraConfigViewerParentView.visibility = View.VISIBLE
    }
}
