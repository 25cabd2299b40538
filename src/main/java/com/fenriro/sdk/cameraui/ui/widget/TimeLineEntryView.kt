/*
 * Draws a rounded, colored bar whose width stands for a duration: durationMs times pixelsPerMs,
 * set as LinearLayout params. start builds a linear ValueAnimator that is never started on its
 * own. Instead, setRecordingProgress seeks it, and each seek resizes the bar through setDuration.
 * stop and adjustRecordedTime only move that animator forward. applyRation replaces it with a
 * short animation of the width that does run.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import kotlin.math.roundToInt

class TimeLineEntryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    private var animator: ValueAnimator? = null

    var cornerRadius = 0
        set(value) {
            field = value
            requestLayout()
        }

    private val cornersPath = Path()

    private var isAnimating = false

    var pixelsPerMs = 0.0

    /**
     * Stays -1 until setDuration first runs.
     */
    var durationMs = -1L

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The clip path is rebuilt only here, using the cornerRadius current at the size change.
        cornersPath.reset()
        cornersPath.addRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()), cornerRadius.toFloat(), cornerRadius.toFloat(), Path.Direction.CW
        )
    }

    override fun draw(canvas: Canvas) {
        // Clipping before super.draw rounds the background as well as any content.
        canvas.clipPath(cornersPath)
        super.draw(canvas)
    }

    fun setColor(color: Int) {
        setBackgroundColor(color)
    }

    fun setDuration(durationMs: Long) {
        // Example: 1500 ms × 0.1 gives 150 px. With the default pixelsPerMs of 0, the width is 0.
        val width = (durationMs * pixelsPerMs).roundToInt()

        this.durationMs = durationMs

        layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun start(availableDurationMs: Long) {
        val max = availableDurationMs.toInt()
        val animator = ValueAnimator.ofInt(0, max)
            .apply {
                duration = availableDurationMs
                interpolator = LinearInterpolator()
                // With a linear interpolator over 0 to the duration, the value equals the play
                // time: seeking to 2500 of 10000 ms gives 2500 and a width of 2500 × pixelsPerMs.
                addUpdateListener { animation ->
                    setDuration((animation.animatedValue as Int).toLong())
                }
            }
        this.animator = animator
        isAnimating = true
    }

    fun setRecordingProgress(progressMs: Long) {
        // Once stop has run, progress updates are ignored.
        if (isAnimating) {
            animator?.currentPlayTime = progressMs
        }
    }

    fun stop(minDurationMs: Long) {
        isAnimating = false
        val animator = animator ?: return

        // Example: duration 10000, play time 9500, minDurationMs 1000 leaves 500 < 1000, so the
        // bar jumps to full length.
        if (animator.duration - animator.currentPlayTime < minDurationMs) {
                animator.currentPlayTime = animator.duration
            }
    }

    fun adjustRecordedTime(recordedDurationMs: Long) {
        val animator = animator ?: return

        // Only moves forward, so the bar never shrinks; this also runs after stop.
        if (animator.currentPlayTime < recordedDurationMs) {
            animator.currentPlayTime = recordedDurationMs
        }
    }

    fun applyRation(ratio: Double) {
        animator = ValueAnimator
            .ofInt(
                0,
                (measuredWidth * ratio).toInt()
            ).apply {
                duration = TRANSFORM_DURATION_MS
                interpolator = LinearInterpolator()
                // Params are set directly instead of through setDuration, so durationMs stays
                // unchanged; later seeks act on this new animator.
                addUpdateListener { animation -> layoutParams = LinearLayout.LayoutParams(animation.animatedValue as Int, ViewGroup.LayoutParams.MATCH_PARENT)
                }
            }

        animator?.start()
    }

    companion object {
        const val TRANSFORM_DURATION_MS = 200L
    }
}
