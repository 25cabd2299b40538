/*
 * Feeds every touch event to the rotate, scale, click and move detectors and forwards their
 * results to one ActionCallback, wrapped in overall onStart and onEnd calls. onStart fires once,
 * and only after some detector is in progress and a scale, move or rotate value has been reported.
 * onEnd fires when no detector is in progress any more, and it clears the change flag for the next
 * gesture.
 */
package com.fenriro.sdk.veui.ui.widget.gestures

import android.view.MotionEvent

class MultiTouchGestureDetector(
    private val callback: ActionCallback
) {
    /** Flag showing that we have started one or more gestures. Before the first change we
     * just ignore gestures with no changes. */
    private var isAnyGestureInProgress = false
    /**
     * Set by any scale, move or rotate report; a tap with no such report leaves it false, so that
     * tap gets no onStart or onEnd.
     */
    private var isChanged = false

    private val scaleDetector = ScaleGestureDetector(object : ScaleGestureDetector.ActionCallback {

        override fun onStart() {
            callback.onScaleStart()
        }

        override fun onScale(scale: Float) {
            isChanged = true
            callback.onScale(scale)
        }

        override fun onEnd() {
            callback.onScaleEnd()
        }
    })

    private val moveDetector = MoveGestureDetector(object : MoveGestureDetector.ActionCallback {

        override fun onMove(moveX: Float, moveY: Float, fingerX: Float, fingerY: Float) {
            isChanged = true
            callback.onMove(moveX, moveY, fingerX, fingerY)
        }
    })

    private val rotateDetector =
        RotateGestureDetector(object : RotateGestureDetector.ActionCallback {

            override fun onStart() {
                callback.onRotateStart()
            }

            override fun onRotate(delta: Float) {
                isChanged = true
                callback.onRotate(delta)
            }

            override fun onEnd() {
                callback.onRotateEnd()
            }
        })

    private val clickDetector = ClickGestureDetector(object : ClickGestureDetector.ActionCallback {
        override fun onClick() {
            callback.onClick()
        }
    })

    /**
     * Prepare all detectors for recognizing a touch event.
     */
    fun onTouchEvent(event: MotionEvent): Boolean {
        // Detectors report through their callbacks during these calls, before the checks below
        // run, so the first onMove, onScale or onRotate of a gesture reaches the callback ahead of
        // onStart.
        rotateDetector.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)
        clickDetector.onTouchEvent(event)
        moveDetector.onTouchEvent(event)

        if (rotateDetector.isInProgress || scaleDetector.isInProgress || clickDetector.isInProgress || moveDetector.isInProgress) {
            if (!isAnyGestureInProgress && isChanged) {
                isAnyGestureInProgress = true
                callback.onStart()
            }
        } else if (isAnyGestureInProgress) {
            isChanged = false
            isAnyGestureInProgress = false
            callback.onEnd()
        }
        // The event is reported as consumed in every case.
        return true
    }

    /**
     * Every method has an empty default, so an implementer overrides only what it needs.
     */
    interface ActionCallback {
        fun onStart() {}
        fun onMove(moveX: Float, moveY: Float, fingerX: Float, fingerY: Float) {}
        fun onScaleStart() {}
        fun onScale(scale: Float) {}
        fun onScaleEnd() {}
        fun onRotateStart() {}
        fun onRotate(rotation: Float) {}
        fun onRotateEnd() {}
        fun onClick() {}
        fun onEnd() {}
    }
}
