package com.fenriro.sdk.effects.ve.equalizer

/**
 * Distorts the audio track to a low frequency
 */
class BaritoneEqualizerEffect : BaseEqualizerEffect() {

    override val filterGraph: String get() {
        // FFmpeg filters: rate scale 2^(-1.5/12) ≈ 0.917 (≈40440 Hz) lowers pitch; atempo ≈1.09
        // restores duration.
        return "asetrate=44100*2^(-1.5/12),atempo=1/2^(-1.5/12)"
    }
}
