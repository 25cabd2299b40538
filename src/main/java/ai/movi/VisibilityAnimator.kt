package ai.movi

import ai.movi.internal.viewAnimator.AnimationAction
import ai.movi.ui.TimelineViewModel
import android.view.View

/**
 * Shows the view before a fade-in and hides it only after a fade-out, so the alpha change is
 * visible both ways.
 */
internal object VisibilityAnimator :
    ((AnimationAction, TimelineViewModel.TimelineViewState, View) -> Unit) {
    override fun invoke(
        action: AnimationAction,
        state: TimelineViewModel.TimelineViewState,
        view: View
    ) {
        applyVisibility(action, state, view)
    }

    private fun applyVisibility(
        action: AnimationAction,
        state: TimelineViewModel.TimelineViewState,
        view: View
    ) {
        when (action) {
            AnimationAction.PreAnimation -> {
                if (state.buffering) {
                    view.visibility = View.VISIBLE
                }
            }

            // A cancelled animation snaps straight to the visibility that matches buffering.
            AnimationAction.CancelledAnimation -> {
                if (state.buffering) {
                    view.visibility = View.VISIBLE
                } else {
                    view.visibility = View.GONE
                }

            }

            AnimationAction.PostAnimation -> {
                if (!state.buffering) {
                    view.visibility = View.GONE
                }
            }
        }
    }
}
