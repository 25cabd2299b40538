/*
 * Shows recordings as a horizontal strip of entry views separated by divider views, and clips it
 * to a rounded rectangle. setTimeLineMode must come first, because pixelsPerMs reads the lateinit
 * mode when each entry is created. start adds an entry. Progress, stop, adjust and colour calls
 * act only on the newest entry. deleteLast removes that entry together with its divider.
 * addDuration appends fixed-length entries after layout.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.core.view.doOnLayout
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.core.ui.ext.layoutInflater

class TimeLineRecorderView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attr, defStyle) {

    /**
     * maxDurationMs is the divisor in pixelsPerMs, so it maps the full measured width.
     */
    data class TimeLineMode(
        // how much ms maximum could be recorded
        val maxDurationMs: Long
    )

    /**
     * Read once from attributes in init. The colours default to 0 (transparent), except the
     * divider, which defaults to opaque black.
     */
    private val backgroundColor: Int
    private val dividerColor: Int
    private val normalColor: Int
    private val deleteColor: Int
    private val dividerWidth: Int
    private val cornerRadius: Int


    private lateinit var timeLineMode: TimeLineMode
    private val cornersPath = Path()
    /**
     * Starts at 1.0, and each invalidateTimeLineState call feeds its previous result into the next
     * calculation.
     */
    private var lastTransformRatio: Double = 1.0

    init {
        orientation = HORIZONTAL

        with(context.obtainStyledAttributes(attr, R.styleable.TimeLineRecorderView)) {
            backgroundColor = getColor(R.styleable.TimeLineRecorderView_background_color, 0)
            dividerColor = getColor(R.styleable.TimeLineRecorderView_divider_color, 0xFF000000.toInt())
            normalColor = getColor(R.styleable.TimeLineRecorderView_normal_color, 0)
            deleteColor = getColor(R.styleable.TimeLineRecorderView_delete_color, 0)
            dividerWidth = getDimensionPixelSize(R.styleable.TimeLineRecorderView_divider_width, 0)
            cornerRadius = getDimensionPixelSize(R.styleable.TimeLineRecorderView_corner_radius, 0)
            recycle()
        }

        setBackgroundColor(backgroundColor)
        clipToOutline = true
    }

    /**
     * Worked example: a width of 1000 px with a 60000 ms maximum gives about 0.0167 px per ms.
     * Before measurement the width is 0, so the result is 0.
     */
    private val pixelsPerMs: Double
        get() = measuredWidth.toDouble() / timeLineMode.maxDurationMs

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Without the reset, a new rectangle would pile onto the old path on every resize.
        cornersPath.reset()
        cornersPath.addRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            cornerRadius.toFloat(),
            cornerRadius.toFloat(),
            Path.Direction.CW
        )
    }

    override fun draw(canvas: Canvas) {
        // Clipping before super.draw makes the background and every child respect the rounded
        // corners.
        canvas.clipPath(cornersPath)
        super.draw(canvas)
    }

    fun setTimeLineMode(newMode: TimeLineMode) {
        // The first call only stores the mode. Later calls rescale existing entries before the new
        // mode replaces the old one.
        if (::timeLineMode.isInitialized && childCount > 0) {
            invalidateTimeLineState()
        }
        timeLineMode = newMode
    }

    fun start(availableDurationMs: Long) {
        // A zero or negative budget adds nothing.
        if (availableDurationMs > 0) {
            if (hasEntry()) {
                addSplitView()
            }
            val entryView = createEntryView()
            addView(entryView)
            entryView.start(availableDurationMs)
        }
    }

    fun setRecordingProgress(progressMs: Long) {
        getLastEntry()?.setRecordingProgress(progressMs)
    }

    /**
     * Only the last child is checked here, so nothing happens if that child is a divider.
     */
    fun stop(minDurationMs: Long) {
        (children.lastOrNull() as? TimeLineEntryView)?.stop(minDurationMs)
    }

    fun adjustRecordedTime(recordedDurationMs: Long) {
        getLastEntry()?.adjustRecordedTime(recordedDurationMs)
    }

    fun markDeletableEntry() {
        getLastEntry()?.setColor(deleteColor)
    }

    fun resetDeletableEntry() {
        getLastEntry()?.setColor(normalColor)
    }

    fun deleteLast() {

        // Reversed order puts the newest entry first, followed by the divider before it. If there
        // are fewer than two children, everything is cleared.
        children.toList()
            .reversed()
            .let { views ->
                if (views.size >= 2) {
                    views.take(2).forEach { removeView(it) }
                } else {
                    clear()
                }
            }


        // Gives back the divider width that addSplitView took from the entry that is now last.
        updateLastEntryLayoutParams {
            it.width += dividerWidth
        }
    }

    fun addDuration(durationMs: Long, minDurationMs: Long) {

        // Waits for layout so that new entries get pixelsPerMs from the real width.
        doOnLayout {
            val availableDurationMs =
                timeLineMode.maxDurationMs - calculateAllRecordedDuration()
            if (availableDurationMs >= 0) {
                if (hasEntry()) {
                    addSplitView()
                }
                createEntryView().also {
                    addView(it)
                    // Worked example: with a 60000 ms maximum and 50000 ms recorded, 10000 ms is
                    // available. For durationMs 8000 and min 3000, the leftover 2000 is below
                    // 3000, so the entry takes all 10000.
                    it.setDuration(
                        if (availableDurationMs - durationMs < minDurationMs) availableDurationMs else durationMs
                    )
                }
            }
        }
    }

    fun clear() {
        removeAllViews()
    }

    private fun getLastEntry(): TimeLineEntryView? {
        return children
            .filterIsInstance<TimeLineEntryView>()
            .lastOrNull()
    }

    private fun hasEntry() = children.filterIsInstance<TimeLineEntryView>().any()

    private fun calculateAllRecordedDuration() =
        children
            .filterIsInstance<TimeLineEntryView>()
            .sumOf { it.durationMs }

    private fun calculateEntriesWidth(): Int =
        children
            .filterIsInstance<TimeLineEntryView>()
            .sumOf { it.measuredWidth }


    private fun createEntryView(): TimeLineEntryView {
        return TimeLineEntryView(context).apply {
            // The width starts at 0. The entry receives the pixelsPerMs value current at creation.
            layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT)
            this.pixelsPerMs = this@TimeLineRecorderView.pixelsPerMs
            setColor(normalColor)
            this.cornerRadius = this@TimeLineRecorderView.cornerRadius
        }
    }

    private fun addSplitView() {
        val splitView =
            context.layoutInflater.inflate(R.layout.view_time_line_split, this, false)
                .apply {
                    layoutParams = LayoutParams(dividerWidth, LayoutParams.MATCH_PARENT).apply {
                        gravity = Gravity.CENTER
                    }
                }

        // Shrinks the previous entry by the divider width to make room for the divider; deleteLast
        // restores it.
        updateLastEntryLayoutParams { it.width -= dividerWidth }
        splitView.setBackgroundColor(dividerColor)
        addView(splitView)
    }

    private fun updateLastEntryLayoutParams(block: (LayoutParams) -> Unit) {
        getLastEntry()?.apply {
            // Reassigning layoutParams makes the entry relayout with the changed width.
            val v = layoutParams as LayoutParams
            block(v)
            layoutParams = v
        }
    }

    private fun applyEntriesWidthChanges(ratio: Double) {
        children.filterIsInstance<TimeLineEntryView>().forEach {
            // Passes the same ratio to every entry, leaving dividers untouched.
            it.applyRation(ratio)
        }
    }

    private fun invalidateTimeLineState() {
        // Worked example: entries 300 px wide, measuredWidth 1000 and a prior ratio of 1.0 give
        // 300 / (500 × 1.0) = 0.6. The halving is integer division, so a width of 1001 also gives
        // 500.
        lastTransformRatio = calculateEntriesWidth() / (measuredWidth / 2 * lastTransformRatio)
        applyEntriesWidthChanges(lastTransformRatio)
    }
}
