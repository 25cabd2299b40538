/*
 * Applies a 3D color lookup to each frame. The fragment shader reads the input color, remaps it to
 * texel-center coordinates and samples the LUT texture with it. Construction uploads the LUT and
 * looks up uniforms, so it issues GL calls and needs a current GL context. setupRender binds the
 * texture before each draw, and release frees it.
 */
package com.fenriro.sdk.ve.effects.lut

import android.opengl.GLES20
import android.opengl.GLES20.glActiveTexture
import android.opengl.GLES20.glBindTexture
import android.opengl.GLES20.glDeleteTextures
import android.opengl.GLES20.glGetUniformLocation
import android.opengl.GLES20.glUniform1i
import android.opengl.GLES20.glUniform2f
import android.opengl.GLES30
import android.util.Size

import com.fenriro.sdk.core.effects.BaseRenderer
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.lut.LutUtils

import java.nio.ByteBuffer

internal class LUTRenderer(
    buffer: ByteBuffer,
    width: Int,
    height: Int,
    lutSide: Int,
    resolution: Size
) : BaseRenderer(VS_SHADER, FS_SHADER, resolution) {

    private val mUniformTexture: Int
    private val mUniformParams: Int
    private val mLutTextureID: Int
    private val mLutScale: Float
    private val mLutOffset: Float

    init {
        // LUTDrawable hands the same buffer to every renderer it creates. Rewinding makes each
        // upload start at position 0, whatever an earlier read left.
        buffer.rewind() //reset buffer position to 0
        mUniformTexture = glGetUniformLocation( mProgramHandle, "tex_lut")
        mUniformParams = glGetUniformLocation( mProgramHandle, "lut_sa")
        mLutTextureID = LutUtils.loadLUTTexture(buffer, width, height)
        val lutSideF: Float = lutSide.toFloat()
        // For a lutSide of 16, the scale is 15/16 = 0.9375 and the offset is 0.03125. The shader
        // then maps input 0 to 0.03125 and input 1 to 0.96875, which are the centers of the first
        // and last texels.
        mLutScale = (lutSideF - 1) / lutSideF
        mLutOffset = 0.5f / lutSideF
        BnBGLUtils.checkGlError(" Load LUT ")
    }

    override fun setupRender(timeSec: Float) {
        //LUT coordinate scale and offset
        glUniform2f( mUniformParams, mLutScale, mLutOffset)

        //LUT in 3D texture
        glActiveTexture(GLES20.GL_TEXTURE1) // activate texture unit 1
        glBindTexture(GLES30.GL_TEXTURE_3D, mLutTextureID) // bind the LUT texture to unit 1
        glUniform1i(mUniformTexture, 1) // point the LUT sampler at unit 1
    }

    override fun release() {
        // Each renderer uploads its own texture in init, so deleting it here leaves other
        // renderers of the same drawable untouched.
        super.release()
        val res = IntArray(1)
        res[0] = mLutTextureID
        glDeleteTextures( 1, res, 0)
    }

    companion object {
        private const val VS_SHADER = "#version 300 es                             \n" +
                "in vec3 position;                   \n" +
                "in vec2 texCoord;                   \n" +
                "out vec2 texCoordVarying;           \n" +
                "void main()                         \n" +
                "{                                   \n" +
                "gl_Position = vec4(position, 1.0);  \n" +
                "texCoordVarying = texCoord;         \n" +
                "}                                   \n"

        private const val FS_SHADER = "#version 300 es                                           \n" +
                "precision mediump float;                          \n" +
                "precision lowp sampler3D;                         \n" +
                "uniform sampler3D tex_lut;                        \n" +
                "uniform vec2 lut_sa;                              \n" +
                "in vec2 texCoordVarying;                          \n" +
                "uniform sampler2D iChannel0;                      \n" +
                "layout(location = 0) out vec4 F;                  \n" +
                "void main() {                                     \n" +
                "vec3 c = texture(iChannel0, texCoordVarying).rgb; \n" +
                "c = c * lut_sa.x + lut_sa.y;                      \n" +
                "F = texture(tex_lut, c);                          \n" +
                "}                                                 \n"
    }
}
