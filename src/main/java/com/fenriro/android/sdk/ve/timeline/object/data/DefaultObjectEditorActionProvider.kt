/*
 * Decides which timeline actions are offered for an object effect type. Text and sticker add
 * actions, and Edit, are each gated on the effect type unless showObjectEffectsTogether is set,
 * and each add action also needs its own enabling condition; Delete is appended last in every
 * case.
 */
package com.fenriro.android.sdk.ve.timeline.`object`.data

import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.stickers.StickerKeyProvider
import com.fenriro.sdk.veui.domain.effects.ObjectEffect

internal class DefaultObjectEditorActionProvider(
    private val editorConfig: EditorConfig,
    private val objectEditorConfig: ObjectEditorConfig,
    private val stickerKeyProvider: StickerKeyProvider,
) : ObjectEditorActionProvider {
    /**
     * For a StickerEffect with a non-empty sticker key and types shown separately, the result is
     * AddSticker then Delete.
     */
    override fun provide(effectType: Class<out ObjectEffect>): List<ObjectEffectTimelineEditorAction> {
        val actions = arrayListOf<ObjectEffectTimelineEditorAction>()
        if (effectType == ObjectEffect.TextEffect::class.java || objectEditorConfig.showObjectEffectsTogether) {
            if (editorConfig.supportsTextOnVideo) {
                actions += ObjectEffectTimelineEditorAction.AddText()
            }
        }
        if (effectType == ObjectEffect.StickerEffect::class.java || objectEditorConfig.showObjectEffectsTogether) {
            // Stickers can only be added when a sticker key is configured
            if (stickerKeyProvider.stickerKey.isNotEmpty()) {
                actions += ObjectEffectTimelineEditorAction.AddSticker()
            }
        }
        // Edit shares the text-type gate, so stickers get Edit only when types are shown together.
        if (effectType == ObjectEffect.TextEffect::class.java || objectEditorConfig.showObjectEffectsTogether) {
            actions += ObjectEffectTimelineEditorAction.Edit()
        }
        actions += ObjectEffectTimelineEditorAction.Delete()
        return actions
    }
}
