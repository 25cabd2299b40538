/*
 * Fills the container from its top-left corner at full opacity, and narrows when settings are
 * enabled.
 */
package ai.movi

import ai.movi.internal.viewAnimator.TransformData
import ai.movi.internal.viewAnimator.ViewProperties
import ai.movi.ui.TimelineController

internal object TimelineTransform :
    ((TransformData<TimelineController.TimelineViewState>) -> ViewProperties) {
    override fun invoke(transformData: TransformData<TimelineController.TimelineViewState>): ViewProperties {
        val height = transformData.height
        // The 50 removed is the 40-wide button slot plus 10; a width of 300 gives 250.
        val width =  if (transformData.state.settingsEnabled) transformData.width - 40F - 10F else transformData.width

        return ViewProperties(
            alpha = 1.0f,
            x = 0F,
            y = 0F,
            width = width,
            height = height
        )
    }
}
