package com.fenriro.sdk.effects.ve.equalizer

/**
 * Applies vibrato to the audio track
 */
class VibratoEqualizerEffect : BaseEqualizerEffect() {

    override val filterGraph: String get() {
        // FFmpeg vibrato modulating pitch at 12 Hz, default depth.
        return "vibrato=f=12"
    }
}
