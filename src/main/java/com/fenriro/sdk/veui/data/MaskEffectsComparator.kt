/*
 * Orders editor effect providers by the simple name of their runtime class, so two providers of
 * the same class compare as equal.
 */
package com.fenriro.sdk.veui.data

import com.fenriro.sdk.core.effects.IEffectDrawable
import com.fenriro.sdk.ve.effects.EditorEffectProvider

class MaskEffectsComparator : Comparator<EditorEffectProvider<IEffectDrawable>> {
    override fun compare(
        o1: EditorEffectProvider<IEffectDrawable>,
        o2: EditorEffectProvider<IEffectDrawable>
    ): Int {
        return o1.javaClass.simpleName.compareTo(o2.javaClass.simpleName)
    }
}
