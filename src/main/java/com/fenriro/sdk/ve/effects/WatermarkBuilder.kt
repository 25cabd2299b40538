/*
 * Contract for producing a watermark drawable placed by a given alignment, or null.
 */
package com.fenriro.sdk.ve.effects

import com.fenriro.sdk.ve.effects.`object`.WatermarkObjectDrawable

interface WatermarkBuilder {
    fun buildWatermarkObject(alignment: WatermarkAlignment): WatermarkObjectDrawable?
}
