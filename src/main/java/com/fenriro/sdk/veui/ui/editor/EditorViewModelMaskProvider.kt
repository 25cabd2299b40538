/*
 * Supplies a new mask drawable for one effect, built from that effect's URI on every provide call.
 */
package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.EffectProvider
import com.fenriro.sdk.effects.ve.visual.mask.MaskDrawable

class EditorViewModelMaskProvider(
    private val effect: Effect
) : EffectProvider<MaskDrawable> {
    override fun provide(): MaskDrawable = MaskDrawable(effect.effectUri)
}
