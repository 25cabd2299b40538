/*
 * Shows a horizontal row of item views in which touching or dragging across a child selects it.
 * The touch listener maps each down or move event to the child under the finger. It marks every
 * child that shares that child's tag as selected and reports the pick through changeCallback.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children

class ItemPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    interface ActionCallback {
        fun onSelectionChanged(newSelected: View)
    }

    var changeCallback: ActionCallback? = null

    init {
        initViews()
    }

    private fun initViews() {
        orientation = HORIZONTAL

        setOnTouchListener { _, motionEvent ->

            when (motionEvent.action) {
                MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_DOWN -> {
                    // Select view on action down and while moves.
                    findViewByEvent(motionEvent)?.let { view ->
                        val changed = motionEvent.action == MotionEvent.ACTION_DOWN || !view.isSelected
                        // The tag goes in as a non-null Any, so items are expected to carry
                        // non-null tags; items sharing a tag are selected together.
                        setSelectedByTag(view.tag)
                        // This fires on action down, and on a move only when it reaches a child
                        // that was not already selected.
                        if (changed) changeCallback?.onSelectionChanged(view)
                    }
                }
            }
            // Consuming every event keeps the later MOVE events coming to this listener.
            true
        }
    }

    fun setItems(items: List<View>) {
        for (item in items) {
            addView(item)
        }
    }

    fun setSelectedByTag(value: Any) {
        for (child in children) {
            child.isSelected = child.tag == value
        }
    }

    private fun findViewByEvent(motionEvent: MotionEvent): View? {
        return children.firstOrNull { child ->
            Rect().apply {
                // Hit rects are in this view's coordinates, the same frame as the event's x and y;
                // a touch in a gap between children matches nothing.
                child.getHitRect(this)
            }.contains(motionEvent.x.toInt(), motionEvent.y.toInt())
        }

    }
}
