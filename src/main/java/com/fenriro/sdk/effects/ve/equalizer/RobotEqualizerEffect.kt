package com.fenriro.sdk.effects.ve.equalizer

/**
 * converts speaker voice into a robotic one
 */
class RobotEqualizerEffect : BaseEqualizerEffect() {
    override val filterGraph: String get() {
        // Very short 15 ms echo with high 0.9 decay gives metallic ringing.
        return "aecho=0.8:0.88:15:0.9"
    }
}
