package ai.movi.ui

import ai.movi.ui.componentBase.UIComponent
import android.content.Context

class NetworkIndicator(context: Context) : UIComponent(context) {

    /**
     * Binds MoviUICore once, when this view is constructed.
     */
    override val coreCreateFunc: (Float, Float, Any, Float) -> Long =
        NetworkIndicatorFunction(MoviUICore)
}
