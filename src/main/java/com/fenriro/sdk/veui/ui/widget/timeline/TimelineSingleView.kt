/*
 * Draws a colored band over a timeline that scrolls under the view's horizontal center. Positions
 * are pixels from the timeline start, which is drawn at half the width minus the callback's
 * current position. Drawing is clipped to a rounded rect whose length is the callback's max
 * position. startApplying and stopApplying set the band's ends; while applying, its right end
 * stays at the center.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.fenriro.sdk.veui.R

class TimelineSingleView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attr, defStyle) {

    private val rect = Rect()
    private val cornersPath = Path()
    private val paint: Paint
    /**
     * Read from the TimelineContainerView styleable; 0 when the attribute is not set.
     */
    private val cornerRadius: Float

    interface ActionCallback {
        fun getStartPosition(): Int

        fun getCurrentPosition(): Int

        fun getMaxPosition(): Int
    }

    var actionCallback: ActionCallback? = null

    /**
     * Band ends in timeline pixels; isApplying decides whether the right end is stopApplyPosition
     * or the center.
     */
    private var startApplyPosition = 0
    private var isApplying = false
    private var stopApplyPosition = 0

    init {
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.TimelineSingleView)

        val effectColor = typedArray.getColor(
            R.styleable.TimelineSingleView_timeline_applying_effect_color,
            ContextCompat.getColor(context, R.color.supernova_a20)
        )
        typedArray.recycle()

        paint = Paint().apply {
            color = effectColor
        }

        val undefined = 0f
        val typedAttr = context.obtainStyledAttributes(attr, R.styleable.TimelineContainerView)
        cornerRadius =
            typedAttr.getDimension(R.styleable.TimelineContainerView_timeline_video_corner_radius,
                undefined
            )
        typedAttr.recycle()
    }

    /**
     * Example: width 1000 gives a center of 500; current position 200 puts the timeline start at
     * 300; startApplyPosition 100 puts the band's left at 400, and while applying its right is
     * 500.
     */
    override fun onDraw(canvas: Canvas) {
        val halfScreenPadding = measuredWidth / 2
        val currentPosition = actionCallback?.getCurrentPosition() ?: 0

        cornersPath.reset()
        cornersPath.addRoundRect(
            halfScreenPadding.toFloat() - currentPosition,
            0f,
            halfScreenPadding.toFloat() - currentPosition + (actionCallback?.getMaxPosition() ?: 0),
            height.toFloat(),
            cornerRadius, cornerRadius, Path.Direction.CW
        )
        canvas.clipPath(cornersPath)

        // While applying, the band grows to the center as the timeline scrolls.
        val rightPartOfSingle = if (isApplying) {
            halfScreenPadding
        } else {
            (halfScreenPadding - currentPosition) + stopApplyPosition
        }

        rect.set(
            (halfScreenPadding - currentPosition) + (startApplyPosition),
            0,
            rightPartOfSingle,
            height
        )
        canvas.drawRect(rect, paint)
    }

    fun startApplying(position: Int) {
        startApplyPosition = position
        isApplying = true
    }

    fun stopApplying(position: Int) {
        stopApplyPosition = position
        isApplying = false
    }

    /**
     * Both ends return to the timeline start; isApplying is left unchanged.
     */
    fun removeLastEffect() {
        startApplyPosition = 0
        stopApplyPosition = 0
    }
}
