package com.fenriro.sdk.core.effects

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.gl.BnBGLUtils
import java.nio.FloatBuffer

/**
 * A one-pass effect: draws the input texture through the given shaders into the output frame buffer. The shaders
 * take the attributes "position" and "texCoord" and the input as the sampler "iChannel0"; subclasses set their own
 * uniforms in [setupRender].
 */
abstract class BaseRenderer(
    vertexShader: String,
    fragmentShader: String,
    protected val drawSize: Size
) : EffectRenderer {

    protected val mProgramHandle: Int = BnBGLUtils.loadProgram(vertexShader, fragmentShader)
    private val positionLocation = GLES20.glGetAttribLocation(mProgramHandle, "position")
    private val texCoordLocation = GLES20.glGetAttribLocation(mProgramHandle, "texCoord")
    private val samplerLocation = GLES20.glGetUniformLocation(mProgramHandle, "iChannel0")
    private val vbo = BnBGLUtils.setupVertexTextureBuffers(RECTANGLE_VERTEX, RECTANGLE_TEXTURE_UV)

    protected abstract fun setupRender(timeSec: Float)

    override fun render(input: Int, output: Int, params: FloatBuffer?, timeLocalSec: Float, timeGlobalSec: Float) {
        BnBGLUtils.frameViewportClear(output, drawSize.width, drawSize.height)
        GLES20.glUseProgram(mProgramHandle)
        BnBGLUtils.setupVertexAttrib(vbo[0], positionLocation)
        BnBGLUtils.setupTextureAttrib(vbo[1], texCoordLocation)
        BnBGLUtils.setupSampler(0, samplerLocation, input, false)
        setupRender(timeLocalSec)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        BnBGLUtils.disableVertexAttrib(positionLocation, texCoordLocation)
        GLES20.glUseProgram(0)
    }

    override fun release() {
        BnBGLUtils.deletePrograms(mProgramHandle)
        BnBGLUtils.deleteBuffers(*vbo)
    }

    companion object {
        /** A full-screen quad as a triangle strip, x, y, z a vertex. */
        @JvmField
        val RECTANGLE_VERTEX = floatArrayOf(
            -1f, -1f, 0f, 1f, -1f, 0f, -1f, 1f, 0f, 1f, 1f, 0f
        )

        /** Texture coordinates of [RECTANGLE_VERTEX]'s corners. */
        @JvmField
        val RECTANGLE_TEXTURE_UV = floatArrayOf(
            0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f
        )
    }
}
