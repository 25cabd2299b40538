package ai.movi.ui

import ai.movi.ui.componentBase.StateButton
import android.content.Context

class PlayButton(context: Context) : StateButton(context) {

    /**
     * Binds MoviUICore once, when this button is constructed.
     */
    override val coreCreateFunc: (Float, Float, Any, Float) -> Long =
        PlayButtonFunction(MoviUICore)
}
