package com.fenriro.sdk.ve.data.aspect

import com.fenriro.sdk.core.AspectRatio

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * An interface [AspectSettings] describes any certain aspect provided
 * to VE.SDK by [AspectsProvider] implementation that
 * enhances requirement for [androidx.annotation.StringRes], [androidx.annotation.DrawableRes]
 * and aspect value in double notation (e.g. 16:9 == 16.0/9.0 == 1.77)
 *
 */
interface AspectSettings {

    /**
     * A string resource [android.content.res.Resources.getString] that provides
     * User Interface text to end user, when API-driven visual appearance will be
     * finished by VE.SDK
     */
    @get:StringRes
    val textRes: Int

    /**
     * An [android.graphics.drawable.Drawable] resource [android.content.res.Resources.getDrawable]
     * that provides User Interface icon to end user, when API-driven
     * visual appearance will be finished by VE.SDK
     */
    @get:DrawableRes
    val iconRes: Int

    /**
     * The Width/Height proportions of source media
     */
    val aspectRatio: AspectRatio
}
