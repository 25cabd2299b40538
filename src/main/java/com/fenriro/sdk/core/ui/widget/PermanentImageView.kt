/*
 * Image view that ignores background-resource, image resource, bitmap and drawable updates while
 * permanentState is true, keeping whatever it already shows.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Ignores image and background changes while [permanentState] is set.
 */
class PermanentImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Checked on each setter call; turning it off does not replay skipped updates, so only the
     * next setter call takes effect.
     */
    var permanentState = false

    override fun setBackgroundResource(resId: Int) {
        if (permanentState) {
            // Skip
        } else {
            super.setBackgroundResource(resId)
        }
    }

    override fun setImageResource(resId: Int) {
        if (permanentState) {
            // Skip
        } else {
            super.setImageResource(resId)
        }
    }

    override fun setImageBitmap(bm: Bitmap?) {
        if (permanentState) {
            // Skip
        } else {
            super.setImageBitmap(bm)
        }
    }

    override fun setImageDrawable(drawable: Drawable?) {
        // Null drawables are ignored too while the state is set, so the image cannot be cleared
        // this way.
        if (permanentState) {
            // Skip
        } else {
            super.setImageDrawable(drawable)
        }
    }
}
