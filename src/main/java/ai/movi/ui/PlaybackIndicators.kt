package ai.movi.ui

import ai.movi.ui.componentBase.PlayerListenerComponent
import android.content.Context

class PlaybackIndicators(context: Context) : PlayerListenerComponent(context) {

    /**
     * Binds MoviUICore once, when this view is constructed.
     */
    override val coreCreateFunc: (Float, Float, Any, Float) -> Long =
        PlaybackIndicatorsFunction(MoviUICore)
}
