/*
 * Computes the layout of a 45×20 loading indicator, centred vertically and right-aligned, that is
 * fully opaque only while buffering.
 */
package ai.movi

import ai.movi.internal.viewAnimator.TransformData
import ai.movi.internal.viewAnimator.ViewProperties
import ai.movi.ui.TimelineController

internal object LoadingIndicatorTransform :
    ((TransformData<TimelineController.TimelineViewState>) -> ViewProperties) {
    override fun invoke(transformData: TransformData<TimelineController.TimelineViewState>): ViewProperties {
        val alpha = if (transformData.state.buffering) 1.0f else 0.0f
        val height = 20F
        val width = 45F
        val y = (transformData.height * 0.5f) - (height / 2f)
        // With settings enabled, it sits left of the 40-wide slot PressButtonTransform fills, plus
        // 5 padding; container width 300 gives x = 300 - 45 - 40 - 5 = 210, otherwise 255.
        val x = if (transformData.state.settingsEnabled)
            transformData.width - width - 40F - 5F
        else
            transformData.width - width

        return ViewProperties(
            alpha = alpha,
            x = x,
            y = y,
            width = width,
            height = height
        )
    }
}
