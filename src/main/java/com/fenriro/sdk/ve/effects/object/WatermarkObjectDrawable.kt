/*
 * Scales a watermark bitmap to the output video and places it by alignment, both lazily on the
 * first renderer request. That first createEffectRenderer call fixes the scaled bitmap and the
 * placement for the instance's lifetime, so getRenderParamsProvider must not be called before it.
 */
package com.fenriro.sdk.ve.effects.`object`

import android.graphics.Bitmap
import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.IVisualEffectDrawable
import com.fenriro.sdk.core.effects.RenderParamsProvider
import com.fenriro.sdk.ve.effects.WatermarkAlignment
import com.fenriro.sdk.ve.effects.rectParams

import java.util.UUID

import kotlin.math.max
import kotlin.math.roundToInt

class WatermarkObjectDrawable(
    private val initialBitmap: Bitmap,
    private val alignment: WatermarkAlignment,
) :  IVisualEffectDrawable {
    private val uuid: UUID = UUID.randomUUID()

    private lateinit var drawBitmap: Bitmap
    /**
     * Reading this before the first createEffectRenderer call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var params: RenderParamsProvider

    override fun getCacheKey(): String = initialBitmap.toString()

    /**
     * Later calls reuse the first scaled bitmap and placement even if drawSize changes.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        if (!::drawBitmap.isInitialized) {
            val (bitmap, paramProvider) = createWatermark(initialBitmap, alignment, drawSize)
            drawBitmap = bitmap
            // The source bitmap is recycled after scaling unless scaling returned it as is, so
            // createWatermark cannot run again.
            if (bitmap !== initialBitmap) initialBitmap.recycle()
            params = paramProvider
        }
        return BitmapRenderer(drawBitmap, drawSize)
    }

    override fun getUuid(): UUID {
        return uuid
    }

    override fun getType(): Int {
        return 5
    }

    override fun getRenderParamsProvider(): RenderParamsProvider = params

    /**
     * recalculation of watermark positions relative to the size of the resulting video
     */
    private fun createWatermark(
        bitmap: Bitmap,
        watermarkAlignment: WatermarkAlignment,
        videoSize: Size
    ): Pair<Bitmap, RenderParamsProvider> {
        val amountOfMaxSizeTaken: Float
        val bitmapMaxSize: Int
        // Ties go to the width branch, so a square bitmap is scaled against the video width.
        if (max(
                bitmap.width,
                bitmap.height
            ) == bitmap.width
        ) {
            amountOfMaxSizeTaken = videoSize.width * MAX_SIDE_RATIO
            bitmapMaxSize = bitmap.width
        } else {
            amountOfMaxSizeTaken = videoSize.height * MAX_SIDE_RATIO
            bitmapMaxSize = bitmap.height
        }

        // A 400x200 bitmap on a 1080x1920 video takes the width branch: 1080 * 0.25 = 270, so the
        // scale is 0.675 and the scaled size is 270x135.
        val scale = amountOfMaxSizeTaken / bitmapMaxSize

        // Passing true turns on bilinear filtering while resizing.
        val bm = Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * scale).roundToInt(),
            (bitmap.height * scale).roundToInt(),
            true
        )

        // Placement uses the scaled size, so the rectangle matches the pixels the renderer will
        // draw.
        return bm to watermarkAlignment.rectParams(videoSize, Size(bm.width, bm.height))
    }

    companion object {
        /**
         * the longer side of the watermark image is scaled to 25% of the matching side of the video
         */
        private const val MAX_SIDE_RATIO = 0.25f
    }
}
