/*
 * Lays out a 45×20 element at the same position LoadingIndicatorTransform computes, opaque only
 * for a live source that is not buffering.
 */
package ai.movi

import ai.movi.internal.viewAnimator.TransformData
import ai.movi.internal.viewAnimator.ViewProperties
import ai.movi.ui.TimelineController

internal object SettingsTransform :
    ((TransformData<TimelineController.TimelineViewState>) -> ViewProperties) {
    override fun invoke(transformData: TransformData<TimelineController.TimelineViewState>): ViewProperties {

        val height = 20F
        val width = 45F
        val y = (transformData.height * 0.5f) - (height / 2f)
        val padding = 5F
        val x = if (transformData.state.settingsEnabled)
            transformData.width - width - 40F - padding
        else
            transformData.width - width
        // Buffering hides it even for a live source, so it and the loading indicator, which share
        // a position, are never both opaque.
        val alpha =
            if (!transformData.state.buffering && transformData.state.liveSource) 1.0f else 0.0f

        return ViewProperties(
            alpha = alpha,
            x = x,
            y = y,
            width = width,
            height = height
        )
    }
}
