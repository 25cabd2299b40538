/*
 * Makes a UIComponent a MoviPlayerListener by adding its coreNativeUIObjRef to a player's core
 * listeners on subscription.
 */
package ai.movi.ui.componentBase

import ai.movi.MoviPlayer
import ai.movi.MoviPlayerListener

import android.content.Context
import android.util.AttributeSet

abstract class PlayerComponent(viewContext : Context, viewAttrs : AttributeSet) :  UIComponent(viewContext, viewAttrs), MoviPlayerListener {
  override fun subscribedTo(player: MoviPlayer) {
    player.addCoreListener(coreNativeUIObjRef)
  }

  /**
   * Removes the same reference that subscribedTo added, undoing the registration.
   */
  override fun unsubscribedFrom(player: MoviPlayer) {
    player.removeCoreListener(coreNativeUIObjRef)
  }
}
