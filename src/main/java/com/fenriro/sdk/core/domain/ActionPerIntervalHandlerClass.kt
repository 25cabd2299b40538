/*
 * Throttles clicks. onActionPerIntervalClick runs the action only when more than intervalMs have
 * passed since the last accepted click, measured on the elapsed-realtime clock, and then records
 * that time.
 */
package com.fenriro.sdk.core.domain

import android.os.SystemClock
import android.view.View

/**
 * Clicks closer than [intervalMs] to the last one let through are dropped.
 */
class ActionPerIntervalHandler(private val intervalMs: Long = DEFAULT_INTERVAL_MS) : ActionHandler {

    private var lastTimeClickedMs = 0L

    override fun setLastTimeClicked(timeMs: Long) {
        lastTimeClickedMs = timeMs
    }

    /**
     * A stored time of 0 means no click has been accepted yet, so the first click passes. With 500
     * ms and a last click at 1000, a click at 1500 is dropped because the test is strictly
     * greater; a click at 1501 passes.
     */
    override fun isLastTimeClickGreaterInterval(): Boolean =
        lastTimeClickedMs == 0L || SystemClock.elapsedRealtime() - lastTimeClickedMs > intervalMs

    override fun onActionPerIntervalClick(view: View, onClick: (view: View) -> Unit) {
        if (isLastTimeClickGreaterInterval()) {
            setLastTimeClicked(SystemClock.elapsedRealtime())
            onClick(view)
        }
    }

    companion object {
        const val DEFAULT_INTERVAL_MS = 500L
    }
}
