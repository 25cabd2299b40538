/*
 * Groups editor effect providers into visual, time and equalizer lists; each defaults to empty, so
 * callers may pass only some.
 */
package com.fenriro.sdk.ve.effects

import com.fenriro.sdk.core.effects.IEffectDrawable
import com.fenriro.sdk.core.effects.IEqualizerEffect

data class EditorEffects(
    val visual: List<EditorEffectProvider<IEffectDrawable>> = emptyList(),
    val time: List<EditorEffectProvider<IEffectDrawable>> = emptyList(),
    val equalizer: List<EditorEffectProvider<IEqualizerEffect>> = emptyList()
)
