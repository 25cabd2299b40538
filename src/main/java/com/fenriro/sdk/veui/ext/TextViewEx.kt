/*
 * Extension helpers for text widgets. One replaces any rounded background span on an EditText with
 * a new one covering all of its text. One sets the pixel text size only when it changes. One turns
 * a TextView's text alignment or gravity into a Layout.Alignment. One strips every span of a given
 * type from an Editable.
 */
package com.fenriro.sdk.veui.ext

import android.graphics.Color
import android.text.Editable
import android.text.Layout
import android.text.Spannable
import android.text.Spanned
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fenriro.sdk.veui.ui.widget.RoundedBackgroundColorSpan

fun EditText.setTextBackgroundColor(colorRes: Int, padding: Float, radius: Float) {
    val bgColor: Int = ContextCompat.getColor(context, colorRes)
    val bgColorSpan = RoundedBackgroundColorSpan(bgColor, this, padding, radius)

    // Existing rounded spans are removed first so that repeated calls replace the background
    // instead of stacking them.
    val spannable = (text as Spanned).getSpans(
        0, text.length, RoundedBackgroundColorSpan::class.java
    )
    for (span in spannable) {
        text.removeSpan(span)
    }
    // INCLUSIVE_INCLUSIVE lets the span grow over characters typed at either end, so the
    // background keeps covering the whole text after edits.
    text.setSpan(bgColorSpan, 0, this.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE)

    setShadowLayer(padding, 0f, 0f, Color.TRANSPARENT)
}

fun TextView.setTextSizePx(size: Float) {
    // textSize is reported in pixels, so an equal pixel value skips the setter and the relayout it
    // triggers.
    if (this.textSize != size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }
}

fun TextView.getLayoutAlignment(): Layout.Alignment {
    return when (textAlignment) {
        // Only the horizontal part of gravity is matched, so vertical flags such as
        // CENTER_VERTICAL do not change the alignment.
        View.TEXT_ALIGNMENT_GRAVITY -> when (gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) {
            Gravity.START -> Layout.Alignment.ALIGN_NORMAL
            Gravity.END -> Layout.Alignment.ALIGN_OPPOSITE
            Gravity.CENTER_HORIZONTAL -> Layout.Alignment.ALIGN_CENTER
            else -> Layout.Alignment.ALIGN_NORMAL
        }
        View.TEXT_ALIGNMENT_TEXT_START -> Layout.Alignment.ALIGN_NORMAL
        View.TEXT_ALIGNMENT_TEXT_END -> Layout.Alignment.ALIGN_OPPOSITE
        View.TEXT_ALIGNMENT_CENTER -> Layout.Alignment.ALIGN_CENTER
        else -> Layout.Alignment.ALIGN_NORMAL
    }
}

/**
 * The reified type lets callers name the span class as a type argument, for example
 * removeAllSpans<RoundedBackgroundColorSpan>().
 */
inline fun <reified T : Any> Editable.removeAllSpans() {
    this.getSpans(0, this.length, T::class.java).forEach { removeSpan(it) }
}
