/*
 * Click handler that hides the camera config viewer container and ignores the clicked View.
 */
package com.fenriro.sdk.cameraui.ui

import android.view.View
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView
import kotlin.jvm.internal.Lambda

internal class CameraFragmentConfigViewerHide(
    private val overlayView: CameraOverlayView
) : Lambda<Unit>(1), (View) -> Unit {
    override fun invoke(view: View) {
        // GONE rather than INVISIBLE, so the container takes no layout space until the show
        // handler sets it VISIBLE.
        overlayView.cameraConfigViewerParentView.visibility = View.GONE
    }
}
