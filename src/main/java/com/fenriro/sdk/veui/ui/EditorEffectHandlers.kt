package com.fenriro.sdk.veui.ui

import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import com.fenriro.sdk.veui.domain.StickerEffectCreationParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams
import kotlin.reflect.KClass

/** Receives the text editor's results (the editor screen or the creation activity). */
interface OnTextEffectChangeHandler {
    fun onTextEditorEffectChanged(effect: ObjectEffect.TextEffect)
    fun onTextEditorEffectAdded(bitmap: Bitmap, appearanceParams: TextOnVideoAppearanceParams)
    fun onTextEditorEffectRemoved(effect: ObjectEffect.TextEffect)
    fun onTextEditorDone()
}

/** Receives the sticker picked in the sticker browser. */
interface OnStickerEffectChangeHandler {
    fun onStickerEffectAdded(params: StickerEffectCreationParams)
}

/** Opens the object (text, sticker) editor: for a new effect of a type, or for an existing effect. */
interface OnObjectEffectEditorActionHandler {
    fun handleAddObjectEffect(type: KClass<out ObjectEffect>, effect: ObjectEffect?)
    fun handleOpenObjectEffectEditor(fragment: Fragment, tag: String)
}
