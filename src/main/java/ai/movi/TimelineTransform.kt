package ai.movi

import ai.movi.internal.viewAnimator.AnimationData
import ai.movi.internal.viewAnimator.AnimationFrame
import ai.movi.ui.TimelineViewModel

internal object TimelineTransform :
    ((AnimationData<TimelineViewModel.TimelineViewState>) -> AnimationFrame) {
    override fun invoke(transformData: AnimationData<TimelineViewModel.TimelineViewState>): AnimationFrame {
        val height = transformData.height
        // Reserves 50 for the 40-wide button plus a 10 gap: a width of 300 becomes 250. Always
        // opaque at the origin.
        val width =  if (transformData.state.settingsEnabled) transformData.width - 40F - 10F else transformData.width

        return AnimationFrame(
            alpha = 1.0f,
            x = 0F,
            y = 0F,
            width = width,
            height = height
        )
    }
}
