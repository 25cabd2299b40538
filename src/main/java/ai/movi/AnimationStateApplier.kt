package ai.movi

import ai.movi.internal.utils.applyIfNotNull
import ai.movi.internal.viewAnimator.AnimationAction
import ai.movi.ui.TimelineControl
import ai.movi.ui.TimelineViewModel
import android.view.View

/**
 * An object with invoke so it can be passed as a plain function. It only acts on a
 * TimelineControl; any other view is ignored.
 */
internal object AnimationStateApplier :
    ((AnimationAction, TimelineViewModel.TimelineViewState, View) -> Unit) {
    override fun invoke(
        action: AnimationAction,
        state: TimelineViewModel.TimelineViewState,
        view: View
    ) {
        applyAnimationState(action, state, view)
    }

    private fun applyAnimationState(
        action: AnimationAction,
        state: TimelineViewModel.TimelineViewState,
        view: View
    ) {
        applyIfNotNull(view as? TimelineControl) { timeline ->
            val buffering = state.buffering
            val liveNonTimeline = state.liveSource

            when (action) {
                // Live wins over buffering. A live source sets live content and leaves remaining
                // time as it was.
                AnimationAction.PreAnimation -> {
                    if (liveNonTimeline) {
                        timeline.setLiveContent(true)
                    } else if (buffering) {
                        timeline.setLiveContent(false)
                        timeline.setRemainingTimeHidden(true)
                    }
                }

                // Snaps straight to the end state: remaining time is hidden exactly while
                // buffering. The live flag is not changed.
                AnimationAction.CancelledAnimation -> {
                    timeline.setRemainingTimeHidden(buffering)
                }

                // Resets only when neither live nor buffering, so those settings stay in place
                // after the animation ends.
                AnimationAction.PostAnimation -> {
                    if (!liveNonTimeline && !buffering) {
                        timeline.setLiveContent(false)
                        timeline.setRemainingTimeHidden(false)
                    }
                }
            }
        }
    }
}
