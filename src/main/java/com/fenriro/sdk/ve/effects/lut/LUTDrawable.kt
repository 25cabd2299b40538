/*
 * Loads a color lookup image from a file path and serves it as a visual effect whose renderers
 * apply that lookup. create decodes the file. The constructor packs the pixels into a buffer once
 * and rejects sizes that LutUtils cannot map to a cube side. Every renderer reuses that buffer.
 */
package com.fenriro.sdk.ve.effects.lut

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Size

import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.IVisualEffectDrawable
import com.fenriro.sdk.core.effects.RenderParamsProvider
import com.fenriro.sdk.core.lut.LutUtils

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.nio.ByteBuffer
import java.util.UUID

internal class LUTDrawable private constructor(
    private val pathKey: String,
    private val videoSize: Size,
    bitmap: Bitmap
) :  IVisualEffectDrawable {

    private val mUUID = UUID.randomUUID()
    private val buffer: ByteBuffer = LutUtils.packBitmapTo3ChBuffer(bitmap)
    private val lutImageWidth: Int
    private val lutImageHeight: Int
    private val lutSide: Int

    companion object {
        @JvmStatic
        @Throws(FileNotFoundException::class)
        fun create(pathKey: String, videoSize: Size): LUTDrawable {
            // use closes the stream after decoding. A path that cannot be opened throws
            // FileNotFoundException before any decoding happens.
            val bm = FileInputStream(pathKey).use { BitmapFactory.decodeStream(it) }
            return LUTDrawable(pathKey, videoSize, bm)
        }
    }

    init {
        lutImageWidth = bitmap.width
        lutImageHeight = bitmap.height
        val side = LutUtils.getLutSide(lutImageWidth, lutImageHeight)
        // A zero side means LutUtils rejected the image dimensions, so construction fails here.
        if (side == 0) throw RuntimeException(" Wrong LUT Side ")
        lutSide = side;
    }

    override fun getCacheKey(): String = pathKey

    /**
     * drawSize is ignored here, and the renderer uses the video size that was given to create.
     */
    override fun createEffectRenderer(drawSize: Size): EffectRenderer {
        return LUTRenderer(buffer, lutImageWidth, lutImageHeight, lutSide, videoSize);
    }

    override fun getUuid(): UUID {
        return mUUID
    }

    override fun getRenderParamsProvider(): RenderParamsProvider {
        return RenderParamsProvider { null }
    }

    override fun getType(): Int {
        return 0
    }
}
