/*
 * Draws a centered counter whose digit fades in and grows, then shrinks, every 1000 runs of a
 * java.util.Timer that fires every millisecond on a background thread. Each run updates the size,
 * alpha and text fields and calls postInvalidate, so onDraw paints them on the UI thread. When the
 * count reaches the duration, or on cancelAnimation, cancelTimer stops the timer and the listener
 * hears of the end or the cancel.
 */
package com.fenriro.sdk.core.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import java.util.Timer
import java.util.TimerTask

class TimerCounterAnimationView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attr, defStyle) {

    var isAnimating = false

    private val textPaint: TextPaint

    private var tick = 0

    /**
     * Counts timer runs since playAnimation, so duration is measured in timer periods.
     */
    private var timerValue: Int = 0
    private var timer: Timer? = null

    private var animationTimerTextSize: Float = 0F
    private var animationTimerTextAlpha: Int = ALPHA_MAX_VALUE
    private var yPosOffset: Float = 0F
    private var timerTextColor: Int = Color.WHITE
    private var timerTextSize: Float = TIMER_TEXT_SIZE
    private var timerDisplayValue: String = ""

    private var animatorCallback: AnimatorCallback? = null

    init {
        context.obtainStyledAttributes(attr, R.styleable.TimerCounterAnimationView).apply {
            timerTextSize = getDimensionPixelSize(R.styleable.TimerCounterAnimationView_android_textSize, TIMER_TEXT_SIZE.toInt()).toFloat()
            timerTextColor = getColor(R.styleable.TimerCounterAnimationView_android_textColor, Color.WHITE)
            animationTimerTextSize = timerTextSize
            recycle()
        }
        textPaint = TextPaint().apply {
            textSize = timerTextSize
            color = timerTextColor
            isAntiAlias = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
        }
        // Half of descent plus ascent is negative, so subtracting it in onDraw lowers the baseline
        // to center the text vertically.
        yPosOffset = (textPaint.descent() + textPaint.ascent()) / 2
    }

    fun playAnimation(duration: Long, reverse: Boolean = false) {
        timerValue = 0
        isAnimating = true
        animatorCallback?.onAnimationStart(ValueAnimator())
        timer?.cancel()
        timer = Timer()
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                if (timerValue < duration) {
                    if (tick >= TIMER_TIK_DURATION) {
                        animationTimerTextSize = timerTextSize
                        tick = 0
                    }

                    animationTimerTextSize = interpolateTextSize(tick, timerTextSize)
                    animationTimerTextAlpha = interpolateTextAlpha(tick)
                    // Forward, a timerValue of 1500 shows (1500 + 1000) / 1000 = 2. In reverse
                    // with a duration of 3000, a timerValue of 500 shows (3000 + 1000 - 500) /
                    // 1000 = 3.
                    timerDisplayValue = if (reverse) {
                        ((duration + TIMER_TIK_DURATION - timerValue) / TIMER_TIK_DURATION).toString()
                    } else {
                        ((timerValue + TIMER_TIK_DURATION) / TIMER_TIK_DURATION).toString()
                    }
                    postInvalidate()
                    tick += 1
                    timerValue++
                } else {
                    cancelTimer()
                    // Posted through the view so the end callback runs on the UI thread
                    // rather than the Timer thread; while the view is detached it waits until the
                    // view is attached again.
                    post {
                        animatorCallback?.onAnimationEnd(ValueAnimator())
                    }
                }
            }
        }, 0, TIMER_TIK_PERIOD)
    }

    fun cancelAnimation() {
        cancelTimer()
        // Unlike the end callback, this callback runs synchronously on the caller's thread.
        animatorCallback?.onAnimationCancel(ValueAnimator())
    }

    fun setAnimatorListener(callback: AnimatorCallback?) {
        animatorCallback = callback
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        textPaint.textSize = animationTimerTextSize
        textPaint.alpha = animationTimerTextAlpha
        canvas.drawText(
            timerDisplayValue,
            this.width / 2F,
            (this.height / 2 - yPosOffset),
            textPaint
        )
    }

    private fun cancelTimer() {
        isAnimating = false
        timer?.cancel()
        timer = null
    }

    /**
     * The alpha is 0 for the first 200 ticks of each digit and 255 after that.
     */
    private fun interpolateTextAlpha(input: Int): Int {
        return ((ALPHA_MAX_VALUE.toFloat() * when {
            input < 200 -> 0
            else -> TIMER_TIK_DURATION
        }) / TIMER_TIK_DURATION).toInt()
    }

    /**
     * Scales the base size by a factor out of 1000. It grows 4 per tick until tick 250 and shrinks
     * 2 per tick after tick 900. At 120 px, tick 100 gives 48 and tick 950 gives 108.
     */
    private fun interpolateTextSize(input: Int, textSize: Float): Float {
        return when {
            input < 250 -> 4 * input
            input > 900 -> TIMER_TIK_DURATION - ((input - 900) * 2)
            else -> TIMER_TIK_DURATION
        }.toFloat() / TIMER_TIK_DURATION * textSize
    }

    companion object {
        private const val TIMER_TEXT_SIZE = 120F
        private const val TIMER_TIK_DURATION = 1000
        private const val ALPHA_MAX_VALUE = 255
        private const val TIMER_INITIAL_VALUE = 1000
        private const val TIMER_TIK_PERIOD = 1L
    }
}
