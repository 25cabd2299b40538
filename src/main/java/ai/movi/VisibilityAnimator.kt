/*
 * Shows or hides a view around an animation based only on the buffering flag. Before the animation
 * it is made visible if buffering. After it ends it is hidden if not buffering. A cancelled
 * animation sets either state directly.
 */
package ai.movi

import ai.movi.internal.viewAnimator.AnimationPhase
import ai.movi.ui.TimelineController
import android.view.View

internal object VisibilityAnimator :
    ((AnimationPhase, TimelineController.TimelineViewState, View) -> Unit) {
    override fun invoke(
        action: AnimationPhase,
        state: TimelineController.TimelineViewState,
        view: View
    ) {
        applyVisibility(action, state, view)
    }

    private fun applyVisibility(
        action: AnimationPhase,
        state: TimelineController.TimelineViewState,
        view: View
    ) {
        when (action) {
            // When not buffering, visibility is left unchanged here, and hiding waits for
            // PostAnimation.
            AnimationPhase.PreAnimation -> {
                if (state.buffering) {
                    view.visibility = View.VISIBLE
                }
            }

            // Both branches are set here, so a cancelled run settles the view in one step from the
            // current buffering flag.
            AnimationPhase.CancelledAnimation -> {
                if (state.buffering) {
                    view.visibility = View.VISIBLE
                } else {
                    view.visibility = View.GONE
                }

            }

            AnimationPhase.PostAnimation -> {
                if (!state.buffering) {
                    view.visibility = View.GONE
                }
            }
        }
    }
}
