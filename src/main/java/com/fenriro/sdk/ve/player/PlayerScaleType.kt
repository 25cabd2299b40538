/*
 * Scale modes that setScaleType forwards to the player handler.
 */
package com.fenriro.sdk.ve.player

enum class PlayerScaleType {
    FIT,
    CENTER
}
