/*
 * Turns the editor's live object, music and timed effects into plain serializable parameter
 * records for a saved session. The three functions are independent: each takes a live effect
 * collection and returns a new list of param objects copied field by field from the source. Only
 * the object-effect path has a side effect, because it writes each text bitmap through
 * EditorSessionHelper and stores the returned URI instead of the bitmap. Effect kinds that the
 * code does not handle are dropped from the output rather than causing an error.
 */
package com.fenriro.sdk.veui.data

import com.fenriro.sdk.core.effects.IVisualMaskEffectDrawable
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.player.MusicEffect
import com.fenriro.sdk.veui.domain.SerializableMusicEffectParams
import com.fenriro.sdk.veui.domain.SerializableObjectEffectParams
import com.fenriro.sdk.veui.domain.SerializableTimedEffectParams
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect

object SessionJsonSerializerHelper {
    /**
     * Converts text and sticker effects into serializable params.
     * Text effects whose bitmap could not be saved are skipped.
     */
    fun prepareObjectEffectsForSerialization(sourceEffects: Iterable<ObjectEffect>, sessionHelper: EditorSessionHelper): List<SerializableObjectEffectParams> =
        sourceEffects.mapNotNull { effect ->
            when (effect) {
                is ObjectEffect.TextEffect -> {
                    // The bitmap is saved under the effect's uuid before any params are built. A
                    // null result ends the let chain, so the when branch yields null and
                    // mapNotNull removes that effect.
                    sessionHelper.saveTextBitmap(effect.uuid, effect.bitmap, false)
                        ?.let { bitmapUri ->
                            with(effect) {
                                // Inside with(effect), the bare names read the effect's own
                                // fields. bitmapUri is the let parameter, so the stored value is
                                // the saved location and not the in-memory bitmap.
                                SerializableObjectEffectParams.Text(
                                    uuid = uuid,
                                    coordinatesParams = coordinatesParams,
                                    startOnTimelineMs = startOnTimelineMs,
                                    effectDurationMs = effectDurationMs,
                                    timelineIndex = timelineIndex,
                                    creationTimestampMs = creationTimestampMs,
                                    bitmapUri = bitmapUri,
                                    appearanceParams = appearanceParams,
                                )
                            }
                        }
                }
                is ObjectEffect.StickerEffect -> {
                    // Stickers need no prior save step. Their source uri and hi-res URL are copied
                    // as they are, so every sticker effect always produces an entry.
                    with(effect) {
                        SerializableObjectEffectParams.Sticker(
                            uuid = uuid,
                            coordinatesParams = coordinatesParams,
                            startOnTimelineMs = startOnTimelineMs,
                            effectDurationMs = effectDurationMs,
                            timelineIndex = timelineIndex,
                            creationTimestampMs = creationTimestampMs,
                            uri = uri,
                            title = title,
                            isHiRes = isHiRes,
                            hiResUrl = hiResUrl
                        )
                    }
                }
                // Interactions are not kept in drafts.
                is ObjectEffect.InteractionEffect -> null
            }
        }

    /**
     * filterIsInstance keeps only EditorMusicEffect instances, and any other MusicEffect
     * implementation is silently left out. For example, a list of two EditorMusicEffect items and
     * one other MusicEffect yields two params.
     */
    fun prepareMusicEffectsForSerialization(sourceEffects: Iterable<MusicEffect>): List<SerializableMusicEffectParams> =
        sourceEffects
            .filterIsInstance<EditorMusicEffect>()
            .map { effect ->
                with(effect) {
                    // The equalizer is stored only as its filterGraph. When an effect has no
                    // equalizer, equalizerEffectFilter is null.
                    SerializableMusicEffectParams(
                        uuid = uuid,
                        sourceUri = sourceUri,
                        playUri = playUri,
                        startOnSourceMs = startOnSourceMs,
                        effectDurationMs = effectDurationMs,
                        startOnTimelineMs = startOnTimelineMs,
                        volume = volume,
                        timelineIndex = timelineIndex,
                        sourceTitle = sourceTitle,
                        sourceDurationMs = sourceDurationMs,
                        equalizerEffectFilter = equalizerEffect?.filterGraph,
                        type = type,
                        normalSpeedEffectDurationMs = normalSpeedEffectDurationMs,
                        initialUri = initialUri,
                    )
                }
            }

    /**
     * Serializes only the state of visual effects (except drawable types 0 and 2) and speed effects:
     * drawable class name, timing, type and mask uri. Other effect data params are not stored.
     */
    fun prepareTimedEffectsForSerialization(effects: Effects): List<SerializableTimedEffectParams> {
        // The visual stack is copied to a list and filtered first, and the speed stack is then
        // appended without filtering. The output order is therefore the kept visual effects
        // followed by all speed effects. For example, visual types [1, 2, 3] plus one speed effect
        // give three entries: type 1, type 3, then the speed effect.
        return effects.visualStack.toList()
            .filter { effect ->
                effect as VisualTimedEffect
                effect.drawable.type != 2 && effect.drawable.type != 0
            }
            .plus(effects.speedStack)
            .map { effect ->
                val drawable = effect.drawable
                // The simple name of the drawable's runtime class is recorded, without its
                // package. A subclass therefore records its own name rather than the declared
                // type's name.
                val effectClass = drawable::class.java.simpleName
                val start = effect.startTotal
                // Duration is derived from the total positions, so start 1000 and end 3500 store
                // duration 2500. Both values are converted with toLong when the params are built.
                val duration = effect.endTotal - effect.startTotal
                val type = drawable.type
                // Only mask drawables contribute a uri, and it is taken as the string form of
                // effectUri. Every other drawable stores an empty string here.
                val effectUri = if (drawable is IVisualMaskEffectDrawable) {
                    "${drawable.effectUri}"
                } else {
                    ""
                }
                SerializableTimedEffectParams(
                    effectClass = effectClass,
                    start = start.toLong(),
                    duration = duration.toLong(),
                    type = type,
                    effectUri = effectUri,
                )
            }
    }
}
