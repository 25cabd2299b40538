/*
 * Tracks which two pointer ids form an active two-finger gesture, for subclasses to build on.
 * onTouchEvent records the first finger on ACTION_DOWN and pairs it with the next finger that
 * lands, setting isInProgress. When a pair already exists, a newly landed finger is swapped in,
 * and ACTION_UP or ACTION_CANCEL clears everything. ACTION_POINTER_UP is not handled here, so
 * subclasses keep the pair valid when a finger lifts, using findNewActivePointerIndex to pick a
 * replacement.
 */
package com.fenriro.sdk.veui.ui.widget.gestures

import android.view.MotionEvent

abstract class AbstractGestureDetector {

    /**
     * Check if this detector was successfully recognized gesture and gesture is in progress
     */
    var isInProgress = false
        protected set

    /**
     * Pointer ids of this gesture
     */
    protected var activePointerIdFirst: Int = -1
    protected var activePointerIdSecond: Int = -1

    /**
     * True while activePointerIdFirst holds the finger most recently left alone; rearrangePointers
     * uses it to choose which old id stays in the pair, and reset() does not clear it.
     */
    protected var isFirstPointerActiveRecently = false

    open fun onTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> onFirstPointerDown(event)
            MotionEvent.ACTION_POINTER_DOWN -> if (isInProgress) rearrangePointers(event) else onSecondPointerDown(
                event
            )
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> reset()
        }
    }

    /**
     * Returns the lowest pointer index that is neither removedPointerIndex nor the index of
     * otherActiveId, or -1 if there is none. For example, 3 pointers with removed index 1 and the
     * other at index 0 gives 2. Passing -1 as removedPointerIndex excludes nothing.
     */
    protected fun findNewActivePointerIndex(
        event: MotionEvent,
        otherActiveId: Int,
        removedPointerIndex: Int
    ): Int {
        var newPointerIndex = -1
        val actualPointersCount = event.pointerCount
        val otherActiveIndex = event.findPointerIndex(otherActiveId)

        if (actualPointersCount > 0) {
            var i = 0
            while (i < actualPointersCount) {
                if (i != removedPointerIndex && i != otherActiveIndex) {
                    newPointerIndex = i
                    break
                }

                i++
            }
        }

        return newPointerIndex
    }

    protected open fun reset() {
        isInProgress = false
        activePointerIdFirst = -1
        activePointerIdSecond = -1
    }

    private fun onFirstPointerDown(event: MotionEvent) {
        activePointerIdFirst = event.getPointerId(0)
        // Here it is 100% true because this method is called only for first pointer down
        isFirstPointerActiveRecently = true
    }

    private fun onSecondPointerDown(event: MotionEvent) {
        val firstPreviousActiveIndex = event.findPointerIndex(activePointerIdFirst)
        val actionIndex = event.actionIndex
        activePointerIdSecond = event.getPointerId(event.actionIndex)

        // If the recorded first finger is gone or is the very finger that just landed, any other
        // pointer becomes the first.
        if (firstPreviousActiveIndex < 0 || firstPreviousActiveIndex == actionIndex) {
            val firstNewActiveIndex = findNewActivePointerIndex(
                event,
                activePointerIdSecond,
                -1
            )

            activePointerIdFirst = event.getPointerId(firstNewActiveIndex)
        }

        isFirstPointerActiveRecently = false
        isInProgress = true
    }

    /**
     * A finger landed while a pair exists: it becomes the second pointer, and one of the old ids
     * is kept as the first.
     */
    private fun rearrangePointers(event: MotionEvent) {
        // Both locals hold pointer ids, not indices.
        val firstPreviousActiveIndex = activePointerIdFirst
        val secondPreviousActiveIndex = activePointerIdSecond
        // reset() is open, so a subclass override also runs here and clears its own state.
        reset()

        activePointerIdFirst = if (isFirstPointerActiveRecently)
            firstPreviousActiveIndex else secondPreviousActiveIndex
        activePointerIdSecond = event.getPointerId(event.actionIndex)
        isFirstPointerActiveRecently = false

        // Falls back to another pointer if the kept id is no longer in the event or is the same as
        // the new finger.
        if (event.findPointerIndex(activePointerIdFirst) < 0 ||
            activePointerIdFirst == activePointerIdSecond
        ) {
            val firstNewActiveIndex = findNewActivePointerIndex(
                event,
                activePointerIdSecond,
                -1
            )

            activePointerIdFirst = event.getPointerId(firstNewActiveIndex)
        }

        isInProgress = true
    }

    companion object {
        @JvmStatic
        protected val MOVE_THRESHOLD = 5
    }

}
