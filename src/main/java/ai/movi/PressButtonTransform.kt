/*
 * Places a 40×40 square flush against the container's right edge, centred vertically, and opaque
 * only when settings are enabled.
 */
package ai.movi

import ai.movi.internal.viewAnimator.TransformData
import ai.movi.internal.viewAnimator.ViewProperties
import ai.movi.ui.TimelineController

internal object PressButtonTransform :
    ((TransformData<TimelineController.TimelineViewState>) -> ViewProperties) {
    override fun invoke(transformData: TransformData<TimelineController.TimelineViewState>): ViewProperties {
        val width = 40F
        val height = 40F
        val x = transformData.width - width
        // For a container height of 60, y = 30 - 20 = 10.
        val y = (transformData.height * 0.5f) - (height / 2f)
        val alpha = if (transformData.state.settingsEnabled) 1.0f else 0.0f
        return ViewProperties(
            alpha = alpha,
            x = x,
            y = y,
            width = width,
            height = height
        )
    }
}
