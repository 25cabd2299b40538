package com.fenriro.sdk.core.params

import androidx.annotation.ColorInt

/**
 * Config for text inscriptions on the mask
 *
 * @param area Area of the mask where the inscription will be placed
 * @param text The text content of the inscription
 * @param color The color of the inscription text
 */
data class TextOnMaskInfo(
    val area: String,
    val text: String,
    @ColorInt val color: Int
)
