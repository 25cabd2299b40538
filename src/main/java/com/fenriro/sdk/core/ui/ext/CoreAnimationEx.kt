/*
 * Builds and starts view animations with shared defaults. Every starting overload funnels into the
 * array form of animate. That form wraps the animators in one AnimatorSet played together, applies
 * the duration and delay, attaches the callbacks and starts it at once, returning the set so it
 * can be cancelled. The alpha and shift helpers only build animators and never start them. The
 * @JvmName wrappers expose the extension functions to Java under distinct names.
 */
package com.fenriro.sdk.core.ui.ext

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart

const val DEFAULT_ANIMATION_DURATION_MS = 250L

/**
 * Shared by every yShiftAnimator instead of one instance per call.
 */
val accelerateInterpolator = AccelerateInterpolator()

/**
 * Plays the animators together and starts them.
 */
fun animate(
    animators: Array<out Animator>,
    durationInMillis: Long = DEFAULT_ANIMATION_DURATION_MS,
    doOnStart: () -> Unit = {},
    doOnEnd: () -> Unit = {},
    startDelay: Long = 0L
): AnimatorSet = AnimatorSet().apply {
    playTogether(*animators)
    // The set's duration replaces each child animator's own duration.
    duration = durationInMillis
    this.startDelay = startDelay
    // Inside apply, doOnStart { } is the androidx listener extension and doOnStart() is the
    // parameter, so the caller's callback runs when the set starts.
    doOnStart { doOnStart() }
    doOnEnd { doOnEnd() }
    start()
}

/**
 * Runs with no start delay.
 */
fun animate(
    animator: Animator,
    durationInMillis: Long = DEFAULT_ANIMATION_DURATION_MS,
    doOnStart: () -> Unit = {},
    doOnEnd: () -> Unit = {}
): AnimatorSet = animate(arrayOf(animator), durationInMillis, doOnStart, doOnEnd)

fun Array<out Animator>.animate(
    duration: Long = DEFAULT_ANIMATION_DURATION_MS,
    endAction: () -> Unit = {}
): AnimatorSet = animate(this, duration, doOnEnd = endAction)

fun Animator.animate(
    duration: Long = DEFAULT_ANIMATION_DURATION_MS,
    onStart: () -> Unit = {},
    onEnd: () -> Unit = {},
    delay: Long = 0L
): AnimatorSet = animate(arrayOf(this), duration, onStart, onEnd, delay)

fun View.animateAlpha(alpha: Float): Animator = ObjectAnimator.ofFloat(this, View.ALPHA, alpha)

fun List<View>.animateAlpha(alpha: Float): Animator =
    AnimatorSet().apply { playTogether(this@animateAlpha.map { it.animateAlpha(alpha) }) }

/**
 * A View receiver compiles to a static method with the same Java signature as this one, so each
 * needs its own JVM name.
 */
@JvmName("animateViewAlpha")
fun animateAlpha(view: View, alpha: Float): Animator = view.animateAlpha(alpha)

@JvmName("animateViewsAlpha")
fun animateAlpha(views: List<View>, alpha: Float): Animator = views.animateAlpha(alpha)

/**
 * Moves the view by [shift] pixels along y from where it is.
 */
fun translateYAnimator(view: View, shift: Float): Animator =
    ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.translationY, view.translationY + shift)

fun View.yShiftAnimator(from: Float, to: Float): Animator =
    ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, from, to).apply { interpolator = accelerateInterpolator }

/**
 * Slides the view down from above its place (shown from the top).
 */
fun View.shiftToBottomAnimator(): Animator =
    ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, -height.toFloat(), 0f)

/**
 * Slides the view up out of its place.
 */
fun View.shiftToTopAnimator(): Animator =
    ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0f, -height.toFloat())

@JvmName("shiftViewToBottomAnimator")
fun shiftToBottomAnimator(view: View): Animator = view.shiftToBottomAnimator()

@JvmName("shiftViewToTopAnimator")
fun shiftToTopAnimator(view: View): Animator = view.shiftToTopAnimator()
