/*
 * Keeps three fixed registries that map numeric effect ids to an effect class plus a resource
 * identifier string: visual drawables use 101–126, speed effects 201–202 and equalizer effects
 * 301–307. Reverse lookups merge all three maps and search them. The set-based queries test or
 * filter a single registry, or for playback the visual and time ones together.
 */
package com.fenriro.sdk.effects.ve

import com.fenriro.sdk.core.effects.IEffectDrawable
import com.fenriro.sdk.effects.ve.equalizer.BaritoneEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.BaseEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.EchoEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.ElfEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.GiantEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.RobotEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.SquirrelEqualizerEffect
import com.fenriro.sdk.effects.ve.equalizer.VibratoEqualizerEffect
import com.fenriro.sdk.effects.ve.time.speed.BaseSpeedEffectDrawable
import com.fenriro.sdk.effects.ve.time.speed.RapidEffect
import com.fenriro.sdk.effects.ve.time.speed.SlowMotionEffect
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.effects.ve.visual.acid.AcidDrawable
import com.fenriro.sdk.effects.ve.visual.cathode.CathodeDrawable
import com.fenriro.sdk.effects.ve.visual.flash.FlashDrawable
import com.fenriro.sdk.effects.ve.visual.glitch.Glitch2Drawable
import com.fenriro.sdk.effects.ve.visual.glitch.Glitch3Drawable
import com.fenriro.sdk.effects.ve.visual.glitch.GlitchDrawable
import com.fenriro.sdk.effects.ve.visual.heatmap.HeatMapDrawable
import com.fenriro.sdk.effects.ve.visual.kaleidoscope.DSLRKaleidoscopeDrawable
import com.fenriro.sdk.effects.ve.visual.kaleidoscope.KaleidoscopeDrawable
import com.fenriro.sdk.effects.ve.visual.lumiere.LumiereDrawable
import com.fenriro.sdk.effects.ve.visual.pixel.PixelDynamicDrawable
import com.fenriro.sdk.effects.ve.visual.pixel.PixelStaticDrawable
import com.fenriro.sdk.effects.ve.visual.polaroid.PolaroidDrawable
import com.fenriro.sdk.effects.ve.visual.rave.RaveDrawable
import com.fenriro.sdk.effects.ve.visual.soul.SoulDrawable
import com.fenriro.sdk.effects.ve.visual.stars.StarsDrawable
import com.fenriro.sdk.effects.ve.visual.transition.Transition1Drawable
import com.fenriro.sdk.effects.ve.visual.transition.Transition2Drawable
import com.fenriro.sdk.effects.ve.visual.transition.Transition3Drawable
import com.fenriro.sdk.effects.ve.visual.transition.Transition4Drawable
import com.fenriro.sdk.effects.ve.visual.tvfoam.TVFoamDrawable
import com.fenriro.sdk.effects.ve.visual.vhs.DVCamDrawable
import com.fenriro.sdk.effects.ve.visual.vhs.VHS2Drawable
import com.fenriro.sdk.effects.ve.visual.vhs.VHSDrawable
import com.fenriro.sdk.effects.ve.visual.zoom.Zoom2Drawable
import com.fenriro.sdk.effects.ve.visual.zoom.ZoomDrawable

object VideoEditorEffectsHelper {

    /**
     * Keys are distinct across all three registries, so merging them with plus never lets one
     * entry replace another. mapOf keeps insertion order, which fixes the order every lookup and
     * filter below sees.
     */
    private val visualEffects = mapOf<Long, VideoEditorEffect<out BaseVisualEffectDrawable>>(
        101L to VideoEditorEffect(AcidDrawable::class.java, "acid_whip"),
        102L to VideoEditorEffect(CathodeDrawable::class.java, "cathode"),
        103L to VideoEditorEffect(FlashDrawable::class.java, "flash"),
        104L to VideoEditorEffect(GlitchDrawable::class.java, "glitch"),
        105L to VideoEditorEffect(Glitch2Drawable::class.java, "glitch2"),
        106L to VideoEditorEffect(Glitch3Drawable::class.java, "glitch3"),
        107L to VideoEditorEffect(HeatMapDrawable::class.java, "heat_map"),
        108L to VideoEditorEffect(DSLRKaleidoscopeDrawable::class.java, "dslr_kaleidoscope"),
        109L to VideoEditorEffect(KaleidoscopeDrawable::class.java, "kaleidoscope"),
        110L to VideoEditorEffect(LumiereDrawable::class.java, "lumiere"),
        111L to VideoEditorEffect(PixelDynamicDrawable::class.java, "pixel_dynamic"),
        112L to VideoEditorEffect(PixelStaticDrawable::class.java, "pixel_static"),
        113L to VideoEditorEffect(PolaroidDrawable::class.java, "polaroid"),
        114L to VideoEditorEffect(RaveDrawable::class.java, "rave"),
        115L to VideoEditorEffect(SoulDrawable::class.java, "soul"),
        116L to VideoEditorEffect(StarsDrawable::class.java, "stars"),
        117L to VideoEditorEffect(Transition1Drawable::class.java, "transition1"),
        118L to VideoEditorEffect(Transition2Drawable::class.java, "transition2"),
        119L to VideoEditorEffect(Transition3Drawable::class.java, "transition3"),
        120L to VideoEditorEffect(Transition4Drawable::class.java, "transition4"),
        121L to VideoEditorEffect(TVFoamDrawable::class.java, "tv_foam"),
        122L to VideoEditorEffect(DVCamDrawable::class.java, "dv_cam"),
        123L to VideoEditorEffect(VHSDrawable::class.java, "vhs"),
        124L to VideoEditorEffect(VHS2Drawable::class.java, "vhs2"),
        125L to VideoEditorEffect(ZoomDrawable::class.java, "zoom"),
        126L to VideoEditorEffect(Zoom2Drawable::class.java, "zoom2")
    )

