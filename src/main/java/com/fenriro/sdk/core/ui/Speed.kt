package com.fenriro.sdk.core.ui

/**
 * Playback and recording speeds.
 */
enum class Speed(val value: Float) {
    X05(0.5f),
    X1(1f),
    X2(2f),
    X3(3f),
    X033(1f / 3f);

    /** The reverse speed: what plays along at this speed comes out at normal speed (X2 gives X05). */
    val opposite: Speed
        get() = when (this) {
            X05 -> X2
            X1 -> X1
            X2 -> X05
            X3 -> X033
            X033 -> X3
        }

    companion object {
        /** The speed of that value; normal speed for any other value. */
        fun fromSpeed(value: Float): Speed = values().firstOrNull { it.value == value } ?: X1
    }
}
