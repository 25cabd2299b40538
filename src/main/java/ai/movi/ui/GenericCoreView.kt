/*
 * An AccentComponent that takes its core creation callback from CreateQualityIconRef over
 * MoviUICore.
 */
package ai.movi.ui

import ai.movi.ui.componentBase.AccentComponent
import android.content.Context

class GenericCoreView (context: Context) : AccentComponent(context) {

    override val coreCreateFunc: Function4<Float, Float, Any, Float, Long> =
        CreateQualityIconRef(MoviUICore)
}
