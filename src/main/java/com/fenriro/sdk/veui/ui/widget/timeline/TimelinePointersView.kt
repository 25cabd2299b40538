/*
 * Lays out a content view between a left and a right pointer image in one horizontal row. Each
 * child is tagged with its DragMode, and a touch copies the touched child's mode onto this row.
 * The pointers stay invisible until the row is selected. dispatchTouchEvent turns away touches on
 * a hidden pointer's area, using hit rects refreshed in onLayout. setX and getX are shifted by the
 * pointer width, so callers position the content's left edge instead of the row's.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.content.Context
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.children

import com.fenriro.sdk.veui.R

class TimelinePointersView(
    val contentView: View,
    context: Context
) : LinearLayout(context, null, 0) {

    /**
     * Added first in init, so getChildAt(0) in pointerWidth is this view.
     */
    val leftPointer: View = ImageView(context).apply {
        setPointerParams(this, TimelineEffectsContainerView.DragMode.LEFT_POINTER)
    }
    private val rightPointer: View = ImageView(context).apply {
        setPointerParams(this, TimelineEffectsContainerView.DragMode.RIGHT_POINTER)
    }

    /**
     * Copies the touched child's mode onto the row so activateCurrentPointer knows which pointer
     * was used; returning false leaves the event to the child.
     */
    private val onTouchListener = View.OnTouchListener { v, event ->
        effectDragMode = v.effectDragMode
        if (event.actionMasked == MotionEvent.ACTION_DOWN && (v == leftPointer || v == rightPointer)) {
            // The long click is raised on the row, not on the pointer.
            performLongClick()
        }
        false
    }

    /**
     * Hit rects in this row's coordinates, updated on each layout.
     */
    private val leftPointerTouchRect = Rect()
    private val rightPointerTouchRect = Rect()

    /**
     * The add order sets left-to-right placement. INVISIBLE pointers keep their space, so the
     * row's width does not change when selection toggles.
     */
    init {
        orientation = HORIZONTAL
        contentView.effectDragMode = TimelineEffectsContainerView.DragMode.EFFECT
        addView(leftPointer)
        // contentView must already have layout params, since setPointerParams reads their height
        // while the pointer properties initialize, before this block runs.
        addView(contentView, contentView.layoutParams)
        addView(rightPointer)
        setPointersVisibility(false)

        children.forEach {
            it.setOnTouchListener(onTouchListener)
        }
    }

    /**
     * Example: pointers 24 px wide each and content 300 px wide give a row 348 px wide, as tall as
     * the content.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured with unconstrained width, the final size is taken from the children
        super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec)

        setMeasuredDimension(
            leftPointer.measuredWidth + rightPointer.measuredWidth + contentView.measuredWidth,
            contentView.measuredHeight
        )
    }

    /**
     * Example: x = 100 with a 24 px pointer puts the row's left at 76, so the content starts at
     * 100. Before layout the pointer width is 0, so the offset is applied again once layout is
     * done.
     */
    override fun setX(x: Float) {
        super.setX(x - pointerWidth)
        // View will not have correct measured width/height at this moment
        // need to wait till is completely laid out
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            super.setX(x - pointerWidth)
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed on first call so the offset is applied once per setX.
                    view.removeOnLayoutChangeListener(this)
                    super@TimelinePointersView.setX(x - pointerWidth)
                }
            })
        }
    }

    /**
     * Undoes the offset from setX so the caller gets back the content's left edge.
     */
    override fun getX() = super.getX() + pointerWidth

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        setPointersVisibility(selected)
    }

    /**
     * Laid-out width of the left pointer, which is twice its drawable's intrinsic width.
     */
    private val pointerWidth
        get() = getChildAt(0).width

    private fun setPointersVisibility(isVisible: Boolean) {
        leftPointer.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        rightPointer.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Each pointer is twice the drawable's width and as tall as the content. The matrix fits the
     * drawable into that box centered vertically, keeping its aspect ratio. END pushes the left
     * arrow and START the right arrow against the content. Example: a 12×40 drawable with height
     * 60 gives a 24×60 view, yTop 10, and the left arrow drawn at x 12..24.
     */
    private fun setPointerParams(imageView: ImageView, type: TimelineEffectsContainerView.DragMode) {
        val pointerResource = when (type) {
            TimelineEffectsContainerView.DragMode.LEFT_POINTER -> R.drawable.ic_timeline_left_pointer
            TimelineEffectsContainerView.DragMode.RIGHT_POINTER -> R.drawable.ic_timeline_right_pointer
            else -> throw IllegalArgumentException("Not supported type")
        }.let { ContextCompat.getDrawable(imageView.context, it) }

        // Fails when the drawable cannot be loaded.
        pointerResource ?: throw IllegalArgumentException("Required value was null.")

        val height = contentView.layoutParams.height
        imageView.layoutParams = LayoutParams(pointerResource.intrinsicWidth * 2, height)

        val pointerWidth = pointerResource.intrinsicWidth
        val pointerHeight = pointerResource.intrinsicHeight
        val yTop = (height - pointerResource.intrinsicHeight) / 2f

        val src = Rect(0, 0, pointerWidth, pointerHeight)
        val dst = RectF(0f, yTop, pointerWidth * 2f, pointerHeight + yTop)

        imageView.scaleType = ImageView.ScaleType.MATRIX

        when (type) {
            TimelineEffectsContainerView.DragMode.LEFT_POINTER -> Matrix.ScaleToFit.END
            TimelineEffectsContainerView.DragMode.RIGHT_POINTER -> Matrix.ScaleToFit.START
            else -> throw IllegalArgumentException("Not supported type")
        }.let {
            Matrix().apply { setRectToRect(RectF(src), dst, it) }
        }.let {
            imageView.imageMatrix = it
        }

        imageView.setImageDrawable(pointerResource)
        // Read by the touch listener to know which pointer was touched.
        imageView.effectDragMode = type
    }

    /**
     * Uses the mode of the last touched child; EFFECT or null changes nothing.
     */
    fun activateCurrentPointer(isActivated: Boolean) {
        when (effectDragMode) {
            TimelineEffectsContainerView.DragMode.LEFT_POINTER -> leftPointer.isActivated = isActivated
            TimelineEffectsContainerView.DragMode.RIGHT_POINTER -> rightPointer.isActivated =
                isActivated
            else -> Unit
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        leftPointer.getHitRect(leftPointerTouchRect)
        rightPointer.getHitRect(rightPointerTouchRect)
    }

    /**
     * A touch on a hidden pointer's area returns false, so neither this row nor its children take
     * it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x.toInt()
        val y = ev.y.toInt()

        if (leftPointerTouchRect.contains(x, y) && leftPointer.visibility != View.VISIBLE
            || rightPointerTouchRect.contains(x, y) && rightPointer.visibility != View.VISIBLE) {
            return false
        }

        return super.dispatchTouchEvent(ev)
    }
}
