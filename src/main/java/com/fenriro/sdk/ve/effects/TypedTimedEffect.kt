package com.fenriro.sdk.ve.effects

import com.fenriro.sdk.core.effects.IEffectDrawable
import com.fenriro.sdk.ve.domain.TimeBundle

import java.util.UUID

/**
 * Identity comes from the drawable's uuid, so effects sharing one drawable report the same uuid.
 */
open class TypedTimedEffect<T : IEffectDrawable> protected constructor(
    val drawable: T,
    startW: Int,
    startT: Int,
    startTotal: Int,
    endW: Int,
    endT: Int,
    endTotal: Int
) : EffectUuidProvider, BaseTimedEffect(startW, startT, startTotal, endW, endT, endTotal) {
    /**
     * Updates start time information for this timed effect
     *
     * @param startTimeBundle start time in window/milliseconds format
     * @param startTotal start time in timeline milliseconds format
     */
    fun setStart(startTimeBundle: TimeBundle, startTotal: Int) {
        startWindow = startTimeBundle.window
        startTime = startTimeBundle.time
        this.startTotal = startTotal
    }

    /**
     * Updates end time information for this timed effect
     *
     * @param endTimeBundle end time in window/milliseconds format
     * @param endTotal end time in timeline milliseconds format
     */
    fun setEnd(endTimeBundle: TimeBundle, endTotal: Int) {
        // Passing Int.MAX_VALUE as window or time makes isNotFinished true again.
        endWindow = endTimeBundle.window
        endTime = endTimeBundle.time
        this.endTotal = endTotal
    }

    override fun provideUuid(): UUID = drawable.uuid

    override fun toString(): String = "drawable = $drawable + ${super.toString()}"
}
