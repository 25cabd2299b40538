/*
 * Presents one visual effect to the editor UI as an EditorEffectProvider. Name, icon and color
 * resource ids are resolved once from names built with the effect's resourceIdentifier, using
 * defaults when a lookup returns null. provide() instantiates the effect class reflectively,
 * supplying constructor arguments from the context.
 */
package com.fenriro.sdk.veui.di

import android.content.Context
import android.content.res.AssetManager
import android.net.Uri
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenriro.sdk.core.effects.IEffectDrawable
import com.fenriro.sdk.effects.ve.VideoEditorEffectsHelper
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable
import com.fenriro.sdk.ve.effects.EditorEffectProvider
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ext.getResourceByName

internal class VisualEffectProvider(
    private val context: Context,
    private val effect: VideoEditorEffectsHelper.VideoEditorEffect<out BaseVisualEffectDrawable>
) : EditorEffectProvider<IEffectDrawable> {

    @get:StringRes
    override val nameRes: Int = context.getResourceByName("visual_effect_${effect.resourceIdentifier}", "string")
        ?: R.string.editor_effect_empty_name

    @get:DrawableRes
    override val iconRes: Int = context.getResourceByName("ic_visual_effect_${effect.resourceIdentifier}", "drawable")
        ?: R.drawable.ic_effect

    @get:ColorRes
    override val colorRes: Int = context.getResourceByName("visual_effect_color_${effect.resourceIdentifier}", "color")
        ?: R.color.design_default_color_primary

    override val previewUri: Uri = Uri.EMPTY

    // Only constructors without parameters or with AssetManager parameters are supported.
    override fun provide(): IEffectDrawable {
        // Only the first public constructor is considered. Its parameter types decide what
        // arguments are passed.
        val constructor = effect.clazz.constructors.first()
        return constructor.newInstance(
            *constructor.parameterTypes
                .map {
                    when (it) {
                        // Each AssetManager parameter receives the context's assets. Any other
                        // type throws before the instance is created. A constructor with no
                        // parameters maps to an empty array, so newInstance runs with no
                        // arguments.
                        AssetManager::class.java -> context.assets
                        else -> throw IllegalArgumentException("Not supported constructor!")
                    }
                }
                .toTypedArray()
        ) as IEffectDrawable
    }
}
