/*
 * Seek modes that setSeekStrategy forwards to the player handler.
 */
package com.fenriro.sdk.ve.player

enum class PlayerSeekStrategy {
    FAST,
    ACCURATE
}
