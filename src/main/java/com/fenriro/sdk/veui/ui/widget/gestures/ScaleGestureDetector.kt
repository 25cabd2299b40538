/*
 * Turns multi-touch events into a scale factor: the distance between two tracked pointers divided
 * by their distance in a stored reference event. onTouchEvent sends each masked action to a
 * handler. A pointer going down stores a copy of the event as the reference and calls onStart.
 * Moves recompute the ratio and report it through onScale only when it changes. A pointer going up
 * either moves tracking to another pointer or ends the gesture. Both stored events are copies from
 * MotionEvent.obtain, recycled before being replaced and in reset. Pointer ids and the progress
 * flag come from the base class.
 */
package com.fenriro.sdk.veui.ui.widget.gestures

import android.view.MotionEvent
import kotlin.math.hypot

class ScaleGestureDetector(private val callback: ActionCallback) : AbstractGestureDetector() {

    /**
     * The reference snapshot is replaced only when a pointer goes down or up, never on a move, so
     * the scale is measured from the start of the current gesture.
     */
    private var previousEvent: MotionEvent? = null
    private var currentEvent: MotionEvent? = null

    /**
     * currentScale is the latest computed ratio and previousScale is the last value sent to
     * onScale; both are 0 after reset, so the first changed ratio is always reported.
     */
    private var currentScale = 0.0f
    private var previousScale = 0.0f

