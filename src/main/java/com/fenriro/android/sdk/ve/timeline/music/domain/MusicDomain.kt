package com.fenriro.android.sdk.ve.timeline.music.domain

import com.fenriro.sdk.core.effects.CheckableEffect

/** Whether an equalizer effect is being prepared (its filter is running). */
enum class EqualizerEffectStatus { Normal, Loading }

/** An equalizer effect of the effects sheet with its state. */
data class EqualizerEffectData(
    val effect: CheckableEffect,
    val effectStatus: EqualizerEffectStatus
) {
    val status: EqualizerEffectStatus get() = effectStatus
}

/** Voice recording started (at [stopPosition]) or stopped (at [stopPosition]), in ms of the timeline. */
data class ApplyingEffectInfo(val applying: Boolean, val stopPosition: Int)
