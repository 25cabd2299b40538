/*
 * Draws a trim strip and turns touches into trim and playback positions. The state is three ratios
 * of the content area (left pointer, right pointer, cursor), kept so the cursor stays between the
 * pointers. The setters clamp the ratios and redraw. A drag picks its mode on ACTION_DOWN, then
 * move updates the matching ratio until ACTION_UP or ACTION_CANCEL. The content area is the view
 * width minus one pointer width at each side, and the pointers are drawn outside the ratio range.
 */
package com.fenriro.android.sdk.ve.timeline.music.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Range
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * The music trimmer: a content area with a left and a right trim pointer and the playing cursor.
 * The user drags the pointers (mode 1 left, 2 right) or the cursor (mode 3). Positions are set as
 * ratios (0..1) and reported as percents of the content (0..100).
 */
class MediaTrimmerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The start and stop calls bracket one pointer drag. onRangeChanged fires with byUser false
     * from setTrimPositionsRatio and with true on each drag move.
     */
    interface OnTrimmerChangeListener {
        fun onStartTrackingLeftPointer()
        fun onStopTrackingLeftPointer()
        fun onStartTrackingRightPointer()
        fun onStopTrackingRightPointer()
        fun onRangeChanged(position: Range<Float>, byUser: Boolean)
    }

    /**
     * onGetCurrentPosition comes from setPlayerPosition, and onPositionChanged comes from the user
     * dragging the cursor.
     */
    interface OnTrimmerCursorChangeListener {
        fun onPositionChanged(cursorProgress: Float)
        fun onGetCurrentPosition(cursorProgress: Float)
        fun onStartTrackingCursor()
        fun onStopTrackingCursor()
    }

    private val density = resources.displayMetrics.density
    private val pointerWidth = 12 * density
    /**
     * A touch within 24dp of a pointer's centre grabs that pointer. At density 2 the pointer is
     * 24px wide and the slop is 48px.
     */
    private val touchSlop = 24 * density

    private val pointerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val shadePaint = Paint().apply { color = Color.argb(140, 0, 0, 0) }
    private val cursorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.YELLOW; strokeWidth = 2 * density }

    private var trimListener: OnTrimmerChangeListener? = null
    private var cursorListener: OnTrimmerCursorChangeListener? = null

    private var leftRatio = 0f
    private var rightRatio = 1f
    private var cursorRatio = 0f
    /**
     * Only enforced while dragging, so setTrimPositionsRatio may still set pointers closer than
     * this.
     */
    private var minRangeRatio = 0f
    private var pointersVisible = true
    private var mode = MODE_NONE

    fun setOnTrimmerChangeListener(listener: OnTrimmerChangeListener) {
        trimListener = listener
    }

    fun setOnTrimmerCursorChangeListener(listener: OnTrimmerCursorChangeListener) {
        cursorListener = listener
    }

    /** What is being dragged: 0 nothing, 1 the left pointer, 2 the right pointer, 3 the cursor. */
    fun getMode(): Int = mode

    fun setTrimPointersVisible(visible: Boolean) {
        pointersVisible = visible
        invalidate()
    }

    fun setMinRangeRatio(ratio: Float) {
        minRangeRatio = ratio.coerceIn(0f, 1f)
    }

    fun setTrimPositionsRatio(range: Range<Float>) {
        leftRatio = range.lower.coerceIn(0f, 1f)
        // The upper bound is clamped to at least the lower one, so an inverted range collapses to
        // zero width at the lower ratio.
        rightRatio = range.upper.coerceIn(leftRatio, 1f)
        cursorRatio = cursorRatio.coerceIn(leftRatio, rightRatio)
        trimListener?.onRangeChanged(getRangePositionsProgress(), false)
        invalidate()
    }

    fun setPlayerPosition(positionRatio: Float) {
        // While the user drags the cursor, player updates are dropped so the cursor does not jump
        // under the finger.
        if (mode == MODE_CURSOR) return
        cursorRatio = positionRatio.coerceIn(0f, 1f)
        cursorListener?.onGetCurrentPosition(getPlayerPositionProgress())
        invalidate()
    }

    fun getRangePositionsProgress(): Range<Float> = Range(leftRatio * 100f, rightRatio * 100f)

    fun getPlayerPositionProgress(): Float = cursorRatio * 100f

    fun getContentAreaStart(): Float = pointerWidth

    /**
     * Clamped at zero so that, before layout or on a very narrow view, ratioOf returns 0 instead
     * of dividing by zero.
     */
    fun getContentAreaWidth(): Float = (width - 2 * pointerWidth).coerceAtLeast(0f)

    /**
     * With width 224px and pointerWidth 12px the area is 200px, so ratio 0.25 maps to x = 12 + 50
     * = 62.
     */
    private fun xOf(ratio: Float) = getContentAreaStart() + ratio * getContentAreaWidth()

    private fun ratioOf(x: Float) =
        if (getContentAreaWidth() == 0f) 0f else ((x - getContentAreaStart()) / getContentAreaWidth()).coerceIn(0f, 1f)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height.toFloat()
        canvas.drawRect(getContentAreaStart(), 0f, xOf(leftRatio), h, shadePaint)
        canvas.drawRect(xOf(rightRatio), 0f, getContentAreaStart() + getContentAreaWidth(), h, shadePaint)
        if (pointersVisible) {
            // The left pointer sits left of its position and the right pointer sits right of it,
            // so neither covers the selected content.
            canvas.drawRect(xOf(leftRatio) - pointerWidth, 0f, xOf(leftRatio), h, pointerPaint)
            canvas.drawRect(xOf(rightRatio), 0f, xOf(rightRatio) + pointerWidth, h, pointerPaint)
        }
        val cx = xOf(cursorRatio)
        canvas.drawLine(cx, 0f, cx, h, cursorPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                mode = when {
                    // The left pointer is tested first, so it wins when both pointers are within
                    // the slop. Any other touch, or any touch while the pointers are hidden, drags
                    // the cursor.
                    pointersVisible && abs(event.x - (xOf(leftRatio) - pointerWidth / 2)) < touchSlop -> MODE_LEFT
                    pointersVisible && abs(event.x - (xOf(rightRatio) + pointerWidth / 2)) < touchSlop -> MODE_RIGHT
                    else -> MODE_CURSOR
                }
                when (mode) {
                    MODE_LEFT -> trimListener?.onStartTrackingLeftPointer()
                    MODE_RIGHT -> trimListener?.onStartTrackingRightPointer()
                    else -> cursorListener?.onStartTrackingCursor()
                }
                // Keeps a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                move(event.x)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                move(event.x)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val ended = mode
                // Mode is reset before the stop callbacks, so getMode reads 0 inside them and
                // setPlayerPosition is accepted again.
                mode = MODE_NONE
                when (ended) {
                    MODE_LEFT -> trimListener?.onStopTrackingLeftPointer()
                    MODE_RIGHT -> trimListener?.onStopTrackingRightPointer()
                    MODE_CURSOR -> cursorListener?.onStopTrackingCursor()
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun move(x: Float) {
        val ratio = ratioOf(x)
        when (mode) {
            MODE_LEFT -> {
                // Left stops minRangeRatio short of right. With right 0.6 and min 0.2, a touch at
                // 0.5 gives left 0.4. The final clamp keeps left at 0 when right is below min.
                leftRatio = ratio.coerceAtMost(rightRatio - minRangeRatio).coerceAtLeast(0f)
                // Pulls the cursor back inside the new range if the pointer passed it.
                cursorRatio = cursorRatio.coerceIn(leftRatio, rightRatio)
                trimListener?.onRangeChanged(getRangePositionsProgress(), true)
            }
            MODE_RIGHT -> {
                rightRatio = ratio.coerceAtLeast(leftRatio + minRangeRatio).coerceAtMost(1f)
                cursorRatio = cursorRatio.coerceIn(leftRatio, rightRatio)
                trimListener?.onRangeChanged(getRangePositionsProgress(), true)
            }
            MODE_CURSOR -> {
                // The cursor cannot be dragged outside the trimmed range.
                cursorRatio = ratio.coerceIn(leftRatio, rightRatio)
                cursorListener?.onPositionChanged(getPlayerPositionProgress())
            }
        }
        invalidate()
    }

    private companion object {
        const val MODE_NONE = 0
        const val MODE_LEFT = 1
        const val MODE_RIGHT = 2
        const val MODE_CURSOR = 3
    }
}
