/*
 * Edits a list of colored timeline ranges as the user presses, drags and releases, and keeps an
 * undo history. A touch down splits any range holding the touch point and appends a new
 * zero-length range. Each move extends that range's end and clips or drops ranges it covers. A
 * touch up pushes the list onto the stack, from which undo pops and restore peeks. The new range
 * is kept between calls, so calls are expected in down, move, up order.
 */
package com.fenriro.sdk.veui.domain

import com.fenriro.sdk.ve.domain.TimeLineEntryPosition
import java.util.ArrayList
import java.util.Stack

internal class TimelineEffectsViewHelper {

    /**
     * The top entry is the current state, and an empty stack means no effects.
     */
    var effectsHistoryStack: Stack<ArrayList<TimeLineEntryPosition>> = Stack()
    /**
     * This is the range being drawn. It is the same object added to the list, so setting its end
     * edits that list entry.
     */
    private var newTimeEffect: TimeLineEntryPosition = TimeLineEntryPosition(0f, 1f, -1)

    fun onTouchDown(percentagePosition: Float, newColor: Int, effectsList: ArrayList<TimeLineEntryPosition>):ArrayList<TimeLineEntryPosition> {
        newTimeEffect = TimeLineEntryPosition(
            startPosition = percentagePosition,
            endPosition = percentagePosition,
            colorInt = newColor
        )
        // For example, range 0.2–0.6 touched at 0.4 becomes 0.2–0.4 and 0.4–0.6 in the same color.
        calculateIsNeedToDivideEffect(percentagePosition, effectsList)
        effectsList.add(newTimeEffect)
        return effectsList
    }

    fun onTouchMove(percentagePosition: Float, effectsList: ArrayList<TimeLineEntryPosition>):ArrayList<TimeLineEntryPosition>{
        // Only a move to the right grows the range; equal or leftward positions return the list
        // unchanged.
        return if (percentagePosition > newTimeEffect.endPosition) {
            // if new time effect has interlap with some time effect, than we should remove previous time effect, and place new
            newTimeEffect.endPosition = percentagePosition
            calculateNewTimeEffects(newTimeEffect, effectsList)
        }
        else effectsList
    }
    fun onTouchUp(effectsList: ArrayList<TimeLineEntryPosition>) {
        effectsHistoryStack.push(effectsList)
    }

    fun undoLastTimeEffect(): ArrayList<TimeLineEntryPosition> {
        // Drops the latest snapshot, then returns the one below it, or an empty list when none
        // remain.
        if (!effectsHistoryStack.empty()) {
            effectsHistoryStack.pop()
        }
        return restoreTimeEffects()
    }

    fun restoreTimeEffects(): ArrayList<TimeLineEntryPosition> {
        return if (!effectsHistoryStack.empty()) {
            effectsHistoryStack.peek()
        } else ArrayList()
    }

    /**
     * Splits at most one range that strictly contains the point. Leaving the forEach through the
     * run label right after adding and removing keeps the iterator from advancing over the changed
     * list.
     */
    private fun calculateIsNeedToDivideEffect(newEffectStartPoint: Float, effectsList: ArrayList<TimeLineEntryPosition>) {
        run loop@{
            effectsList.forEach { time ->
                if (time.startPosition < newEffectStartPoint &&
                    time.endPosition > newEffectStartPoint
                ) {
                    effectsList.add(
                        TimeLineEntryPosition(
                            startPosition = time.startPosition,
                            endPosition = newEffectStartPoint,
                            colorInt = time.colorInt
                        )
                    )
                    effectsList.add(
                        TimeLineEntryPosition(
                            startPosition = newEffectStartPoint,
                            endPosition = time.endPosition,
                            colorInt = time.colorInt
                        )
                    )
                    effectsList.remove(time)
                    return@loop
                }
            }
        }
    }

    /**
     * Each other range that starts inside the new one has its start moved to the new end. A range
     * the new one now fully covers is removed, and the scan stops there, so at most one range goes
     * per move. For example, new range 0.3–0.7 clips 0.5–0.9 to 0.7–0.9, while 0.4–0.6 is first
     * clipped and then removed.
     */
    private fun calculateNewTimeEffects(
        newTimeEffect: TimeLineEntryPosition,
        array: ArrayList<TimeLineEntryPosition>
    ): ArrayList<TimeLineEntryPosition> {
        run loop@{
            array.forEach { timeEffect ->
                // clip effects if needed
                if (newTimeEffect.endPosition > timeEffect.startPosition &&
                    newTimeEffect.startPosition <= timeEffect.startPosition &&
                    timeEffect != newTimeEffect
                ) {
                    timeEffect.startPosition = newTimeEffect.endPosition
                }
                if (newTimeEffect.startPosition <= timeEffect.startPosition &&
                    newTimeEffect.endPosition >= timeEffect.endPosition &&
                    timeEffect != newTimeEffect
                ) {
                    // remove effects that is not needed
                    array.remove(timeEffect) // remove if new effect overlap another effect
                    return@loop
                }

            }
        }
        return array
    }

}
