/*
 * Draws a horizontal recording timeline. The left part, up to the recorded duration, is filled
 * with one colour and the rest with another, with evenly spaced tick marks and a draggable
 * vertical cursor on top. Colours, sizes, tick interval and disabled alpha are read once from
 * styled attributes in init. The duration setters only trigger a redraw. The first layout puts the
 * cursor at the right edge. Touch moves the cursor, and every move maps the cursor's pixel
 * position back to a duration, rounded down to 100 ms, and reports it to onActionCallback.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.fenriro.sdk.cameraui.R
import kotlin.math.max
import kotlin.math.min

/**
 * Timeline that shows all the recordings in one flow
 */
class VideoDurationTimeline @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attr, defStyle) {

    private val defaultBackgroundPaint = Paint()
    private val recordedBackgroundPaint = Paint()

    private val defaultLinesPaint = Paint().apply {
        isAntiAlias = true
    }
    private val recordedLinesPaint = Paint().apply {
        isAntiAlias = true
    }

    private val cursorPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    /**
     * Rounded-rectangle outline rebuilt in onSizeChanged; onDraw clips to it, so the backgrounds,
     * ticks and cursor all get rounded corners.
     */
    private val cornersPath = Path()

    private val lineWidth: Float
    private val linesHeightPercent: Float
    private val linesIntervalMs: Long
    private val cornerRadius: Float
    private val disabledAlpha: Float

    var onActionCallback: ActionCallback? = null

    /**
     * Timeline max duration
     */
    var maxDurationMs: Long = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Timeline min duration
     */
    var minDurationMs: Long = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Recorded duration
     */
    var recordedDurationMs: Long = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Derived on each read from the cursor's pixel position, so it changes only when the cursor or
     * the duration range changes.
     */
    val requestedDurationMs: Long
        get() = positionToDurationMs(currentCursorPosition)

    /**
     * Cursor x in pixels from the left edge; stays 0 until the first layout sets it to the full
     * width.
     */
    private var currentCursorPosition = 0f