    override fun onTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            // Stored events and scales are cleared before the base class sees the new gesture.
            MotionEvent.ACTION_DOWN -> {
                reset()
                super.onTouchEvent(event)
            }
            // A further pointer during a gesture restarts it with a new reference, while the first
            // extra pointer starts it.
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (isInProgress) {
                    onSecondPointerDown(event)
                } else {
                    onFirstPointerDown(event)
                }
            }
            // Lifting a pointer matters only while a gesture runs.
            MotionEvent.ACTION_POINTER_UP -> {
                if (isInProgress) {
                    onSecondPointerUp(event)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                if (isInProgress) {
                    onGestureComplete()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (isInProgress) {
                    onPointerMove(event)
                }
            }
            else -> {
                super.onTouchEvent(event)
            }
        }
    }

    /**
     * Fields are nulled after recycling so later recycle calls never touch an already recycled
     * event.
     */
    override fun reset() {
        super.reset()
        currentEvent?.recycle()
        previousEvent?.recycle()
        previousEvent = null; currentEvent = null
        previousScale = 0.0f; currentScale = 0.0f
    }

    /**
     * The reference and the measured event are the same, so for pointers that are apart the
     * starting ratio is 1.
     */
    private fun onFirstPointerDown(event: MotionEvent) {
        previousEvent?.recycle(); previousEvent = MotionEvent.obtain(event)
        super.onTouchEvent(event)

        evaluateScale(event)
        callback.onStart()
    }

    /**
     * The running gesture is ended first, then the base class handles the pointer, and a fresh
     * reference makes the scale restart from 1.
     */
    private fun onSecondPointerDown(event: MotionEvent) {
        callback.onEnd()

        super.onTouchEvent(event)
        previousEvent?.recycle(); previousEvent = MotionEvent.obtain(event)

        evaluateScale(event)
        callback.onStart()
    }

    /**
     * With more than two pointers down, a lifted tracked pointer is swapped for another and the
     * gesture goes on; otherwise the gesture ends and only the surviving pointer's id is kept.
     */
    private fun onSecondPointerUp(event: MotionEvent) {
        var needResetGesture = true
        val actionIndex = event.actionIndex

        val pointerId = event.getPointerId(actionIndex)
        // more than 2 pointers are on the screen, reassign primary pointer Id on demand
        if (event.pointerCount > 2) {
            // primary pointer is lifting off, recreate this gesture with other 2 pointers
            val replacePrimaryPointer = pointerId == activePointerIdFirst

            // look for next suitable pointer
            val testPointerId =
                if (replacePrimaryPointer) activePointerIdSecond else activePointerIdFirst
            // The lifting pointer's index is passed along, and a non-negative result is taken as a
            // usable replacement.
            val testPointerIndex = findNewActivePointerIndex(event, testPointerId, actionIndex)

            // behave as nothing has happened
            if (testPointerIndex >= 0) {
                // we survived this hard time, let's avoid reinitialization
                // notify current gesture that it has ended
                callback.onEnd()
                // Only the id of the pointer that is lifting is replaced; the other tracked id
                // stays.
                if (replacePrimaryPointer) {
                    activePointerIdFirst = event.getPointerId(testPointerIndex)
                } else {
                    activePointerIdSecond = event.getPointerId(testPointerIndex)
                }
                isFirstPointerActiveRecently = replacePrimaryPointer
                // notify gesture recipient about new start
                callback.onStart()
                isInProgress = true
                needResetGesture = false
            }
            previousEvent?.recycle(); previousEvent = MotionEvent.obtain(event)
            evaluateScale(event)
        }

        // we don't have a second pointer to survive, just release remaining touches and recreate gesture
        if (needResetGesture) {
            evaluateScale(event)

            // remember the id of the pointer that stays down to restore it after 'reset'
            val fingersLeftId = if (pointerId == activePointerIdFirst) {
                activePointerIdSecond
            } else {
                activePointerIdFirst
            }
            // notify gesture recipient about ending this gesture
            callback.onEnd()

            // reset also runs the base reset, so the id of the pointer still down is written back
            // after it.
            reset()

            activePointerIdFirst = fingersLeftId
            isFirstPointerActiveRecently = true
        }
    }

    /**
     * Example: reference distance 100 px and current distance 150 px gives 1.5, which is reported;
     * a further move still at 150 px sends nothing.
     */
    private fun onPointerMove(event: MotionEvent) {
        evaluateScale(event)
        if (currentScale != previousScale) {
            callback.onScale(currentScale)
            previousScale = currentScale
        }
    }

    /**
     * Pointer indexes are looked up by id in each event, because the same pointer can have a
     * different index in different events; with no reference event only the stored copy is
     * updated.
     */
    private fun evaluateScale(currentEvent: MotionEvent) {
        this.currentEvent?.recycle(); this.currentEvent = MotionEvent.obtain(currentEvent)

        previousEvent?.also { previousEvent ->
            val previousIdxFirst = previousEvent.findPointerIndex(activePointerIdFirst)
            val previousIdxSecond = previousEvent.findPointerIndex(activePointerIdSecond)

            val currentIdxFirst = currentEvent.findPointerIndex(activePointerIdFirst)
            val currentIdxSecond = currentEvent.findPointerIndex(activePointerIdSecond)

            val previousXfirst = previousEvent.getX(previousIdxFirst)
            val previousYfirst = previousEvent.getY(previousIdxFirst)
            val previousXsecond = previousEvent.getX(previousIdxSecond)
            val previousYsecond = previousEvent.getY(previousIdxSecond)

            val currentXfirst = currentEvent.getX(currentIdxFirst)
            val currentYfirst = currentEvent.getY(currentIdxFirst)
            val currentXsecond = currentEvent.getX(currentIdxSecond)
            val currentYsecond = currentEvent.getY(currentIdxSecond)

            val currentLength =
                hypot((currentXsecond - currentXfirst).toDouble(), (currentYsecond - currentYfirst).toDouble()).toFloat()
            val prevLength =
                hypot((previousXsecond - previousXfirst).toDouble(), (previousYsecond - previousYfirst).toDouble()).toFloat()

            // For example, pointers 200 px apart in the reference and 100 px apart now give 0.5.
            currentScale = currentLength / prevLength
        }
    }

    /**
     * Cancel ends the gesture without computing a final scale.
     */
    private fun onGestureComplete() {
        callback.onEnd()
        reset()
    }

    /**
     * Empty default bodies let implementers override only the callbacks they need.
     */
    interface ActionCallback {
        fun onScale(scale: Float) {}
        fun onStart() {}
        fun onEnd() {}
    }
}
