package com.fenriro.sdk.effects.ve.equalizer

/**
 * Applies echo to the audio track
 */
class EchoEqualizerEffect : BaseEqualizerEffect() {

    override val filterGraph: String get() {
        // aecho: input gain 1.0, output gain 0.7, one 60 ms echo decaying to 0.6.
        return "aecho=1.0:0.7:60:0.6"
    }
}
