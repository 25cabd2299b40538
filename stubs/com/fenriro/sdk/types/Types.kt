// Stand-in for the AR effect player engine's image types (the native engine is not available).
package com.fenriro.sdk.types

import android.graphics.Bitmap
import android.util.Size
import com.fenriro.sdk.effect_player.CameraOrientation
import java.nio.ByteBuffer

enum class PixelFormat { RGB, RGBA, BGR, BGRA, ARGB }

data class PixelRect(val x: Int, val y: Int, val w: Int, val h: Int)

/** An image handed to the engine: one plane, three YUV planes, or a bitmap. */
class FullImageData private constructor(
    val size: Size,
    val data: ByteBuffer,
    val orientation: Orientation
) {
    class Orientation(val cameraOrientation: CameraOrientation, val requireMirroring: Boolean, val faceOrientation: Int)

    constructor(plane: ByteBuffer?, size: Size, rowStride: Int, orientation: Orientation) :
        this(size, plane ?: ByteBuffer.allocate(0), orientation)

    constructor(
        size: Size, plane0: ByteBuffer?, plane1: ByteBuffer?, plane2: ByteBuffer?,
        rowStride0: Int, rowStride1: Int, rowStride2: Int,
        pixelStride0: Int, pixelStride1: Int, pixelStride2: Int,
        orientation: Orientation
    ) : this(size, plane0 ?: ByteBuffer.allocate(0), orientation)

    constructor(image: Bitmap?, orientation: Orientation) : this(
        Size(image?.width ?: 0, image?.height ?: 0),
        ByteBuffer.allocateDirect(image?.byteCount ?: 0).also { buffer ->
            image?.copyPixelsToBuffer(buffer)
            buffer.rewind()
        },
        orientation
    )
}
