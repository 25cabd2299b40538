/*
 * Player UI view whose native object is built through TimelineCreateFunction over MoviUICore. Its
 * accent color, live flag and remaining-time flag are forwarded to that native object.
 */
package ai.movi.ui

import ai.movi.ui.componentBase.PlayerTouchComponent
import android.content.Context

/**
 * A custom UI view class for rendering the player UI.
 */
class PlayerUIView internal constructor(context: Context) : PlayerTouchComponent(context) {
    override val coreCreateFunc: (Float, Float, Any, Float) -> Long =
        TimelineCreateFunction(MoviUICore)
    internal var accentColor: Int
        get() = MoviUICore.getAccentColor(coreNativeUIObjRef)
        set(value) = MoviUICore.setAccentColor(coreNativeUIObjRef, value)
    private var liveContent: Boolean = false

    internal fun setLiveContent(value: Boolean) {
        // The cached flag skips the native call when the value is unchanged.
        if (liveContent != value) {
            liveContent = value
            MoviUICore.setLiveContent(coreNativeUIObjRef, value)
        }
    }

    internal fun setRemainingTimeHidden(hidden: Boolean) {
        MoviUICore.setRemainingTimeHidden(coreNativeUIObjRef, hidden)
    }
}
