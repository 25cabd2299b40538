/*
 * Gives a TouchComponent the same player hookup: subscribing adds coreNativeUIObjRef to the
 * player's core listeners.
 */
package ai.movi.ui.componentBase

import ai.movi.MoviPlayer
import ai.movi.MoviPlayerListener

import android.content.Context
import android.util.AttributeSet

abstract class TouchPlayerComponent(viewContext : Context, viewAttrs : AttributeSet) :  TouchComponent(viewContext, viewAttrs), MoviPlayerListener {
  override fun subscribedTo(player: MoviPlayer) {
    player.addCoreListener(coreNativeUIObjRef)
  }

  /**
   * Removes the reference added in subscribedTo, so a removed player stops receiving it.
   */
  override fun unsubscribedFrom(player: MoviPlayer) {
    player.removeCoreListener(coreNativeUIObjRef)
  }
}
