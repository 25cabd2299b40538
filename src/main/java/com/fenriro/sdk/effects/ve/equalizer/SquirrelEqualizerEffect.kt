package com.fenriro.sdk.effects.ve.equalizer

/**
 * Distorts the audio track to a high tone as if a squirrel talks
 */
class SquirrelEqualizerEffect : BaseEqualizerEffect() {

    override val filterGraph: String get() {
        // Three semitones up: factor ≈1.189 (≈52445 Hz); atempo ≈0.841 restores the original
        // duration.
        return "asetrate=44100*2^(3/12),atempo=1/2^(3/12)"
    }
}
