/*
 * Holds one frame's pixels and orientation, built only through the three public constructors, each
 * of which fixes the Type. Because the primary constructor is private, the planes, strides and
 * pixel format always match the type. Camera frames carry three planes and the caller's format.
 * Played-video frames put RGBA in plane0 with pixel stride 4 and zero strides for the unused
 * planes. Photos keep the Bitmap with no planes and take the row stride from rowBytes. Buffers are
 * cast to ByteBuffer, so a Buffer of another kind fails at construction.
 */
package com.fenriro.sdk.core.params

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.PixelFormat
import java.nio.Buffer
import java.nio.ByteBuffer

/**
 * A frame handed to the effect player: a camera frame (three YUV planes or one plane), a high-resolution photo,
 * or an RGBA frame of a played video.
 */
class FullImageDataParams private constructor(
    val type: Type,
    val width: Int,
    val height: Int,
    val plane0: ByteBuffer?,
    val plane1: ByteBuffer?,
    val plane2: ByteBuffer?,
    val rowStride0: Int,
    val rowStride1: Int,
    val rowStride2: Int,
    val pixelStride0: Int,
    val pixelStride1: Int,
    val pixelStride2: Int,
    val cameraOrientation: CameraOrientation,
    val isRequireMirroring: Boolean,
    val faceOrientation: Int,
    val pixelFormat: Int,
    val image: Bitmap?
) {

    /**
     * Tells which fields are set: PUSH_FRAME has three planes, PLAY_VIDEO only plane0, and
     * HQ_PHOTO only image.
     */
    enum class Type { PUSH_FRAME, HQ_PHOTO, PLAY_VIDEO }

    /** A camera frame of three planes. */
    constructor(
        width: Int, height: Int,
        plane0: Buffer, plane1: Buffer, plane2: Buffer,
        rowStride0: Int, rowStride1: Int, rowStride2: Int,
        pixelStride0: Int, pixelStride1: Int, pixelStride2: Int,
        cameraOrientation: CameraOrientation, isRequireMirroring: Boolean, faceOrientation: Int,
        pixelFormat: Int
    ) : this(
        Type.PUSH_FRAME, width, height, plane0 as ByteBuffer, plane1 as ByteBuffer, plane2 as ByteBuffer,
        rowStride0, rowStride1, rowStride2, pixelStride0, pixelStride1, pixelStride2,
        cameraOrientation, isRequireMirroring, faceOrientation, pixelFormat, null
    )

    /** An RGBA frame of a played video. */
    constructor(
        rgba: Buffer, width: Int, height: Int, rowStride: Int,
        cameraOrientation: CameraOrientation, isRequireMirroring: Boolean, faceOrientation: Int
    ) : this(
        Type.PLAY_VIDEO, width, height, rgba as ByteBuffer, null, null, rowStride, 0, 0, 4, 0, 0,
        cameraOrientation, isRequireMirroring, faceOrientation, PixelFormat.RGBA_8888, null
    )

    /** A high-resolution photo. */
    constructor(
        image: Bitmap, cameraOrientation: CameraOrientation, isRequireMirroring: Boolean, faceOrientation: Int
    ) : this(
        Type.HQ_PHOTO, image.width, image.height, null, null, null, image.rowBytes, 0, 0, 4, 0, 0,
        cameraOrientation, isRequireMirroring, faceOrientation, ImageFormat.FLEX_RGBA_8888, image
    )
}
