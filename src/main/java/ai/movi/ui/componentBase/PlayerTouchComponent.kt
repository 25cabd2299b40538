/*
 * A touch component that adds its native object to a player's listeners on subscribe and removes
 * it on unsubscribe.
 */
package ai.movi.ui.componentBase

import ai.movi.MoviPlayer
import ai.movi.MoviPlayerListener
import android.content.Context

abstract class PlayerTouchComponent : TouchComponent, MoviPlayerListener {
	constructor(context: Context) : super(context)

	public override fun subscribedTo(player: MoviPlayer) {
		// Reading coreNativeUIObjRef may create the native object first.
		player.addCoreListener(this.coreNativeUIObjRef)
	}

	public override fun unsubscribedFrom(player: MoviPlayer) {
		player.removeCoreListener(this.coreNativeUIObjRef)
	}
}
