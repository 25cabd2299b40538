/*
 * A touch component that registers itself with MoviUICore as the click target once its native
 * object exists. buttonCallback then runs whatever onPress handler is assigned at that moment.
 */
package ai.movi.ui.componentBase

import ai.movi.ui.MoviUICore
import android.content.Context
import android.util.AttributeSet

abstract class StateButton : TouchComponent {
    /**
     * While this is null, a press runs nothing.
     */
    internal var onPress: (() -> kotlin.Unit)? = null
    constructor (context: Context) : super(context)

    constructor (context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun setup() {
        // UIComponent runs this once, right after the native handle is stored, so reading
        // coreNativeUIObjRef here does not create a second object.
        MoviUICore.setClickCallback(this.coreNativeUIObjRef, this)
    }

    companion object {

        // Runs the press handler of the given button, if one is set
        @JvmStatic
        private fun buttonCallback(button: StateButton) {
            button.onPress?.invoke()
        }
    }
}
