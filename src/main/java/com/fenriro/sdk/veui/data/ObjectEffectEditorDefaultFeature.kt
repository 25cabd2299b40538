/*
 * Default object effect editor hook: it never asks to pause playback, ignores existing sticker
 * effects, and forwards every other request to the hosting activity when that activity implements
 * OnObjectEffectEditorActionHandler.
 */
package com.fenriro.sdk.veui.data

import androidx.fragment.app.Fragment
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.OnObjectEffectEditorActionHandler
import java.lang.ref.WeakReference
import kotlin.reflect.KClass

class ObjectEffectEditorDefaultFeature : ObjectEffectEditorFeatureProvider {

    override val requirePauseOnObjectEffectEditing: Boolean = false

    override fun handleAction(
        from: WeakReference<Fragment>,
        effectType: KClass<out ObjectEffect>,
        effect: ObjectEffect?,
        videoRanges: VideoRangeList
    ) {
        // A cleared fragment reference skips the call, while a detached fragment makes
        // requireActivity throw.
        if (effect != null && effect is ObjectEffect.StickerEffect) {
            // Existing sticker effects are not handled here
        } else {
            (from.get()?.requireActivity() as? OnObjectEffectEditorActionHandler)
                ?.handleAddObjectEffect(effectType, effect)
        }
    }
}
