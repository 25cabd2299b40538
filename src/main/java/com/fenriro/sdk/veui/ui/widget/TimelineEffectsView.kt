/*
 * Draws one full-height coloured band per effect entry, whose start and end are fractions of the
 * view width, all clipped to a rounded rectangle. The clip path is rebuilt both when the radius
 * changes and when the size changes, because the radius is usually set before layout. Touches are
 * reported as a fraction of the width through an optional callback.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.fenriro.sdk.ve.domain.TimeLineEntryPosition

class TimelineEffectsView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) : View(context, attr, defStyle) {

    private val rect: Rect = Rect()
    private val paint: Paint = Paint()
    private var cornersPath: Path = Path()
    var onTouchCallback: OnTouchCallback? = null
    /**
     * Replacing the list triggers a redraw, but changing the existing list in place does not.
     */
    var effectsList: ArrayList<TimeLineEntryPosition> = arrayListOf()
        set(newEffectsList) {
            field = newEffectsList
            invalidate()
        }
    private var cornerRadius = 0f

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        cornersPath.reset()
        cornersPath.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), cornerRadius, cornerRadius, Path.Direction.CW)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Clipping before any drawing gives the bands rounded outer corners.
        canvas.clipPath(cornersPath)
        super.onDraw(canvas)
        for (k in effectsList) {
            paint.color = k.colorInt
            // For start 0.25, end 0.5 and width 400, the band spans x 100 to 200 over the full
            // height.
            rect.set(
                (k.startPosition * width).toInt(),
                0,
                (k.endPosition * width).toInt(),
                height
            )
            canvas.drawRect(rect, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Rebuilds the path for the new size while keeping the stored corner radius.
        cornersPath.reset()
        cornersPath.addRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            cornerRadius,
            cornerRadius,
            Path.Direction.CW
        )
    }


    /**
     * Always returns true, so this view keeps receiving the MOVE and UP events of a gesture. x is
     * divided by width, so x 100 on a 400 px view reports 0.25.
     */
    override fun onTouchEvent(motionEvent: MotionEvent?): Boolean {
        motionEvent?.let {event->
            val percetagePosition: Float = event.x / width
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    onTouchCallback?.touchDown(percetagePosition)
                }
                MotionEvent.ACTION_MOVE -> {
                    onTouchCallback?.touchMove(percetagePosition)
                }
                MotionEvent.ACTION_UP -> {
                    onTouchCallback?.touchUp(percetagePosition)
                }
                else -> {
                    // Any other action value, including CANCEL, is only logged, so the callback
                    // gets no touchUp for it.
                    Log.e("TimelineEffectsView", "wrong motion effect")
                }
            }
        }
        return true
    }

    interface OnTouchCallback{
        fun touchDown(percentagePosition: Float)
        fun touchMove(percentagePosition:Float)
        fun touchUp(percentagePosition:Float)
    }
}
