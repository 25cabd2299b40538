/*
 * Plays an exposure indicator animation on a plain square view. provideView builds and caches the
 * view, which stays invisible until the animation starts. The AnimatorSet is created lazily on the
 * first start or cancel call and binds to whichever view is cached at that moment. provideView
 * therefore has to run before the first animateStartExposure or animateCancelExposure for the
 * animators to have a target. The set's listener shows the view at full alpha on start and hides
 * it on end or cancel.
 */
package com.fenriro.sdk.ve.flow.provider

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator

import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.data.CameraExposureAnimationProvider

import kotlin.LazyThreadSafetyMode

class SimpleExposureAnimationProvider : CameraExposureAnimationProvider {

    /**
     * NONE mode does no locking, so the first access must not race between threads.
     */
    private val exposureAnimation: AnimatorSet by lazy(LazyThreadSafetyMode.NONE) {
        createExposureAnimation()
    }

    private var animationView: View? = null

    override fun animateCancelExposure() {
        // Cancelling triggers the listener's cancel and end callbacks, and both hide the view.
        exposureAnimation.cancel()
    }

    override fun animateStartExposure() {
        exposureAnimation.start()
    }

    override fun provideView(context: Context) = animationView ?: buildView(context)

    private fun buildView(context: Context): View {
        val exposureView = View(context)
        val size = context.resources
            .getDimensionPixelSize(R.dimen.camera_exposure_view_size)
        exposureView.layoutParams = ViewGroup.LayoutParams(size, size)
        // The view starts invisible, so nothing shows until the start listener makes it visible.
        exposureView.visibility = View.INVISIBLE
        animationView = exposureView
        return exposureView
    }

    /**
     * Creates exposure animation in following stages:
     *
     * 1. shrinking to 25% of initial size and growing to 50%
     * 2. delay
     * 3. smooth hiding
     *
     * @return animation
     */
    private fun createExposureAnimation(): AnimatorSet {
        val shrinkX = ObjectAnimator.ofFloat(animationView, View.SCALE_X, 1f, 0.25f)
        val shrinkY = ObjectAnimator.ofFloat(animationView, View.SCALE_Y, 1f, 0.25f)

        val growX = ObjectAnimator.ofFloat(animationView, View.SCALE_X, 0.25f, 0.5f)
        val growY = ObjectAnimator.ofFloat(animationView, View.SCALE_Y, 0.25f, 0.5f)

        // The first stage shrinks both axes from 1 to 0.25 over 150 ms, running from 0 to 150 ms.
        val showAnim = AnimatorSet().apply {
            playTogether(shrinkX, shrinkY)
            duration = 150
        }

        val scaleAnim = AnimatorSet().apply {
            playTogether(growX, growY)
            // OvershootInterpolator lets the scale pass 0.5 briefly before settling. This stage
            // runs 350 ms, from 150 to 500 ms.
            interpolator = OvershootInterpolator()
            duration = 350
        }

        val initialAnimation = AnimatorSet().apply {
            playSequentially(showAnim, scaleAnim)
        }

        // The final stage fades alpha from 1 to 0 while scaling from 0.5 back to 1, so the view
        // grows as it disappears.
        val hideAnim = ObjectAnimator.ofFloat(animationView, View.ALPHA, 1f, 0f)
        val enlargeAnimX = ObjectAnimator.ofFloat(animationView, View.SCALE_X, 0.5f, 1f)
        val enlargeAnimY = ObjectAnimator.ofFloat(animationView, View.SCALE_Y, 0.5f, 1f)

        val hideAnimation = AnimatorSet().apply {
            playTogether(hideAnim, enlargeAnimX, enlargeAnimY)
            interpolator = AccelerateInterpolator()
            duration = 250
        }

        return AnimatorSet().apply {
            // hideAnimation waits for two things: initialAnimation, which ends at 500 ms, and a
            // 1000 ms delay counted from the set's start. The hide stage therefore runs from 1000
            // ms to 1250 ms.
            play(hideAnimation).after(initialAnimation).after(1000)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    animationView?.apply {
                        // Alpha is reset to 1 because the previous run ended at alpha 0.
                        alpha = 1f
                        visibility = View.VISIBLE
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The view is hidden after a full run, so its final state leaves nothing on
                    // screen.
                    animationView?.visibility = View.INVISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {
                    animationView?.visibility = View.INVISIBLE
                }
            })
        }
    }
}
