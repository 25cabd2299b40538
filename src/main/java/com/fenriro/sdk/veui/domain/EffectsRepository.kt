package com.fenriro.sdk.veui.domain

import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.TypedTimedEffect
import com.fenriro.sdk.ve.player.MusicEffect
import java.util.Stack
import java.util.UUID

interface EffectsRepository {
    /**
     * Visual, object and mask effects all come from the visual stack, told apart by drawable type
     * 1, 2 and 4; time effects use the speed stack with type 3.
     */
    var effects: Effects
    var videoVolume: Float
    var musicEffects: List<MusicEffect>

    /**
     * Check whether the video volume was changed
     */
    fun videoVolumeHasChanged(): Boolean

    /**
     * Find the effect with the given uuid and type
     */
    fun findEffect(uuid: UUID, sdkType: Int): TypedTimedEffect<*>?

    /**
     * Fetch visual effects from the effects stack
     * @return visual effects stack
     */
    fun visualEffects(): Stack<TypedTimedEffect<*>> =
        extractEffectsByType(effects.visualStack, 1)

    /**
     * Fetch object effects from the effects stack
     * @return object effects stack
     */
    fun objectEffects(): Stack<TypedTimedEffect<*>> =
        extractEffectsByType(effects.visualStack, 2)

    /**
     * Fetch time effects from the effects stack
     * @return time effects stack
     */
    fun timeEffects(): Stack<TypedTimedEffect<*>> =
        extractEffectsByType(effects.speedStack, 3)

    /**
     * Fetch mask effects from the effects stack
     * @return mask effects stack
     */
    fun maskEffects(): Stack<TypedTimedEffect<*>> =
        extractEffectsByType(effects.visualStack, 4)

    /**
     * Check whether sticker effects are present
     */
    fun containsStickerEffect(): Boolean

    /**
     * Check whether text effects are present
     */
    fun containsTextEffect(): Boolean

    /**
     * Check whether color effects are present
     */
    fun containsColorEffect(): Boolean

    /**
     * Check whether time effects are present
     */
    fun containsTimeEffect(): Boolean

    /**
     * Check whether visual effects are present
     */
    fun containsVisualEffect(): Boolean

    /**
     * Check whether object effects are present
     */
    fun containsObjectEffect(): Boolean

    /**
     * Check whether mask effects are present
     */
    fun containsMaskEffect(): Boolean

    /**
     * Check whether some editor effects are contained in the effects holder. Mask effect is included.
     */
    fun containsEditorEffects(): Boolean {
        // Sticker and text checks are left out, and the chain stops at the first true result.
        return containsColorEffect()
                || containsTimeEffect()
                || containsVisualEffect()
                || containsObjectEffect()
                || containsMaskEffect()
    }

    /**
     * Reset the effects
     */
    fun reset()

    /**
     * Builds a new stack in source order; the source is only read, and an empty or unmatched
     * source yields an empty stack.
     */
    private fun extractEffectsByType(
        source: Stack<out TypedTimedEffect<*>>,
        type: Int
    ): Stack<TypedTimedEffect<*>> {
        val result = Stack<TypedTimedEffect<*>>()
        for (element in source) {
            if (element.drawable.type == type) result.push(element)
        }
        return result
    }
}
