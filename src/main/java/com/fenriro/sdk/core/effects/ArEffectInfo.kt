package com.fenriro.sdk.core.effects

/**
 * What an AR effect needs, read from its folder: background separation, touches, and a fixed recording length
 * (0 when none).
 */
data class ArEffectInfo(
    val path: String = "",
    val usesBgSeparation: Boolean = false,
    val usesTouches: Boolean = false,
    val effectDuration: Long = 0L,
    val skipAnalyzeData: Boolean = false
) {
    /** The recording stops by itself when the effect has a length. */
    val withAutoStop: Boolean
        get() = effectDuration > 0
}
