package com.fenriro.sdk.ve.flow.provider

import com.fenriro.sdk.cameraui.data.CameraTimerStateProvider
import com.fenriro.sdk.cameraui.data.TimerEntry
import com.fenriro.sdk.ve.flow.R

/**
 * Default camera timer states: off, 3 seconds and 10 seconds, switched in this order.
 */
internal class DefaultTimerStateProvider : CameraTimerStateProvider {
    override val timerStates: List<TimerEntry> = listOf(
        TimerEntry(durationMs = 0L, iconResId = R.drawable.g_ic_camera_timer_off),
        TimerEntry(durationMs = 3_000L, iconResId = R.drawable.g_ic_camera_timer_3),
        TimerEntry(durationMs = 10_000L, iconResId = R.drawable.g_ic_camera_timer_10)
    )
}
