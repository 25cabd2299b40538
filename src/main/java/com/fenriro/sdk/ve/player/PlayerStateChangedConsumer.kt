/*
 * Receiver of player position (milliseconds) and window index updates.
 */
package com.fenriro.sdk.ve.player

interface PlayerStateChangedConsumer {
    fun handlePlayerPositionChanged(positionMs: Long)
    fun handlePlayerWindowChanged(window: Int)
}
