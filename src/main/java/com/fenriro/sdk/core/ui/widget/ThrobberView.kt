/*
 * Draws a loading ring: a full ring painted with a sweep gradient, partly covered by a white arc
 * drawn on top with a slightly wider stroke. A repeating ValueAnimator updates three angle fields
 * that onDraw reads, and calls invalidate on every frame. The gradient ring rotates while the
 * white arc grows, slides and then shrinks. Stroke width and colours come from resources, and XML
 * attributes can override them in the constructor. The paints and the drawing rectangle are built
 * lazily on the first draw from those final values. The animation runs while the view is attached
 * and visible, and stops when it is detached or hidden.
 */
package com.fenriro.sdk.core.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.fenriro.sdk.core.ui.R
import com.fenriro.sdk.veui.ext.stopIfRunning

/**
 * Throbber with animated gradient circle.
 */
class ThrobberView : View {
    /**
     * Built once, on the first draw, from the measured size at that moment. It is inset by
     * circleWidth on every side so the stroke stays inside the view.
     */
    private val circleDrawArea by lazy(LazyThreadSafetyMode.NONE) {
        RectF(
            0f + circleWidth,
            0f + circleWidth,
            measuredWidth - circleWidth,
            measuredHeight - circleWidth,
        )
    }

    private var circleWidth = 0f

    /**
     * Lazy, so it picks up circleWidth and circleColors as the constructor left them. The sweep
     * gradient is centred on the view, so its colours run once around the ring.
     */
    private val gradientPaint: Paint by lazy(LazyThreadSafetyMode.NONE) {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = circleWidth
            shader = SweepGradient(
                measuredWidth / 2f, measuredHeight / 2f, circleColors, null
            )
        }
    }

    private val whitePaint: Paint by lazy(LazyThreadSafetyMode.NONE) {
        Paint().apply {
            color = Color.WHITE
            isAntiAlias = true
            style = Paint.Style.STROKE
            // One pixel wider than the gradient stroke, so the white arc fully covers the part of
            // the ring beneath it.
            strokeWidth = circleWidth + WHITE_CIRCLE_STROKE_WIDTH_ACCURACY
        }
    }

    private var circleColors = intArrayOf()
    private var whiteArcStartAngle = 0
    private var whiteArcSweepAngle = 0
    private var gradientArcStartAngle = 90 //start from right side(0) and rotate by 90 degree

    var duration: Long = DEFAULT_DURATION_MS

    private val animator = ValueAnimator().apply {
        // The range 0..540 is split into three 180-degree phases, picked by currentValue / 180
        // below.
        setIntValues(0, 180 * 3)
        repeatCount = ValueAnimator.INFINITE
        duration = this@ThrobberView.duration
        addUpdateListener { valueAnimator ->
            val currentValue = valueAnimator.animatedValue as Int

            // Phase 0 (0..179): the white arc grows from angle 0 while the gradient turns with the
            // value. Phase 1 (180..359): a 181-degree white arc slides forward. Phase 2
            // (360..539): the arc's start keeps moving, its sweep shrinks from 181 to 2, and the
            // gradient holds at 360. For a value of 200, phase 1 gives a white arc from 20
            // sweeping 181, with the gradient rotated 200. The end value 540 gives 3, which
            // matches no branch, so the previous angles stay.
            when (currentValue / 180) {
                0 -> {
                    whiteArcStartAngle = 0
                    whiteArcSweepAngle = currentValue + 1
                    gradientArcStartAngle = currentValue
                }

                1 -> {
                    whiteArcStartAngle = currentValue - 180
                    whiteArcSweepAngle = 180 + 1
                    gradientArcStartAngle = currentValue
                }

                2 -> {
                    whiteArcStartAngle = currentValue - 180
                    whiteArcSweepAngle = 540 - currentValue + 1
                    gradientArcStartAngle = 360
                }
            }
            invalidate()
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        circleWidth = context.resources.getDimension(R.dimen.throbber_circle_width_regular)
        circleColors = context.resources.getIntArray(R.array.throbber_default_gradient_colors)

        rotation = -90f // rotate to start from 12 o'clock

        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.ThrobberView)
        circleWidth =
            typedArray.getDimension(R.styleable.ThrobberView_circle_width, circleWidth)
        // The id is 0 when the attribute is absent. getIntArray then throws NotFoundException,
        // which is logged, and the default colours are kept. Arrays with fewer than two colours
        // are also ignored.
        val circleColorsId = typedArray.getResourceId(R.styleable.ThrobberView_circle_colors, 0)
        try {
            val circleColors = resources.getIntArray(circleColorsId)
            if (isCircleColorsValid(circleColors)) {
                this.circleColors = circleColors
            }
        } catch (e: Resources.NotFoundException) {
            Log.w(TAG, "Circle colors resource array not found")
        }
        typedArray.recycle()
    }

    private fun isCircleColorsValid(colors: IntArray): Boolean {
        //ColorsArray must have at least 2 colors for sweep gradient to work properly
        return (colors.size >= 2)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.apply {
            save()
            // Only the gradient ring is drawn on the rotated canvas, which spins its colours. The
            // canvas is restored first, so the white arc's angles are not rotated.
            rotate(
                gradientArcStartAngle.toFloat(),
                measuredWidth / 2f,
                measuredHeight / 2f
            )
            drawArc(circleDrawArea, 0f, 360f, false, gradientPaint)
            restore()
            drawArc(
                circleDrawArea,
                whiteArcStartAngle.toFloat(),
                whiteArcSweepAngle.toFloat(),
                false,
                whitePaint
            )
        }
    }

    private fun startAnimation() {
        animator.start()
    }

    private fun stopAnimation() {
        animator.stopIfRunning()
    }

    private var aggregatedIsVisible = false

    /**
     * Acts only when the aggregated visibility actually changes, so repeated callbacks with the
     * same value don't start or stop the animator again.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)

        if (aggregatedIsVisible != isVisible) {
            aggregatedIsVisible = isVisible
            if (isVisible) {
                startAnimation()
            } else {
                stopAnimation()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    companion object {
        private const val TAG = "ThrobberView"
        private const val WHITE_CIRCLE_STROKE_WIDTH_ACCURACY = 1
        private const val DEFAULT_DURATION_MS = 2200L
    }
}
