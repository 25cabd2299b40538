/*
 * Draws one word's text centred in its frame, optionally once per shadow. measure2 calls update,
 * writes the text width and font height into the header, and stores the ascent as the baseline
 * offset. updateStyle refreshes the text colour and the shadow list. onDraw draws the text plainly
 * when there are no shadows; otherwise it draws it once with each shadow layer.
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
import android.util.AttributeSet
import android.util.TypedValue

class WordView(
    ctx: Context,
    attrs: AttributeSet,
    headerHandle: Long
) : UIView(ctx, attrs, headerHandle) {
    
    /**
     * Cached copy; it is refreshed only by updateText.
     */
    private var text = WordCore.getText(headerHandle)
    
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        color = Color.WHITE
        textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                14F,
                DisplayUtils.displayMetrics)
    }
    
    fun measure2() {
        update()
        val metrics = paint.fontMetrics
        val textBoxWidth = paint.measureText(text)
        // Uses the font's full top-to-bottom extent, not tight glyph bounds, so every word in a
        // font gets the same height.
        val textBoxHeight = (metrics.bottom - metrics.top)
        Header.setSize(headerHandle, textBoxWidth, textBoxHeight)
        WordCore.setBaseLineOffset(headerHandle, -metrics.top)
    }

    private data class ShadowData(
        val blurRadius: Float,
        val offset: MoviFloat2,
        val colour: Int
    )

    private var shadows: Array<ShadowData>? = null

    override fun updateFont() {
        WordCore.setFont(headerHandle, paint)
    }

    override fun updateText() {
        text = WordCore.getText(headerHandle)
    }


    override fun onDraw(canvas: Canvas) {
        val metrics = paint.fontMetrics
        // The baseline sits at (frame height + half the font height) / 2; for a frame of 40 and a
        // font height of 20, y is 25.
        val y = (frame.size.y + (metrics.bottom - metrics.top) * 0.5f) * 0.5f
        val shadows = this.shadows
        if (shadows == null || shadows.isEmpty()) {
            paint.clearShadowLayer()
            canvas.drawText(text, frame.size.x * 0.5f, y, paint)
        } else {
            // Each shadow draws the whole text again, so three shadows mean three text draws.
            for (shadow in shadows) {
                paint.setShadowLayer(
                    shadow.blurRadius, shadow.offset.x,
                    shadow.offset.y, shadow.colour)
                canvas.drawText(text, frame.size.x * 0.5f, y, paint)
            }
        }
    }

    override fun updateStyle(styleFlag: Int) {
        val style = MoviUICore.getStyle(headerHandle)
        if (style != null) {
            val colorCount = style.fillColorCount
            val colorArray = style.fillColorList
            shadows = WordCore.getShadows(headerHandle)
                .map {
                    // Android's setShadowLayer removes the shadow when the radius is 0, so the
                    // small addition keeps zero-blur shadows. The offset is scaled by display
                    // density.
                    ShadowData(it.blur + 0.01f, it.offset * DisplayUtils.density, it.color)
                }.toTypedArray()

            // The colour stays unchanged when the style has no fill colours, while the shadows are
            // replaced whenever a style exists.
            if (colorCount > 0) {
                paint.color = colorArray[0]
            }
        }
    }
}
