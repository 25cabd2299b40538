/*
 * Draws an image clipped to a rounded rectangle and paints a state-driven border drawable over it.
 * setCornerRadius and setBorderDrawable size the corner path and the border from the current width
 * and height, and onSizeChanged rebuilds both once the real size is known. drawBorder toggles the
 * activated state on the border drawable, and onDraw clips to the path, draws the image, then
 * draws the border inside the same clip.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.fenriro.sdk.core.ext.getDrawableOrNull
import com.fenriro.sdk.core.ui.R

/**
 * ImageView drawing border depending on state.
 */
class BorderedImageView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attr, defStyle) {

    /**
     * Force to show border on top of View's content
     */
    var drawBorder = false
        set(value) {
            // When true, only the activated state is pushed; the empty state set makes the
            // StateListDrawable fall back to an item with no state requirements, if it has one.
            val state = if (value) {
                intArrayOf(android.R.attr.state_activated)
            } else {
                intArrayOf()
            }
            field = value
            borderDrawable.state = state
            invalidate()
        }

    private val cornersPath = Path()

    private var cornerRadius = 0f
    private var borderDrawable = StateListDrawable()

    init {
        val array = context.obtainStyledAttributes(attr, R.styleable.BorderedImageView)
        val cornerRadius = array.getDimension(
            R.styleable.BorderedImageView_bordered_image_corner_radius,
            0f
        )
        setCornerRadius(cornerRadius)
        setBorderDrawable(
            array.getResourceId(
                R.styleable.BorderedImageView_bordered_image_border_drawable,
                0
            )
        )
        array.recycle()
    }

    override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int
    ) {
        super.onSizeChanged(w, h, oldw, oldh)
        cornersPath.reset()
        // Rounded clip area covering the whole view
        val round = RectF(0.0f, 0.0f, width.toFloat(), height.toFloat())
        cornersPath.addRoundRect(round, cornerRadius, cornerRadius, Path.Direction.CW)
        borderDrawable.setBounds(0, 0, w, h)
    }

    override fun onDraw(canvas: Canvas) {
        // Clipping before super.onDraw rounds the image corners, and the border drawn afterwards
        // is clipped to the same rounded path.
        canvas.clipPath(cornersPath)
        super.onDraw(canvas)
        borderDrawable.draw(canvas)
    }

    fun setBorderDrawable(@DrawableRes resId: Int) {
        // When getDrawableOrNull yields null or a drawable that is not a StateListDrawable, an
        // empty StateListDrawable is used, so no border is drawn.
        borderDrawable = (context.getDrawableOrNull(resId) as? StateListDrawable) ?: StateListDrawable()
        borderDrawable.setBounds(0, 0, width, height)
        // Re-running the drawBorder setter copies the current activated state onto the newly
        // loaded drawable.
        drawBorder = drawBorder

        requestLayout()
    }

    fun setCornerRadius(radius: Float) {
        this.cornerRadius = radius
        cornersPath.reset()
        cornersPath.addRoundRect(RectF(0.0f, 0.0f, width.toFloat(), height.toFloat()), radius, radius, Path.Direction.CW)
        invalidate()
    }
}
