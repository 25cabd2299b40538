/*
 * Paints a rounded box behind each non-blank line of a TextView's text. The box is sized to the
 * line's visible text plus padding and is placed by the view's horizontal gravity. Android calls
 * drawBackground once for each line, passing that line's bounds and character range. The text is
 * measured with the line's own paint, and every box is drawn with one reused rect and paint.
 */
package com.fenriro.sdk.veui.ui.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.LineBackgroundSpan
import android.widget.TextView

/** Draws a rounded background of [backgroundColor] behind each line of the text. */
class RoundedBackgroundColorSpan(
    private val backgroundColor: Int,
    private val textView: TextView,
    private val padding: Float,
    private val radius: Float
) : LineBackgroundSpan {

    /**
     * These are reused for every line instead of being allocated in each draw call.
     */
    private val rect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun drawBackground(
        canvas: Canvas, p: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, lineNumber: Int
    ) {
        // Trailing spaces and the line break are dropped so the box ends at the last visible
        // character, and a blank line gets no box.
        val lineText = text.subSequence(start, end).trimEnd()
        if (lineText.isEmpty()) return
        val width = p.measureText(lineText.toString())
        val center = (left + right) / 2f
        // For example, with left 0, right 200, a width of 80 and centred gravity, lineLeft is 60,
        // so the box runs from 60 minus the padding to 140 plus the padding.
        val lineLeft = when {
            android.view.Gravity.getAbsoluteGravity(textView.gravity, textView.layoutDirection) and android.view.Gravity.HORIZONTAL_GRAVITY_MASK == android.view.Gravity.START ||
                android.view.Gravity.getAbsoluteGravity(textView.gravity, textView.layoutDirection) and android.view.Gravity.HORIZONTAL_GRAVITY_MASK == android.view.Gravity.LEFT -> left.toFloat()
            android.view.Gravity.getAbsoluteGravity(textView.gravity, textView.layoutDirection) and android.view.Gravity.HORIZONTAL_GRAVITY_MASK == android.view.Gravity.END ||
                android.view.Gravity.getAbsoluteGravity(textView.gravity, textView.layoutDirection) and android.view.Gravity.HORIZONTAL_GRAVITY_MASK == android.view.Gravity.RIGHT -> right - width
            else -> center - width / 2
        }
        rect.set(lineLeft - padding, top.toFloat(), lineLeft + width + padding, bottom.toFloat())
        paint.color = backgroundColor
        canvas.drawRoundRect(rect, radius, radius, paint)
    }
}
