package com.fenriro.sdk.effects.ve.equalizer

/**
 * Distorts the audio track to a low frequency
 */
class GiantEqualizerEffect : BaseEqualizerEffect() {

    override val filterGraph: String get() {
        // Eight semitones down: factor ≈0.63 (≈27782 Hz); atempo ≈1.587 undoes the slowdown.
        return "asetrate=44100*2^(-8/12),atempo=1/2^(-8/12)"
    }
}
