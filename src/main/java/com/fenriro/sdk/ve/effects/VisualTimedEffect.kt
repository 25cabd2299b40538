/*
 * Ties a visual drawable to a timeline range with the same open-ended defaults as speed effects,
 * and can produce a separate copy of itself. The copy rebuilds its start and end bundles from the
 * current fields, so later setStart or setEnd calls on either object do not affect the other.
 */
package com.fenriro.sdk.ve.effects

import com.fenriro.sdk.core.Copyable
import com.fenriro.sdk.core.effects.IVisualEffectDrawable
import com.fenriro.sdk.ve.domain.TimeBundle

class VisualTimedEffect(
    effectDrawable: IVisualEffectDrawable,
    startTimeBundle: TimeBundle = TimeBundle(0, 0),
    startTotal: Int = 0,
    endTimeBundle: TimeBundle = TimeBundle(Int.MAX_VALUE, Int.MAX_VALUE),
    endTotal: Int = Int.MAX_VALUE
) : TypedTimedEffect<IVisualEffectDrawable>(
    effectDrawable,
    startTimeBundle.window,
    startTimeBundle.time,
    startTotal,
    endTimeBundle.window,
    endTimeBundle.time,
    endTotal
), Copyable<VisualTimedEffect> {

    override fun toString(): String = buildString {
        append("VisualTimedEffect{")
        append(super.toString())
    }

    override fun createCopy(): VisualTimedEffect =
        VisualTimedEffect(
            effectDrawable = when (val drawable = drawable) {
                is Copyable<*> -> {
                    // The drawable is copied only when it implements Copyable; otherwise both
                    // effects share the same drawable instance.
                    val copiedDrawable = drawable.createCopy()
                    // Falls back to the original drawable if the copy is not a visual drawable
                    copiedDrawable as? IVisualEffectDrawable ?: drawable
                }
                else -> drawable
            },
            startTimeBundle = TimeBundle(startWindow, startTime),
            startTotal = startTotal,
            endTimeBundle = TimeBundle(endWindow, endTime),
            endTotal = endTotal
        )
}
