package com.fenriro.sdk.ve.media

import android.opengl.GLES20
import java.nio.ByteBuffer

/**
 * Uploads decoded frames (one RGBA plane, or planar or semi-planar YUV 4:2:0) into the drawer's textures.
 */
object MediaGLUtils {

    /** Color format 1 is one RGBA plane (see GLSimpleDrawer); any other is YUV 4:2:0. */
    private const val COLOR_FORMAT_RGBA = 1

    @JvmStatic
    fun createTextureStorage(params: DecodeParams, textures: IntArray) {
        updateTexturesData(params, textures, null)
    }

    @JvmStatic
    fun updateTexturesData(params: DecodeParams, textures: IntArray, data: ByteBuffer?) {
        val width = params.containerWidth
        val height = params.containerHeight
        if (params.colorFormat == COLOR_FORMAT_RGBA) {
            upload(textures[0], GLES20.GL_RGBA, width, height, data?.position(0) as ByteBuffer?)
            return
        }
        val ySize = width * height
        upload(textures[0], GLES20.GL_LUMINANCE, width, height, data?.slice(0, ySize))
        upload(textures[1], GLES20.GL_LUMINANCE, width / 2, height / 2, data?.slice(ySize, ySize / 4))
        upload(textures[2], GLES20.GL_LUMINANCE, width / 2, height / 2, data?.slice(ySize * 5 / 4, ySize / 4))
    }

    private fun ByteBuffer.slice(offset: Int, size: Int): ByteBuffer? {
        if (capacity() < offset + size) return null
        val copy = duplicate()
        copy.position(offset)
        copy.limit(offset + size)
        return copy.slice()
    }

    private fun upload(texture: Int, format: Int, width: Int, height: Int, data: ByteBuffer?) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1)
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, data)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }
}
