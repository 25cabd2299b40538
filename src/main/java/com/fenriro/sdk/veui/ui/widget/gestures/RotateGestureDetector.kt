/*
 * Reports how far the line between two active fingers has turned since the pair was formed. A
 * second finger landing while idle goes through the base class to form the pair; the vector from
 * the first finger to the second is recorded as the baseline, and onStart is called. Each
 * ACTION_MOVE compares the current vector with that baseline. A finger change, either a further
 * finger landing or one of the pair lifting while others remain, ends the callback round, re-picks
 * the pair and takes a new baseline. Lifting down to one finger, or ACTION_CANCEL, ends the
 * gesture and resets the state.
 */
package com.fenriro.sdk.veui.ui.widget.gestures

import android.view.MotionEvent
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * Detector for rotate gesture. This class compute rotation of pair active pointers in pointers
 * array.
 *
 */
class RotateGestureDetector(private val callback: ActionCallback) :
    AbstractGestureDetector() {

    private var previousVector = Vector()
    private var currentVector = Vector()
    private var previousRotation = 0f

    override fun onTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            // Despite their names, the private onFirstPointerDown handles the second finger
            // forming a pair, and onSecondPointerDown handles a further finger joining an existing
            // pair.
            MotionEvent.ACTION_POINTER_DOWN ->
                if (isInProgress) onSecondPointerDown(event) else onFirstPointerDown(event)
            MotionEvent.ACTION_POINTER_UP -> {
                if (isInProgress) {
                    onSecondPointerUp(event)
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                if (isInProgress) onGestureComplete()
            }
            MotionEvent.ACTION_MOVE ->
                if (isInProgress) onPointerMove(event)
            else -> super.onTouchEvent(event)
        }
    }

    override fun reset() {
        super.reset()
        // previousRotation returns to 0, so the first move of a new pair is compared against 0.
        previousRotation = 0f
        previousVector.set(0f, 0f)
        currentVector.set(0f, 0f)
    }

    private fun onFirstPointerDown(event: MotionEvent) {
        super.onTouchEvent(event)
        setVector(event, true)
        callback.onStart()
    }

    private fun onSecondPointerDown(event: MotionEvent) {
        callback.onEnd()
        super.onTouchEvent(event)
        setVector(event, true)
        callback.onStart()
    }

    /**
     * One of two active pointers was up. Check pointers count. If pointers count before up event were
     * greater than 2, then we continue. Otherwise we have only one active pointer and gesture is
     * not active - it is complete here.
     */
    private fun onSecondPointerUp(event: MotionEvent) {
        val pointerCount = event.pointerCount
        val actionIndex = event.actionIndex
        val actionId = event.getPointerId(actionIndex)
        var shouldComplete = true

        // With more than two pointers, the lifted active finger is replaced by another finger
        // still down, excluding both the lifted index and the other active finger's index.
        if (pointerCount > 2) {
            val isFirstPointerUp = actionId == activePointerIdFirst
            val pointerRemainId = if (isFirstPointerUp) activePointerIdSecond else activePointerIdFirst
            val newPointerIndex = findNewActivePointerIndex(
                event,
                pointerRemainId, actionIndex
            )

            if (newPointerIndex >= 0) {
                callback.onEnd()

                if (isFirstPointerUp) {
                    activePointerIdFirst = event.getPointerId(newPointerIndex)
                } else {
                    activePointerIdSecond = event.getPointerId(newPointerIndex)
                }

                // If the first finger lifted, its replacement takes the first slot and is marked
                // as the recent one.
                isFirstPointerActiveRecently = isFirstPointerUp
                callback.onStart()
                isInProgress = true
                shouldComplete = false
            }

            // Takes a new baseline from the updated pair.
            setVector(event, true)
        }

        if (shouldComplete) {
            setVector(event, true)
            // Holds a pointer id despite its name: the finger that stays down.
            val newPointerIndex = if (actionId == activePointerIdFirst) {
                activePointerIdSecond
            } else {
                activePointerIdFirst
            }

            callback.onEnd()
            reset()
            // The remaining finger is kept as the first pointer, so the next finger to land pairs
            // with it.
            activePointerIdFirst = newPointerIndex
            isFirstPointerActiveRecently = true
        }
    }

    private fun onGestureComplete() {
        callback.onEnd()
        reset()
    }

    private fun onPointerMove(event: MotionEvent) {
        setVector(event, false)
        // The angle is measured from the baseline set when the pair formed, so it is the total
        // turn so far, not the change since the last move.
        val rotation = Vector.getAngle(previousVector, currentVector)

        // Unchanged angles are not reported.
        if (rotation != previousRotation) {
            previousRotation = rotation
            callback.onRotate(rotation)
        }
    }

    /**
     * Stores the vector from the first active pointer to the second; old = true writes the
     * baseline, and false writes the current vector.
     */
    private fun setVector(curr: MotionEvent, old: Boolean) {
        val firstPointerIndex = curr.findPointerIndex(activePointerIdFirst)
        val secondPointerIndex = curr.findPointerIndex(activePointerIdSecond)
        val xFirst = curr.getX(firstPointerIndex)
        val yFirst = curr.getY(firstPointerIndex)
        val xSecond = curr.getX(secondPointerIndex)
        val ySecond = curr.getY(secondPointerIndex)
        val x = xSecond - xFirst
        val y = ySecond - yFirst

        if (old) {
            previousVector.set(x, y)
        } else {
            currentVector.set(x, y)
        }
    }

    interface ActionCallback {
        fun onStart() {}
        fun onRotate(delta: Float) {}
        fun onEnd() {}
    }

    private class Vector(private var x: Float, private var y: Float) {

        constructor() : this(0f, 0f)

        fun set(x: Float, y: Float) {
            this.x = x
            this.y = y
        }

        fun normalize() {
            val magnitude = sqrt(x * x + y * y)
            x /= magnitude
            y /= magnitude
        }

        companion object {

            /**
             * Normalizes both vectors in place, then subtracts their atan2 angles. The result is
             * in degrees and is not wrapped, so it lies between -360 and 360. For example,
             * baseline (100, 0) and current (0, 100) give 90 - 0 = 90, while a baseline at 170°
             * and a current vector at -170° give -340, not 20.
             */
            fun getAngle(vectorA: Vector, vectorB: Vector): Float {
                vectorA.normalize()
                vectorB.normalize()

                val y = vectorB.y
                val x = vectorB.x
                val thetaB = atan2(y, x)
                val thetaA = atan2(vectorA.y, vectorA.x)

                return Math.toDegrees((thetaB - thetaA).toDouble()).toFloat()
            }
        }
    }
}
