package com.fenriro.sdk.core.ui

/**
 * Playback and recording speeds.
 */
enum class Speed(val value: Float) {
    X05(0.5f),
    X1(1f),
    X2(2f),
    X3(3f);

    companion object {
        /** The speed of that value; normal speed for any other value. */
        fun fromSpeed(value: Float): Speed = values().firstOrNull { it.value == value } ?: X1
    }
}
