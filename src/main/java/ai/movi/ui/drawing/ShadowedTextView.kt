/*
 * Draws one line of text centred in its frame, once for each configured shadow, with the text,
 * font, colour and shadows read from the native element behind headerHandle. The update hooks
 * cache that state in fields for onDraw to use. updateSize measures the text with the same paint
 * and writes the size and baseline offset back to the element.
 */
package ai.movi.ui.drawing

import ai.movi.internal.utils.DisplayUtils
import ai.movi.internal.utils.MoviFloat2
import ai.movi.jni.WordCore
import ai.movi.ui.MoviUICore
import ai.movi.ui.componentBase.UIView
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.TypedValue

class ShadowedTextView(context: Context, headerHandle:Long) : UIView(context, headerHandle) {

    private data class ShadowData
    constructor(val blurRadius:Float, val offset:MoviFloat2, val colour:Int)

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var text = WordCore.getText(headerHandle)
    private var clipRect = RectF(0f, 0f, 0f, 0f);
    private var shadows: Array<ShadowData>? = null

    init
    {
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.color = Color.WHITE
        textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, DisplayUtils.displayMetrics)
    }

    override fun updateFont() {
        WordCore.setFont(headerHandle, textPaint)
    }
    override fun updateText() {
        text = WordCore.getText(headerHandle)
    }
    override fun updateFrame() {
        // Left and top stay at 0, so drawing is clipped to the frame size in the view's own
        // coordinates.
        clipRect.right = frame.size.x
        clipRect.bottom = frame.size.y
    }
    override fun updateStyle(flags: Int) {
        val style = MoviUICore.getStyle(headerHandle)
        if(style != null)
        {
            val count = style.fillColorCount
            val buffer = style.fillColorList
            // Blur gets a small addition because an Android shadow layer with radius 0 removes the
            // shadow, and offsets are scaled by display density; the text takes only the first
            // fill colour.
            shadows = WordCore.getShadows(headerHandle).map { ShadowData(it.blur+0.01f, it.offset*DisplayUtils.density, it.color) }.toTypedArray()
            if(count > 0)
            {
                textPaint.color = buffer[0]
            }
        }
    }
    override fun onDraw(canvas: Canvas) {
        canvas.clipRect(clipRect)
        val fontMetrics = textPaint.fontMetrics
        // This is half the line height, and the baseline sits at half of (frame height + that);
        // for example, height 40 and line height 20 give a baseline at 25.
        val textH = (fontMetrics.bottom - fontMetrics.top) * 0.5f
        val shadows = shadows
        if(shadows == null || shadows.isEmpty())
        {
            textPaint.clearShadowLayer()
            canvas.drawText(text, frame.size.x*0.5f, 0.5f*(frame.size.y+textH), textPaint)
        }
        else
        {
            // Each shadow redraws the whole text, so N shadows paint the glyphs N times.
            for(sh in shadows)
            {
                textPaint.setShadowLayer(sh.blurRadius, sh.offset.x, sh.offset.y, sh.colour)
                canvas.drawText(text, frame.size.x*0.5f, 0.5f*(frame.size.y+textH), textPaint)
            }
        }
    }
    fun updateSize() {
        update()

        val flags = Header.getFlags(headerHandle)
        // Text and font are reloaded only when bits 0x10 and 0x20 of the flags are clear.
        if((flags and 0x10) == 0)
        {
            updateText()
        }
        if((flags and 0x20) == 0)
        {
            updateFont()
        }
        val fontMetrics = textPaint.fontMetrics
        val textW = textPaint.measureText(text)
        val textH = fontMetrics.bottom - fontMetrics.top
        Header.setSize(headerHandle, textW, textH)
        // -top is the distance from the top of the measured box down to the baseline.
        WordCore.setBaseLineOffset(headerHandle, -fontMetrics.top)
    }
}
