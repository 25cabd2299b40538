package ai.movi.ui

import ai.movi.ui.componentBase.AccentComponent
import android.content.Context
import kotlin.jvm.functions.Function4

class AudioIconView(context: Context) : AccentComponent(context) {

    /**
     * Native element creation uses the audio icon function bound to the shared core.
     */
    override val coreCreateFunc: Function4<Float, Float, Any, Float, Long> =
        AudioIconFunc(MoviUICore.instance)
}
