/*
 * Fills effects data with one category's effects: it awaits the deferred time or visual list, or
 * subscribes to AR masks; other ids change nothing.
 */
package com.fenriro.sdk.veui.ui.editor

import androidx.lifecycle.LiveData

import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.veui.ui.EffectsData

internal suspend fun EditorViewModel.loadEffectsOfType(effectTypeId: Int) {
    // Detaches any earlier mask forwarding so mask updates stop overwriting the newly chosen
    // category.
    effectsData.removeSource(arEffectHandler.arMasksData)
    when (effectTypeId) {
        // time effects
        2002 -> {
            effectsData.value = EffectsData(timeEffectsAsync.await(), false)
        }
        // visual effects
        2001 -> {
            effectsData.value = EffectsData(visualEffectsAsync.await(), false)
        }
        // AR masks
        1001 -> {
            val masks: LiveData<List<Effect>> = arEffectHandler.arMasksData
            masks.observeForever(EditorViewModelArMasksObserver(masks, this))
        }
    }
}
