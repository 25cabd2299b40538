/*
 * Lets a host decide how a timer button press is handled, given the current timer state.
 */
package com.fenriro.sdk.cameraui.data

import android.os.Bundle
import com.fenriro.sdk.core.ui.widget.TitledImageView

interface CameraTimerActionProvider {
    fun handleAction(handler: OnTimerButtonActionHandler, currentState: TimerEntry?, timerButton: TitledImageView)

    val arguments: Bundle? get() = null
}
