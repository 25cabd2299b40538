/*
 * Outgoing side of player state updates, implemented by PlayerStateChangedHandler.
 */
package com.fenriro.sdk.ve.player

interface PlayerStateChangedSender {
    fun sendPositionChanged(position: Long)
    fun sendWindowChanged(window: Int)
}
