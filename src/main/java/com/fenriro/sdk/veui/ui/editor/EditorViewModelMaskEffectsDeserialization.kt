/*
 * Restores saved mask effects once the AR mask data has emitted and saved effects were supplied,
 * in either order; the mask source is only watched while this mediator has an active observer.
 * Each saved entry is converted to a typed effect, registered with the action helper and handed to
 * the player, and then an Event signals completion.
 */
package com.fenriro.sdk.veui.ui.editor

import androidx.lifecycle.MediatorLiveData

import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.ve.effects.TypedTimedEffect
import com.fenriro.sdk.veui.domain.SerializableEffectParams
import com.fenriro.sdk.veui.domain.SerializableTimedEffectParams

import kotlin.Unit

class EditorViewModelMaskEffectsDeserialization(
    private val model: EditorViewModel
) : MediatorLiveData<Event<out Unit>>() {

    /**
     * Never reset, so after the first mask emission every setEffects call restores at once.
     */
    private var isMasksLoaded: Boolean = false
    private var effectsToRestore: List<SerializableEffectParams>? = null

    init {
        addSource(model.arEffectHandler.arMasksData) {
            isMasksLoaded = true
            checkForCompletion()
        }
    }

    fun setEffects(effects: List<SerializableEffectParams>) {
        effectsToRestore = effects
        checkForCompletion()
    }

    private fun checkForCompletion() {
        if (isMasksLoaded && effectsToRestore != null) {
            val masks = effectsToRestore!!.mapNotNull { effect ->
                model.convertToTypedEffect(effect as SerializableTimedEffectParams)
            }
            masks.forEach { typedEffect ->
                model.actionEffectsHelper?.put(typedEffect.drawable, typedEffect.drawable.type)
            }
            model.playerManager.putTypedEffects(masks)
            // The given effects are cleared once restored, so this fires again only after a
            // later setEffects call.
            effectsToRestore = null
            value = Event(Unit)
        }
    }
}
