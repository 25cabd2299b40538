package com.fenriro.sdk.core.data

/**
 * Puts the user's text on the active AR mask.
 */
interface TextOnMaskHandler {
    fun applyText(text: String, textColor: Int)
}
