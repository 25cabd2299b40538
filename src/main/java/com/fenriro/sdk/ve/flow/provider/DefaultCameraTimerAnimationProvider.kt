/*
 * Supplies a camera countdown view built as a TimerCounterAnimationView and drives it. provideView
 * creates the view once and caches it. animate, cancel and setCallback act only on that cached
 * view, so they do nothing until provideView has run. isInProgress reads the view's animating flag
 * and reports false while no view exists.
 */
package com.fenriro.sdk.ve.flow.provider

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout

import androidx.appcompat.view.ContextThemeWrapper

import com.fenriro.sdk.cameraui.data.CameraTimerAnimationProvider
import com.fenriro.sdk.cameraui.data.TimerEntry
import com.fenriro.sdk.core.ui.AnimatorCallback
import com.fenriro.sdk.core.ui.TimerCounterAnimationView
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.ve.flow.R

class DefaultCameraTimerAnimationProvider : CameraTimerAnimationProvider {

    private var animationView: TimerCounterAnimationView? = null

    override fun isInProgress() = animationView?.isAnimating ?: false

    override fun provideView(context: Context) = animationView ?: buildView(context)

    private fun buildView(context: Context): TimerCounterAnimationView {
        // The view gets a context themed with the style that cameraTimerAnimationStyle resolves
        // to, so its look follows the host theme.
        val themedContext = ContextThemeWrapper(
            context,
            context.getResIdFromAttr(R.attr.cameraTimerAnimationStyle)
        )
        val animationView = TimerCounterAnimationView(themedContext).apply {
            // The size comes from the plain context's resources and gives a square that is centred
            // inside a FrameLayout parent.
            val size =
                context.resources.getDimensionPixelSize(R.dimen.camera_timer_animation_size)
            layoutParams = FrameLayout.LayoutParams(size, size).apply {
                gravity = Gravity.CENTER
            }
        }
        // Caching here makes every later provideView call return this same instance.
        this.animationView = animationView
        return animationView
    }

    override fun animate(state: TimerEntry) {
        // A duration above 10 000 ms throws IllegalArgumentException: 10 000 passes, and 10 001
        // fails.
        require(state.durationMs <= MAX_TIMER_DURATION_MS) { "timer duration > 10 sec" }
        animationView?.playAnimation(state.durationMs, true)
    }

    override fun pause() = Unit

    override fun cancel() {
        // Cancel is forwarded only while the view reports that it is animating.
        if (isInProgress()) {
            animationView?.cancelAnimation()
        }
    }

    override fun setCallback(listener: AnimatorCallback?) {
        animationView?.setAnimatorListener(listener)
    }

    companion object {
        private const val MAX_TIMER_DURATION_MS = 10_000L
    }
}
