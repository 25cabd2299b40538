package com.fenriro.sdk.effects.ve.equalizer

/**
 * Distorts the audio track to a high frequency
 */
class ElfEqualizerEffect : BaseEqualizerEffect() {

    override val filterGraph: String get() {
        // Pitch up six semitones: 2^(6/12) ≈ 1.414 gives ≈62366 Hz; atempo ≈0.707 keeps length
        // unchanged.
        return "asetrate=44100*2^(6/12),atempo=1/2^(6/12)"
    }
}
