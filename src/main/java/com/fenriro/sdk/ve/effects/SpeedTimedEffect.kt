/*
 * Ties a speed drawable to a timeline range; by default it starts at window 0, time 0 and ends at
 * Int.MAX_VALUE, so isNotFinished stays true until setEnd is called.
 */
package com.fenriro.sdk.ve.effects

import com.fenriro.sdk.core.effects.ISpeedEffectDrawable
import com.fenriro.sdk.ve.domain.TimeBundle

class SpeedTimedEffect(
    effectDrawable: ISpeedEffectDrawable,
    startTimeBundle: TimeBundle = TimeBundle(0, 0),
    startTotal: Int = 0,
    endTimeBundle: TimeBundle = TimeBundle(Int.MAX_VALUE, Int.MAX_VALUE),
    endTotal: Int = Int.MAX_VALUE
) : TypedTimedEffect<ISpeedEffectDrawable>(
    effectDrawable,
    startTimeBundle.window,
    startTimeBundle.time,
    startTotal,
    endTimeBundle.window,
    endTimeBundle.time,
    endTotal
) {

    /**
     * Reads the speed from the drawable on each access.
     */
    val speedValue get() = drawable.speed

    override fun toString(): String = buildString {
        append("SpeedTimedEffect{")
        append(super.toString())
    }
}
