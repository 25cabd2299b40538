package com.fenriro.sdk.core.effects

/**
 * Equalizer settings are carried only by the filterGraph string.
 */
interface IEqualizerEffect {

    /**
     * Audio equalizer filter graph
     */
    val filterGraph: String
}
