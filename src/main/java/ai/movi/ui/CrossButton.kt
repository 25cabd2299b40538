/*
 * A StateButton whose core creation callback is a CrossButtonFunc bound to MoviUICore.
 */
package ai.movi.ui

import ai.movi.ui.componentBase.StateButton
import android.content.Context

class CrossButton(context: Context) : StateButton(context) {

    override val coreCreateFunc: Function4<Float, Float, Any, Float, Long> =
        CrossButtonFunc(MoviUICore)
}
