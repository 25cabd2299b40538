/*
 * Builds ValueAnimators that drive a view's scale or bottom margin with the core accelerate
 * interpolator, and halts running animators. The builders only configure an animator, so callers
 * must start it themselves.
 */
package com.fenriro.sdk.veui.ext

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import com.fenriro.sdk.core.ui.ext.accelerateInterpolator
import com.fenriro.sdk.core.ui.ext.updateMargin
import com.fenriro.sdk.veui.R

/**
 * Does nothing on an idle animator; end() jumps to the final value before cancel() is called.
 */
fun Animator.stopIfRunning() {
    if (isRunning) {
        end()
        cancel()
    }
}

fun View.scaleAnimator(targetScale: Float): ValueAnimator = ValueAnimator.ofFloat(scaleY, targetScale).apply {
    interpolator = accelerateInterpolator
    addUpdateListener { animation ->
        scaleX = animation.animatedValue as Float
        scaleY = animation.animatedValue as Float
    }
}

fun View.bottomMarginAnimator(
    from: Int,
    to: Int
): ValueAnimator = ValueAnimator.ofInt(from, to).apply {
    setTag(R.id.tag_current_animator, this)
    addUpdateListener { animTimeStamp ->
        updateMargin(bottom = animTimeStamp.animatedValue as Int)
    }
    duration = 250L
    interpolator = accelerateInterpolator
}
