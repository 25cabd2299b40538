/*
 * Picks a size tier from the text and applies its text size, vertical padding and matching square
 * drawable bounds.
 */
@file:JvmName("InterestViewKt")

package com.fenriro.sdk.veui.ui.widget

import android.widget.EditText

import com.fenriro.sdk.veui.ext.setTextSizePx
import com.fenriro.sdk.veui.ui.interaction.InterestSize

/**
 * Changes editable field text style according to input length.
 * */
internal fun EditText.applySize(text: CharSequence?) {
    val size = InterestSize.findBestSize(text)
    // A null context falls back to zero for both size and padding.
    val textSize = context?.resources?.getDimensionPixelSize(size.textSizeResId) ?: 0
    val padding = context?.resources?.getDimensionPixelOffset(size.paddingResId) ?: 0
    setTextSizePx(textSize.toFloat())
    setPadding(
        paddingLeft,
        padding,
        paddingRight,
        padding
    )
    compoundDrawables.map { drawable -> drawable?.apply { setBounds(0, 0, textSize, textSize) } }
        .let {
            // compoundDrawables holds four entries: left, top, right, bottom. They are set again
            // so the new bounds take effect.
            setCompoundDrawables(it[0], it[1], it[2], it[3])
        }
}
