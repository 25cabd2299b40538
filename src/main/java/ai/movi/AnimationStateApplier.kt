/*
 * Updates the timeline's live-content flag and whether its remaining time is hidden, around a view
 * animation, using the animation phase and the state's buffering and liveSource flags. Before the
 * animation, live sources are marked live, and buffering non-live sources are marked non-live with
 * remaining time hidden. A cancelled animation sets remaining-time hiding straight from buffering.
 * After the animation, only a source that is neither live nor buffering has both flags cleared.
 */
package ai.movi

import ai.movi.internal.utils.forEachNonNull
import ai.movi.internal.viewAnimator.AnimationPhase
import ai.movi.ui.PlayerUIView
import ai.movi.ui.TimelineController
import android.view.View

/**
 * An object with invoke so it can be passed as a plain function. It only acts on a
 * PlayerUIView; any other view is ignored.
 */
internal object AnimationStateApplier :
    ((AnimationPhase, TimelineController.TimelineViewState, View) -> Unit) {
    override fun invoke(
        action: AnimationPhase,
        state: TimelineController.TimelineViewState,
        view: View
    ) {
        applyAnimationState(action, state, view)
    }

    private fun applyAnimationState(
        action: AnimationPhase,
        state: TimelineController.TimelineViewState,
        view: View
    ) {
        (view as? PlayerUIView).forEachNonNull { timeline ->
            val buffering = state.buffering
            val liveSource = state.liveSource

            when (action) {
                AnimationPhase.PreAnimation -> {
                    // liveSource is checked first, so a live source that is also buffering only
                    // gets setLiveContent(true), and its remaining-time flag is left unchanged.
                    if (liveSource) {
                        timeline.setLiveContent(true)
                    } else if (buffering) {
                        timeline.setLiveContent(false)
                        timeline.setRemainingTimeHidden(true)
                    }
                }

                AnimationPhase.CancelledAnimation -> {
                    timeline.setRemainingTimeHidden(buffering)
                }

                AnimationPhase.PostAnimation -> {
                    if (!liveSource && !buffering) {
                        timeline.setLiveContent(false)
                        timeline.setRemainingTimeHidden(false)
                    }
                }
            }
        }
    }
}
