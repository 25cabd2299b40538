/*
 * Gives AccentComponent a creation callback that forwards to MoviUICore's audio-icon factory
 * through AudioIconFunc.
 */
package ai.movi.ui

import ai.movi.ui.componentBase.AccentComponent
import android.content.Context

class AudioIconView(context: Context) : AccentComponent(context) {

    override val coreCreateFunc: Function4<Float, Float, Any, Float, Long> =
        AudioIconFunc(MoviUICore)
}
