/*
 * Presents one speed-based time effect to the editor UI as an EditorEffectProvider. Name, icon and
 * color resources are found by names built from the effect's resourceIdentifier, and each falls
 * back to a default when the lookup fails. The preview Uri is always empty, and provide() makes a
 * new effect by reflection.
 */
package com.fenriro.sdk.veui.di

import android.content.Context
import android.net.Uri
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenriro.sdk.core.effects.IEffectDrawable
import com.fenriro.sdk.effects.ve.VideoEditorEffectsHelper
import com.fenriro.sdk.effects.ve.time.speed.BaseSpeedEffectDrawable
import com.fenriro.sdk.ve.effects.EditorEffectProvider
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ext.getResourceByName

internal class TimeEffectProvider(
    private val context: Context,
    private val effect: VideoEditorEffectsHelper.VideoEditorEffect<out BaseSpeedEffectDrawable>
) : EditorEffectProvider<IEffectDrawable> {

    /**
     * All three ids are computed once, in the constructor. For example, identifier "slow" looks up
     * string "time_effect_slow", drawable "ic_time_effect_slow" and color
     * "time_effect_color_slow". Any lookup that returns null is replaced by the fallback after the
     * elvis operator.
     */
    @get:StringRes
    override val nameRes: Int = context.getResourceByName("time_effect_${effect.resourceIdentifier}", "string")
        ?: R.string.editor_effect_empty_name

    @get:DrawableRes
    override val iconRes: Int = context.getResourceByName("ic_time_effect_${effect.resourceIdentifier}", "drawable")
        ?: R.drawable.ic_effect

    @get:ColorRes
    override val colorRes: Int = context.getResourceByName("time_effect_color_${effect.resourceIdentifier}", "color")
        ?: R.color.design_default_color_primary

    override val previewUri: Uri = Uri.EMPTY

    /**
     * The speed effects are made with their parameterless constructor (their default speed).
     */
    override fun provide(): IEffectDrawable = effect.clazz.getConstructor().newInstance() as IEffectDrawable

}
