package com.fenriro.android.sdk.ve.timeline.`object`.data

import com.fenriro.sdk.veui.domain.effects.ObjectEffect

/** The actions of the object (text, sticker) editor's action bar for an effect type, in their order. */
interface ObjectEditorActionProvider {
    fun provide(effectType: Class<out ObjectEffect>): List<ObjectEffectTimelineEditorAction>
}