    private val timeEffects = mapOf<Long, VideoEditorEffect<out BaseSpeedEffectDrawable>>(
        201L to VideoEditorEffect(RapidEffect::class.java, "rapid"),
        202L to VideoEditorEffect(SlowMotionEffect::class.java, "slow_motion")
    )

    private val equalizerEffects = mapOf<Long, VideoEditorEffect<out BaseEqualizerEffect>>(
        301L to VideoEditorEffect(BaritoneEqualizerEffect::class.java, "baritone"),
        302L to VideoEditorEffect(EchoEqualizerEffect::class.java, "echo"),
        303L to VideoEditorEffect(ElfEqualizerEffect::class.java, "elf"),
        304L to VideoEditorEffect(GiantEqualizerEffect::class.java, "giant"),
        305L to VideoEditorEffect(RobotEqualizerEffect::class.java, "robot"),
        306L to VideoEditorEffect(SquirrelEqualizerEffect::class.java, "squirrel"),
        307L to VideoEditorEffect(VibratoEqualizerEffect::class.java, "vibrato")
    )

    /**
     * Builds a fresh merged map on each call and returns the key of the first entry whose class
     * equals clazz exactly, so a subclass of a registered effect is not found. An unregistered
     * class gives -1, while RapidEffect::class.java gives 201.
     */
    @JvmStatic
    fun getIdByEffectClass(clazz: Class<*>): Long =
        (visualEffects + timeEffects + equalizerEffects).entries.find { it.value.clazz == clazz }?.key ?: -1

    /**
     * Matches on the class's simple name rather than the Class object, so the argument is a bare
     * name such as "AcidDrawable", which yields "acid_whip". A package-qualified name or an
     * unknown one yields null. If two registered classes shared a simple name, the first in
     * visual, time, equalizer order would win.
     */
    @JvmStatic
    fun getResIdByEffectClass(clazz: String): String? =
        (visualEffects + timeEffects + equalizerEffects).values.find { it.clazz.simpleName == clazz }?.resourceIdentifier

    /**
     * Each returns true when at least one id in the set belongs to that registry and false for an
     * empty set. For {202, 999}, hasVisualEffects is false and hasTimeEffects is true.
     */
    fun hasVisualEffects(ids: Set<Long>) = visualEffects.keys.any { id -> id in ids }
    fun hasTimeEffects(ids: Set<Long>) = timeEffects.keys.any { id -> id in ids }

    /**
     * These filters keep only registered ids of that kind and ignore the rest. The result follows
     * registry order, not the order of ids: {126, 101} gives the Acid entry before the Zoom2 one.
     */
    fun getVisualEffectsByIds(ids: Set<Long>) = visualEffects.filter { id -> id.key in ids }.values
    fun getTimeEffectsByIds(ids: Set<Long>) = timeEffects.filter { id -> id.key in ids }.values
    fun getEqualizerEffectsByIds(ids: Set<Long>) = equalizerEffects.filter { id -> id.key in ids }.values

    /**
     * Merges only the visual and time registries, so equalizer ids in the set are dropped. Both
     * drawable base types are widened to IEffectDrawable in the result.
     */
    fun getPlaybackEffects(ids: Set<Long>): Collection<VideoEditorEffect<out IEffectDrawable>> =
        (visualEffects + timeEffects).filter { id -> id.key in ids }.values

    /**
     * As a data class, two entries are equal when both the class and the identifier match, whereas
     * getIdByEffectClass compares only clazz.
     */
    data class VideoEditorEffect<T>(val clazz: Class<T>, val resourceIdentifier: String)
}
