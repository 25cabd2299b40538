package com.fenriro.sdk.ve.effects.`object`

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.gl.draw.GLDrawTextureRGB
import java.nio.FloatBuffer

/**
 * Draws the frame, then a picture over it at the corners given as render params (see RectParams).
 */
internal open class BitmapRenderer(
    bitmap: Bitmap?,
    private val drawSize: Size
) : EffectRenderer {

    private val copyDrawer = GLDrawTextureRGB(false)
    private val program = BnBGLUtils.loadProgram(VERTEX, FRAGMENT)
    private val texture = BnBGLUtils.makeTexture()
    private val identity = BnBGLUtils.getNewIdentityMatrix()
    private val uv = BnBGLUtils.createFloatBuffer(floatArrayOf(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f))
    private val corners = FloatArray(8)

    init {
        bitmap?.let { upload(it) }
    }

    protected fun upload(bitmap: Bitmap) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    protected open fun beforeDraw(timeLocalSec: Float) = Unit

    override fun render(input: Int, output: Int, params: FloatBuffer?, timeLocalSec: Float, timeGlobalSec: Float) {
        BnBGLUtils.frameViewportClear(output, drawSize.width, drawSize.height)
        copyDrawer.draw(false, input, identity, identity)
        params ?: return
        beforeDraw(timeLocalSec)
        params.rewind()
        params.get(corners)
        params.rewind()
        // pixels (y down) to clip space (y up)
        val ndc = FloatArray(8) { i ->
            if (i % 2 == 0) corners[i] / drawSize.width * 2f - 1f else 1f - corners[i] / drawSize.height * 2f
        }
        GLES20.glUseProgram(program)
        val position = GLES20.glGetAttribLocation(program, "aPosition")
        val coord = GLES20.glGetAttribLocation(program, "aTextureCoord")
        BnBGLUtils.setupSampler(0, GLES20.glGetUniformLocation(program, "sTexture"), texture, false)
        GLES20.glEnableVertexAttribArray(position)
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, BnBGLUtils.createFloatBuffer(ndc))
        GLES20.glEnableVertexAttribArray(coord)
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 8, uv)
        BnBGLUtils.setupBlend()
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisable(GLES20.GL_BLEND)
        BnBGLUtils.disableVertexAttrib(position, coord)
        GLES20.glUseProgram(0)
    }

    override fun release() {
        copyDrawer.release()
        BnBGLUtils.deletePrograms(program)
        BnBGLUtils.deleteTextures(texture)
    }

    private companion object {
        const val VERTEX = "attribute vec4 aPosition;\n" +
            "attribute vec2 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = aTextureCoord;\n" +
            "}\n"
        const val FRAGMENT = "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n"
    }
}
