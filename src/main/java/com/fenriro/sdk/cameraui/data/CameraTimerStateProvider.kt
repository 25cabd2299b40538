/*
 * Lists the selectable timer states; by default the first one is initial, and an empty list means
 * no timer support.
 */
package com.fenriro.sdk.cameraui.data

import com.fenriro.sdk.core.ui.widget.TitledImageView

interface CameraTimerStateProvider {
    val timerStates: List<TimerEntry>

    fun getInitialState(timerButton: TitledImageView): TimerEntry? = timerStates.firstOrNull()

    val supportsTimer: Boolean get() = timerStates.isNotEmpty()
}
