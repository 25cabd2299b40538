/*
 * Two single-finger detectors turn raw MotionEvents into callbacks: one reports a click and the
 * other reports drags. Each detector is fed every event of a view's touch stream through
 * onTouchEvent. Each keeps its own state from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, and
 * marks isInProgress while a gesture runs.
 */
package com.fenriro.sdk.veui.ui.widget.gestures

import android.view.MotionEvent
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Reports a click: one finger down and up again within the tap time, without moving beyond
 * [MOVE_THRESHOLD] pixels and without a second finger.
 */
class ClickGestureDetector(private val callback: ActionCallback) : AbstractGestureDetector() {

    interface ActionCallback {
        fun onClick()
    }

    private var downX = 0f
    private var downY = 0f
    private var downTime = 0L
    /**
     * This is set by a second finger or by a move that is too long; a cancelled press still ends
     * with reset but gives no click.
     */
    private var cancelled = false

    override fun onTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                downTime = event.eventTime
                cancelled = false
                isInProgress = true
            }
            MotionEvent.ACTION_POINTER_DOWN -> cancelled = true
            MotionEvent.ACTION_MOVE -> {
                if (abs(event.x - downX) > MOVE_THRESHOLD || abs(event.y - downY) > MOVE_THRESHOLD) cancelled = true
            }
            MotionEvent.ACTION_UP -> {
                // The time limit is the system long-press timeout. With a 500 ms timeout, a press
                // that goes down at 1000 and up at 1400 counts, but one that goes up at 1600 does
                // not.
                val quick = event.eventTime - downTime <= ViewConfiguration.getLongPressTimeout()
                if (isInProgress && !cancelled && quick) callback.onClick()
                reset()
            }
            MotionEvent.ACTION_CANCEL -> reset()
        }
    }
}

/**
 * Reports the moves of one finger: the shift since the last event and the finger's position.
 */
class MoveGestureDetector(private val callback: ActionCallback) : AbstractGestureDetector() {

    interface ActionCallback {
        fun onMove(moveX: Float, moveY: Float, fingerX: Float, fingerY: Float)
    }

    private var lastX = 0f
    private var lastY = 0f
    private var pointerId = -1

    override fun onTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pointerId = event.getPointerId(0)
                lastX = event.x
                lastY = event.y
                isInProgress = true
            }
            MotionEvent.ACTION_POINTER_UP -> {
                if (event.getPointerId(event.actionIndex) == pointerId) {
                    // When the tracked finger lifts, tracking moves to index 0 or 1. The last
                    // position is taken from that finger so the next move does not jump by the
                    // distance between the two fingers.
                    val other = if (event.actionIndex == 0) 1 else 0
                    pointerId = event.getPointerId(other)
                    lastX = event.getX(other)
                    lastY = event.getY(other)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val index = event.findPointerIndex(pointerId)
                if (isInProgress && index >= 0) {
                    val x = event.getX(index)
                    val y = event.getY(index)
                    // Shifts are measured from the last event, so going from 100 to 104 on x gives
                    // a moveX of 4; events with no change are not reported.
                    if (x != lastX || y != lastY) callback.onMove(x - lastX, y - lastY, x, y)
                    lastX = x
                    lastY = y
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pointerId = -1
                reset()
            }
        }
    }
}
