/*
 * Meets the animation provider contract without animating anything: the view is a hidden View
 * built once and cached, and animate and cancel immediately call the listener's end or cancel
 * callback with an unstarted ObjectAnimator, so callers continue as if an animation had finished
 * or stopped.
 */
package com.fenriro.android.sdk.ve.timeline.music.data

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import com.fenriro.sdk.core.data.AnimationProvider
import com.fenriro.sdk.core.ui.AnimatorCallback

class EmptyVoiceRecordTimerAnimationProvider: AnimationProvider {

    private val animator: Animator = ObjectAnimator()
    private var animationView: View? = null
    private var listener: AnimatorCallback? = null

    override fun provideView(context: Context): View = animationView ?: buildView(context)

    private fun buildView(context: Context): View {
        return View(context)
            .apply {
                visibility = View.GONE
                animationView = this
            }
    }

    override fun animate() {
        listener?.onAnimationEnd(animator)
    }

    override fun pause() {
        // no-op
    }

    override fun cancel() {
        listener?.onAnimationCancel(animator)
    }

    override fun setCallback(listener: AnimatorCallback?) {
        this.listener = listener
    }
}
