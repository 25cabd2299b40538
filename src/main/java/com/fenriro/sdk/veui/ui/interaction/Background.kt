package com.fenriro.sdk.veui.ui.interaction

import android.os.Parcelable
import androidx.annotation.ColorRes
import kotlinx.parcelize.Parcelize

/**
 * Fill of an interaction action view: a solid color or a gradient between two colors
 */
sealed class Background : Parcelable {
    /**
     * Colors are resource ids and must be resolved against a Context before drawing.
     */
    @Parcelize
    data class Solid(@ColorRes val colorResId: Int) : Background()

    @Parcelize
    data class Gradient(@ColorRes val startColorResId: Int, @ColorRes val endColorResId: Int) : Background()
}