    init {
        // When already laid out, the cursor is placed immediately; otherwise this waits for a
        // layout pass. onActionCallback is still null while init runs, so a notification from this
        // branch reaches no one.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            currentCursorPosition = width.toFloat()
            notifyPositionChanged()
        } else {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // The listener removes itself, so only the first layout moves the cursor to
                    // the right edge; later size changes keep its pixel position.
                    view.removeOnLayoutChangeListener(this)
                    currentCursorPosition = width.toFloat()
                    notifyPositionChanged()
                }
            })
        }
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.VideoDurationTimeline)
        defaultBackgroundPaint.color = typedArray.getColor(
            R.styleable.VideoDurationTimeline_video_duration_timeline_default_background_color,
            ContextCompat.getColor(context, R.color.black50)
        )
        recordedBackgroundPaint.color = typedArray.getColor(
            R.styleable.VideoDurationTimeline_video_duration_timeline_recorded_background_color,
            ContextCompat.getColor(context, R.color.white90)
        )
        lineWidth = typedArray.getDimension(
            R.styleable.VideoDurationTimeline_video_duration_timeline_lines_width,
            context.resources.getDimension(R.dimen.video_duration_timeline_line_width)
        )
        linesHeightPercent = typedArray.getFloat(
            R.styleable.VideoDurationTimeline_video_duration_timeline_lines_height_percent,
            DEFAULT_LINES_HEIGHT_PERCENT
        )
        // Tick spacing in milliseconds, 1000 by default; drawLines divides the duration span by
        // it, so it must be positive.
        linesIntervalMs =
            typedArray.getInt(R.styleable.VideoDurationTimeline_video_duration_timeline_lines_interval_ms, 1000).toLong()
        defaultLinesPaint.color = typedArray.getColor(
            R.styleable.VideoDurationTimeline_video_duration_timeline_default_lines_color,
            ContextCompat.getColor(context, R.color.yellow)
        )
        recordedLinesPaint.color = typedArray.getColor(
            R.styleable.VideoDurationTimeline_video_duration_timeline_recorded_lines_color,
            ContextCompat.getColor(context, R.color.white50)
        )
        val cursorWidth = typedArray.getDimension(
            R.styleable.VideoDurationTimeline_video_duration_timeline_cursor_width,
            context.resources.getDimension(R.dimen.video_duration_timeline_pointer_width)
        )
        val cursorColor = typedArray.getColor(
            R.styleable.VideoDurationTimeline_video_duration_timeline_cursor_color,
            ContextCompat.getColor(context, R.color.white)
        )

        cursorPaint.strokeWidth = cursorWidth
        cursorPaint.color = cursorColor

        cornerRadius = typedArray.getDimension(
            R.styleable.VideoDurationTimeline_video_duration_timeline_corner_radius,
            context.resources.getDimension(R.dimen.video_duration_timeline_corner_radius)
        )
        disabledAlpha = typedArray.getFloat(
            R.styleable.VideoDurationTimeline_video_duration_timeline_disabled_alpha,
            0.5f
        )
        // Recycled only after every attribute has been read; the TypedArray must not be used after
        // this.
        typedArray.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        cornersPath.apply {
            reset()
            val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
            addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.apply {
            clipPath(cornersPath)
            // Pixel width of the recorded part is the recorded time above the minimum, never
            // negative. With min 3000, max 15000 and width 600 (0.05 px/ms), recorded 9000 gives
            // 6000 * 0.05 = 300 px.
            val recordedPartWidth = durationToPosition(
                max(
                    recordedDurationMs - minDurationMs,
                    0
                )
            )
            // Backgrounds are painted first so the ticks and then the cursor land on top of them.
            drawRecordedBackground(recordedPartWidth)
            drawDefaultBackground(recordedPartWidth)
            drawLines(recordedPartWidth)
            drawCursor(currentCursorPosition)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled view still consumes the whole gesture, so touches neither move the cursor nor
        // pass to views behind it.
        if (!isEnabled) {
            return true
        }
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // Keeps a scrolling parent from taking over the drag once the finger is down.
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE -> {
                currentCursorPosition = event.x
                // The cursor cannot go left of the recorded part or past the right edge. With min
                // 0, max 15000, width 600 and recorded 5000, the lower bound is 200 px, so a touch
                // at x=120 gives 200 and a touch at x=700 gives 600.
                val minPosition = if (recordedDurationMs == 0.toLong()) {
                    0f
                } else {
                    durationToPosition(recordedDurationMs)
                }
                currentCursorPosition = min(
                    max(
                        currentCursorPosition,
                        minPosition
                    ),
                    width.toFloat()
                )
                notifyPositionChanged()
            }

            MotionEvent.ACTION_UP -> {
                // Lifting the finger reports the final value again without moving the cursor;
                // other actions such as cancel only redraw.
                notifyPositionChanged()
            }
        }
        // Redraws after every event and returns true so that the rest of the gesture keeps
        // arriving here.
        invalidate()
        return true
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Disabled state is shown only through view alpha; drawing itself does not change.
        alpha = if (enabled) {
            1f
        } else {
            disabledAlpha
        }
    }

    private fun Canvas.drawRecordedBackground(recordedPartWidth: Float) {
        drawRect(0f, 0f, recordedPartWidth, height.toFloat(), recordedBackgroundPaint)
    }

    private fun Canvas.drawDefaultBackground(recordedPartWidth: Float) {
        drawRect(recordedPartWidth, 0f, width.toFloat(), height.toFloat(), defaultBackgroundPaint)
    }

    private fun Canvas.drawLines(recordedPartWidth: Float) {
        // Counts the intervals in the span. With min 3000, max 15000 and interval 1000 there are
        // 12 intervals and 13 divider slots.
        val linesCount = ((maxDurationMs - minDurationMs) / linesIntervalMs).toInt()
        val dividersCount = linesCount + 1
        val viewWidth = width.toFloat()
        val linesTotalWidth = viewWidth - lineWidth * dividersCount
        // Gap between neighbouring ticks after taking the width of all divider slots out of the
        // view width; 600 px with 2 px ticks gives (600 - 26) / 12 ≈ 47.8.
        val lineOffset = linesTotalWidth / linesCount
        val heightLines = height * linesHeightPercent
        val linesTopY = (height.toFloat() - heightLines) / 2
        val linesBottomY = linesTopY + heightLines
        // Draws only the linesCount - 1 interior ticks; the two edge slots are left empty. Tick i
        // starts at (i + 1) * (gap + lineWidth), so the first tick starts at about 49.8 px.
        repeat(linesCount - 1) { position ->
            val left = (position + 1) * lineOffset + (position + 1) * lineWidth
            val right = left + lineWidth
            // A tick takes the recorded colour only when its right edge lies inside the recorded
            // part; a tick that is only partly covered keeps the default colour.
            val linePaint = if (right <= recordedPartWidth) {
                recordedLinesPaint
            } else {
                defaultLinesPaint
            }
            drawRect(
                left,
                linesTopY,
                right,
                linesBottomY,
                linePaint
            )
        }
    }

    private fun Canvas.drawCursor(position: Float) {
        // Insets the line by half the stroke so that the round caps are not clipped at the top and
        // bottom edges.
        val strokeOffset = cursorPaint.strokeWidth / 2
        drawLine(
            position,
            strokeOffset,
            position,
            height.toFloat() - strokeOffset,
            cursorPaint
        )
    }

    private fun notifyPositionChanged() {
        // Sends the rounded requested duration; this does nothing while no callback is set.
        onActionCallback?.onRequestedDurationChanged(requestedDurationMs)
    }

    /**
     * Convert duration in millisecond to screen coordinate x
     * @param durationMs duration in millisecond
     * @return screen coordinate x
     */
    fun durationToPosition(durationMs: Long): Float {
        // Maps milliseconds to pixels at width / (max - min) px per ms, returning 0 while
        // maxDurationMs is unset. The input is not offset by minDurationMs here; callers subtract
        // it where needed.
        return if (maxDurationMs == 0L) {
            0f
        } else {
            durationMs * (width.toFloat() / (maxDurationMs - minDurationMs))
        }
    }

    private fun positionToDurationMs(position: Float): Long {
        // rounds the duration down to a multiple of 100 ms
        val durationScale = 100L
        // Inverse mapping with the minimum added back, then truncated to a multiple of 100. Width
        // 600, min 3000, max 15000 and position 437 give 437 * 12000 / 600 = 8740, then 11740,
        // then 11700.
        return ((position * (maxDurationMs - minDurationMs) / width).toLong() + minDurationMs)
            .div(durationScale)
            .times(durationScale)
    }

    /**
     * Notified after the first layout, on every down and move, and again on up.
     */
    interface ActionCallback {
        fun onRequestedDurationChanged(requestedDurationMs: Long)
    }

    companion object {
        /**
         * Fraction of the view height taken by the tick marks, which are centred vertically.
         */
        private const val DEFAULT_LINES_HEIGHT_PERCENT = 0.2f
    }
}
