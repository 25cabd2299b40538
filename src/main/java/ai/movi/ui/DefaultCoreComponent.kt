/*
 * A player-listening component whose native object comes from MoviUICore.createPromptManager.
 */
package ai.movi.ui

import ai.movi.ui.componentBase.PlayerListenerComponent
import android.content.Context

class DefaultCoreComponent(context: Context) : PlayerListenerComponent(context) {
	override val coreCreateFunc: Function4<Float, Float, Any, Float, Long> =
		CreatePromptManagerRef(MoviUICore)
}
