/*
 * Presents one equalizer effect entry to the editor UI as an EditorEffectProvider. The name and
 * icon are resolved by resource names built from the effect's resourceIdentifier, with generic
 * fallbacks. The color and preview are fixed, and provide() creates a new effect instance by
 * reflection.
 */
package com.fenriro.sdk.veui.di

import android.content.Context
import android.net.Uri
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenriro.sdk.core.effects.IEqualizerEffect
import com.fenriro.sdk.effects.ve.VideoEditorEffectsHelper
import com.fenriro.sdk.effects.ve.equalizer.BaseEqualizerEffect
import com.fenriro.sdk.ve.effects.EditorEffectProvider
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ext.getResourceByName

internal class EqualizerEffectProvider(
    private val context: Context,
    private val effect: VideoEditorEffectsHelper.VideoEditorEffect<out BaseEqualizerEffect>
) : EditorEffectProvider<IEqualizerEffect> {

    /**
     * Resolved once at construction: for example, identifier "bass" looks up string
     * "equalizer_effect_bass". When the lookup returns null, the empty-name string is used
     * instead.
     */
    @get:StringRes
    override val nameRes: Int = context.getResourceByName("equalizer_effect_${effect.resourceIdentifier}", "string")
        ?: R.string.editor_effect_empty_name

    @get:DrawableRes
    override val iconRes: Int = context.getResourceByName("ic_equalizer_effect_${effect.resourceIdentifier}", "drawable")
        ?: R.drawable.ic_effect

    @get:ColorRes
    override val colorRes: Int = R.color.transparent

    override val previewUri: Uri = Uri.EMPTY

    /**
     * Calls the first public constructor with no arguments, so each call returns a new instance.
     * If that constructor takes parameters, newInstance throws.
     */
    override fun provide(): IEqualizerEffect =
        effect.clazz.constructors.first().newInstance() as IEqualizerEffect
}
