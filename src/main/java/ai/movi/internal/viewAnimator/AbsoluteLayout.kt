/*
 * A ViewGroup that places each child at the pixel rectangle stored in its LayoutParams, with no
 * flow or alignment logic. onMeasure sizes the group from its minimum size and padding alone,
 * never from its children, and then measures the children against that fixed size. onLayout then
 * puts each child at its params' x and y, using the params' width and height. Children must carry
 * AbsoluteLayout.LayoutParams, which StateAnimator assigns and animates.
 */
package ai.movi.internal.viewAnimator

import ai.movi.internal.utils.DisplayUtils
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

abstract class AbsoluteLayout : ViewGroup {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Passes the ViewProperties position and size through DisplayUtils.dpToPx, so onLayout uses
     * the stored x, y, width and height directly as child bounds.
     */
    class LayoutParams(var x: Int, var y: Int, width: Int, height: Int) :
        ViewGroup.LayoutParams(width, height) {
        constructor(props: ViewProperties) : this(
            DisplayUtils.dpToPx(
                props.x
            ),
            DisplayUtils.dpToPx(props.y),
            DisplayUtils.dpToPx(props.width),
            DisplayUtils.dpToPx(props.height)
        )
    }

    /**
     * A child added without params lands at the origin with zero size until real params are
     * assigned.
     */
    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams {
        return LayoutParams(0, 0, 0, 0)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (idx in 0 until this.childCount) {
            val child = getChildAt(idx)
            // The cast throws for any child whose params are not AbsoluteLayout.LayoutParams;
            // bounds come straight from the params and do not use padding or the l/t arguments.
            val lp = child.layoutParams as LayoutParams
            child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height)
        }
    }

    /**
     * EXACTLY returns the spec size, AT_MOST caps the desired size (desired 40 with a limit of 30
     * gives 30), and UNSPECIFIED keeps the desired size.
     */
    private fun measureDimension(desiredSize: Int, measureSpec: Int): Int {
        var result: Int
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        result = if (specMode == MeasureSpec.EXACTLY) {
            specSize
        } else if (specMode == MeasureSpec.AT_MOST) {
            desiredSize.coerceAtMost(specSize)
        } else {
            desiredSize
        }
        return result
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = suggestedMinimumWidth + paddingLeft + paddingRight
        var height = suggestedMinimumHeight + paddingTop + paddingBottom
        width = measureDimension(width, widthMeasureSpec)
        height = measureDimension(height, heightMeasureSpec)
        setMeasuredDimension(width, height)
        // Children get the group's final size as an EXACTLY bound, and measureChildren still
        // combines that bound with each child's own layout params.
        measureChildren(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }
}
