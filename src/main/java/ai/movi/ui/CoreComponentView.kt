package ai.movi.ui

import ai.movi.ui.componentBase.PlayerTouchComponent
import android.content.Context

class CoreComponentView(context: Context) : PlayerTouchComponent(context) {
    /**
     * The bound reference captures MoviUICore when this view is constructed.
     */
    override val coreCreateFunc: (Float, Float, Any, Float) -> Long = MoviUICore::createLiveIndicator
}
