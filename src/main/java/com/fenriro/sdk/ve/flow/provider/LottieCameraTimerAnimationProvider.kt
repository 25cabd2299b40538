/*
 * Supplies a camera countdown view that plays a Lottie animation from a raw resource. provideView
 * builds and caches the view, and the other calls act on that cached view, doing nothing before it
 * exists. animate maps the timer duration onto the animation's progress, and the negative speed
 * runs playback backward from that point.
 */
package com.fenriro.sdk.ve.flow.provider

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.fenriro.sdk.cameraui.data.CameraTimerAnimationProvider
import com.fenriro.sdk.cameraui.data.TimerEntry
import com.fenriro.sdk.core.ui.AnimatorCallback
import com.fenriro.sdk.ve.flow.R

class LottieCameraTimerAnimationProvider : CameraTimerAnimationProvider {

    private var animationView: LottieAnimationView? = null
    override fun isInProgress() = animationView?.isAnimating ?: false

    override fun provideView(context: Context) = animationView ?: buildView(context)

    private fun buildView(context: Context): LottieAnimationView {
        val animationView = LottieAnimationView(context).apply {
            val size =
                context.resources.getDimensionPixelSize(R.dimen.camera_timer_animation_size)
            layoutParams = FrameLayout.LayoutParams(size, size).apply {
                gravity = Gravity.CENTER
            }
            setAnimation(R.raw.camera_timer_animation)
            // A negative speed plays the composition in reverse, from the current progress toward
            // the start.
            speed = -1f
        }
        this.animationView = animationView
        return animationView
    }

    override fun animate(state: TimerEntry) {
        // The duration is capped at 10 000 ms, and anything larger throws before the view is
        // touched.
        require(state.durationMs <= MAX_TIMER_DURATION_MS) { "timer duration > 10 sec" }
        animationView?.apply {
            playAnimation()
            // Progress is set after playAnimation, so playback begins at the duration's share of
            // 10 s. For example, 3 000 ms gives 0.3 and 10 000 ms gives 1.0.
            progress = state.durationMs.toFloat() / MAX_TIMER_DURATION_MS
        }
    }

    override fun pause() {
        animationView?.pauseAnimation()
    }

    override fun cancel() {
        animationView?.cancelAnimation()
    }

    override fun setCallback(listener: AnimatorCallback?) {
        animationView?.apply {
            // Earlier listeners are removed first, so only the most recent callback receives
            // events.
            removeAllAnimatorListeners()
            addAnimatorListener(listener)
        }
    }

    companion object {
        private const val MAX_TIMER_DURATION_MS = 10_000L
    }
}
