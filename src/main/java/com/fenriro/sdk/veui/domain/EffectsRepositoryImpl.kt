/*
 * Holds the editor's current effects, music effects and video volume, and answers queries about
 * them. Assigning effects runs a setter that compares the UUIDs of finished speed effects with
 * those from the previous assignment and, when they differ, rebuilds the music effects against the
 * new speed stack. The contains checks and findEffect read whatever Effects was last assigned.
 */
package com.fenriro.sdk.veui.domain

import com.fenriro.sdk.core.effects.IEffectDrawable
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.effects.TypedTimedEffect
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.effects.`object`.GifObjectDrawable
import com.fenriro.sdk.ve.effects.`object`.TextObjectDrawable
import com.fenriro.sdk.ve.player.MusicEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.recalculateEffect
import com.fenriro.sdk.veui.domain.effects.recalculateEffect
import com.fenriro.sdk.veui.ext.findEffectByUuid
import java.util.Stack
import java.util.UUID

class EffectsRepositoryImpl : EffectsRepository {

    override var effects = Effects()
        set(value) {
            // Keeps only speed effects whose isNotFinished() is false, so adding or editing an
            // unfinished one leaves music untouched.
            val newSpeedEffectUuids = value.speedStack
                .filterNot { it.isNotFinished() }
                .map { it.provideUuid() }
                .toSet()

            val isSpeedEffectUuidsEquals = newSpeedEffectUuids == currentSpeedEffectUuids

            currentSpeedEffectUuids = newSpeedEffectUuids

            // Must be stored before recalculating, because the recalculation reads speedStack
            // through the effects getter, which then returns the new value.
            field = value

            // Music effects are recalculated only when the set of finished speed effects changes
            if (!isSpeedEffectUuidsEquals) {
                // Passes every speed effect of the new stack, finished or not, even though only
                // finished ones decide whether this runs.
                musicEffects = recalculateMusicEffects(musicEffects, effects.speedStack.toList())
            }
        }

    private var currentSpeedEffectUuids = emptySet<UUID>()

    override var musicEffects: List<MusicEffect> = emptyList()
    override var videoVolume = 1.0f

    /**
     * Only EditorMusicEffect entries survive: any other MusicEffect in the list is dropped, and
     * each kept one is replaced by its recalculateEffect result.
     */
    private fun recalculateMusicEffects(
        musicEffects: List<MusicEffect>,
        speedEffects: List<SpeedTimedEffect>
    ): List<EditorMusicEffect> {
        return musicEffects.filterIsInstance<EditorMusicEffect>().map { effect ->
            effect.recalculateEffect(speedEffects)
        }
    }

    override fun reset() {
        videoVolume = 1.0f
        // This assignment may rebuild music effects through the setter, but the list is cleared
        // right after, so that result is discarded.
        effects = Effects()
        musicEffects = emptyList()
    }

    override fun videoVolumeHasChanged(): Boolean {
        // Exact float comparison, so any value other than 1.0f, however close, counts as changed.
        return videoVolume != 1.0f
    }

    override fun containsVisualEffect(): Boolean = effects
        .visualStack
        .toList()
        .any {
            it.drawable.type == 1
        }

    override fun containsMaskEffect(): Boolean = effects
        .visualStack
        .toList()
        .any {
            it.drawable.type == 4
        }

    override fun containsColorEffect(): Boolean = effects
        .visualStack
        .toList()
        .any {
            it.drawable.type == 0
        }

    override fun containsTimeEffect(): Boolean = effects
        .speedStack
        .toList()
        .isNotEmpty()

    override fun containsObjectEffect(): Boolean = effects
        .visualStack
        .toList()
        .any {
            it.drawable.type == 2
        }

    override fun containsTextEffect(): Boolean = effects
        .visualStack
        .toList()
        .any {
            it.drawable is TextObjectDrawable
        }

    override fun containsStickerEffect(): Boolean = effects
        .visualStack
        .toList()
        .any {
            it.drawable is GifObjectDrawable
        }

    override fun findEffect(
        uuid: UUID,
        type: Int
    ): TypedTimedEffect<out IEffectDrawable>? {
        // Types 0, 1 and 4 live in the visual stack, type 3 in the speed stack
        when (type) {
            0,
            1,
            4 -> {
                return effects.visualStack.findEffectByUuid(uuid)
            }
            3 -> {
                return effects.speedStack.findEffectByUuid(uuid)
            }
        }

        // Any other type code returns null without searching either stack.
        return null
    }
}
