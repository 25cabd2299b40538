/*
 * Steps the camera timer to its next state on each button press, shows a top toast with the new
 * duration or an off message, then passes the state to the handler.
 */
package com.fenriro.sdk.cameraui.domain

import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.data.CameraTimerActionProvider
import com.fenriro.sdk.cameraui.data.CameraTimerStateProvider
import com.fenriro.sdk.cameraui.data.OnTimerButtonActionHandler
import com.fenriro.sdk.cameraui.data.TimerEntry
import com.fenriro.sdk.cameraui.data.isEnabled
import com.fenriro.sdk.core.ui.ext.showTopToast
import com.fenriro.sdk.core.ui.widget.TitledImageView
import java.util.concurrent.TimeUnit

/**
 * Class implements timer button behavior:
 * 1. Rotate timer states each timer button click.
 * 2. Show top toast with current state message.
 */
class DefaultTimerActionProvider(
    private val timerStateProvider: CameraTimerStateProvider,
) : CameraTimerActionProvider {

    override fun handleAction(handler: OnTimerButtonActionHandler, currentState: TimerEntry?, timerButton: TitledImageView) {
        val allStates = timerStateProvider.timerStates
        // Wraps with modulo: with three states, index 2 goes to 0. A null or unknown current state
        // gives indexOf -1, so the first state is picked. An empty list divides by zero and
        // throws.
        val newState = allStates[(allStates.indexOf(currentState) + 1) % allStates.size]

        timerButton.context.run {
            val notificationMessage = if (newState.isEnabled()) {
                // Truncates toward zero, so 2500 ms is shown as 2 seconds.
                val timerDurationSec = TimeUnit.MILLISECONDS.toSeconds(newState.durationMs)
                getString(R.string.notification_timer_on, timerDurationSec)
            } else {
                getString(R.string.notification_timer_off)
            }

            showTopToast(notificationMessage)
        }

        handler.handleNewState(newState)
    }
}
