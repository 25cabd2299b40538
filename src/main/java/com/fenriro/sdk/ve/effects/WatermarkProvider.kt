package com.fenriro.sdk.ve.effects

import android.graphics.Bitmap

/**
 * Interface supplies a watermark bitmap
 */
interface WatermarkProvider {
    /**
     * May return null, so callers must handle a missing bitmap.
     */
    fun getWatermarkBitmap(): Bitmap?
}
