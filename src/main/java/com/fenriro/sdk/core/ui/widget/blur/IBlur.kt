package com.fenriro.sdk.core.ui.widget.blur

import android.graphics.Bitmap

/**
 * Blurs bitmaps of the size and config given to [prepare].
 */
interface IBlur {
    fun prepare(buffer: Bitmap, radius: Float)

    fun blur(input: Bitmap, output: Bitmap)

    fun release()
}
