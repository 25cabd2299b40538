/*
 * Draws a text label inside a pill-shaped bubble by clipping a full-size TextView with a
 * translucent black background to a path. The path is rebuilt in onSizeChanged and applied in
 * dispatchDraw, and getTextSize reports the size the bubble needs for its text plus padding.
 */
package ai.movi.ui

import ai.movi.internal.utils.DisplayUtils
import ai.movi.internal.viewAnimator.AbsoluteLayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

class TextBubbleView(context: Context) : AbsoluteLayout(context) {
    private val textView = TextView(context)
    private val bubblePath = Path()

    init {
        textView.apply {
            // 6sp is converted to pixels so the text scales with the user's font size setting.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6f, DisplayUtils.displayMetrics))
            typeface = Typeface.DEFAULT
            setTextColor(Color.WHITE)
            setBackgroundColor(0x90000000.toInt())
            gravity = Gravity.CENTER
        }
        addView(textView)
    }

    /**
     * For w = 100 and h = 20 the ends are arcs in x 0–20 and x 80–100, and arcTo draws the
     * straight edges between x = 10 and x = 90. The width should be at least the height.
     */
    private fun updateBubblePath(w: Float, h: Float) {
        bubblePath.reset()

        // Start at the top edge
        bubblePath.moveTo(h / 2, 0f)

        // Draw right rounded end
        bubblePath.arcTo(RectF(w - h, 0f, w, h), 270f, 180f)

        // Draw left rounded end
        bubblePath.arcTo(RectF(0f, 0f, h, h), 90f, 180f)

        // Close Bubble Path
        bubblePath.close()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateBubblePath(w.toFloat(), h.toFloat())
        textView.layoutParams = AbsoluteLayout.LayoutParams(0, 0, w, h)

    }

    override fun dispatchDraw(canvas: Canvas) {
        // Clipping before the children draw cuts the text view's rectangular background to the
        // bubble shape.
        canvas.clipPath(bubblePath)
        super.dispatchDraw(canvas)
    }

    internal fun setText(value: String) {
        textView.text = value
    }

    internal fun getText(): String {
        return textView.text as String
    }

    internal fun getTextSize(): Pair<Int, Int> {
        val fontMetrics = textView.paint.fontMetrics
        // With density 2, 40 and 24 pixels are added to the measured text width and to the font's
        // full line height.
        val width = textView.paint.measureText(textView.text as String).toInt() + horizontalPadding
        val height = (fontMetrics.bottom - fontMetrics.top).toInt() + verticalPadding
        return Pair(width, height)
    }
    companion object {
        private val horizontalPadding = (DisplayUtils.density * 20f).toInt()
        private val verticalPadding = (DisplayUtils.density * 12f).toInt()
    }
}
