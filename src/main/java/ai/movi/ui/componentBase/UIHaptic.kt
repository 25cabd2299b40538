/*
 * Maps numeric haptic operations onto view haptic feedback, and has finalize call release. Only
 * the two trigger entries produce feedback, and both soft and hard use KEYBOARD_TAP; prepare
 * entries do nothing.
 */
package ai.movi.ui.componentBase

import android.view.HapticFeedbackConstants
import android.view.View

interface UIHaptic {
	val baseView: View

	fun onMoviHapticCallback(operation: Int) {
        // An operation number with no HapticType entry throws here.
        when (HapticType.Companion.fromOperation(operation)) {
            HapticType.TRIGGER_SOFT_BUMP -> this.baseView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            HapticType.TRIGGER_HARD_BUMP -> this.baseView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            else -> {}
        }
	}

	fun release()

	fun finalize() {
		release()
	}
}
