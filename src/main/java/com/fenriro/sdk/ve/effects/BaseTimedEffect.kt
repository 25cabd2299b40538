package com.fenriro.sdk.ve.effects

import com.fenriro.sdk.ve.domain.TimeBundle

open class BaseTimedEffect protected constructor(
    var startWindow: Int,
    var startTime: Int,
    var startTotal: Int,
    var endWindow: Int,
    var endTime: Int,
    var endTotal: Int
) {

    /**
     * An end window or end time of Int.MAX_VALUE marks an open-ended effect, the default end in
     * both subclasses.
     */
    fun isNotFinished() = endWindow == Int.MAX_VALUE || endTime == Int.MAX_VALUE

    /**
     * Support method for searching of effect by time. The method determines is time point from time bundle includes in
     * effect existing time range
     *
     * @param timeBundle time point for validation
     * @return is timeBundle inside this effect range
     */
    fun isIncludesIn(timeBundle: TimeBundle): Boolean {
        val w = timeBundle.window
        val t = timeBundle.time
        // Windows strictly between start and end match at any time; `until` leaves endWindow to
        // the checks below.
        if (w in (startWindow + 1) until endWindow) {
            return true
        }
        val startWindowMatches = w == startWindow
        val endWindowMatches = w == endWindow
        when {
            // When start and end share a window, only this branch runs, so a time outside the
            // closed range returns false.
            startWindowMatches && endWindowMatches -> if (t in startTime..endTime) {
                return true
            }
            // Both bounds are inclusive: t equal to startTime or endTime counts as inside.
            startWindowMatches && t >= startTime -> return true
            endWindowMatches && t <= endTime -> return true
        }
        return false
    }

    override fun toString() =
        ", startWindow = $startWindow, startTime = $startTime, startTotal = $startTotal, " +
                "endWindow = $endWindow, endTime = $endTime, endTotal = $endTotal"
}
