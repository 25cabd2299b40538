/*
 * Loops an animator by restarting it whenever it ends, unless it was cancelled; each new start
 * clears the cancel flag.
 */
package ai.movi.ui.componentBase

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class RestartingAnimatorListener internal constructor() : AnimatorListenerAdapter() {
    private var isCancelled = false

    override fun onAnimationCancel(animation: Animator) {
        isCancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        // Animator.cancel() calls onAnimationCancel before onAnimationEnd, so the flag stops the
        // restart.
        if (!isCancelled) {
            animation.start()
        }
    }

    override fun onAnimationStart(animation: Animator) {
        isCancelled = false
    }
}
