/*
 * Turns the bitmap from its watermark provider into an aligned watermark drawable, or returns null
 * when the provider supplies no bitmap.
 */
package com.fenriro.sdk.ve.effects

import com.fenriro.sdk.ve.effects.`object`.WatermarkObjectDrawable

class BitmapWatermarkBuilder(private val watermarkProvider: WatermarkProvider) : WatermarkBuilder {

    override fun buildWatermarkObject(alignment: WatermarkAlignment): WatermarkObjectDrawable? =
        watermarkProvider.getWatermarkBitmap()?.let {
            WatermarkObjectDrawable(it, alignment)
        }
}
