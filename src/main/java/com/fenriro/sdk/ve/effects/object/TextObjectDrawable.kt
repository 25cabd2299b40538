/*
 * Object drawable that draws a given bitmap through a BitmapRenderer sized to the draw size, keyed
 * by the bitmap's string form.
 */
package com.fenriro.sdk.ve.effects.`object`

import android.graphics.Bitmap
import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.RenderParamsProvider
import com.fenriro.sdk.ve.effects.RectParams

import java.util.UUID

class TextObjectDrawable(
    customUuid: UUID,
    private val bitmap: Bitmap,
    params: RenderParamsProvider,
) : BaseObjectDrawable<TextObjectDrawable>(customUuid, params) {
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return BitmapRenderer(
            bitmap,
            drawSize
        )
    }

    override fun getCacheKey(): String {
        return bitmap.toString()
    }

    /**
     * The copy keeps the uuid and the same bitmap instance. Only RectParams parameters are copied,
     * and other providers are shared.
     */
    override fun createCopy(): TextObjectDrawable {
        return TextObjectDrawable(
            customUuid,
            bitmap,
            if (params is RectParams) params.createCopy() else params
        )
    }
}
