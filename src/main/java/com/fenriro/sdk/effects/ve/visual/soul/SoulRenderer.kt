/*
 * Blends each frame with a magnified copy of itself that grows and fades. setupRender eases a zoom
 * factor from 1 to 5 and a blend weight from 1 to 0 over the local time, turns the zoom into a
 * centered texture-space rectangle and uploads both as uniforms. The shaders sample the input
 * normally and inside that rectangle, then mix the two samples by the weight.
 */
package com.fenriro.sdk.effects.ve.visual.soul

import android.opengl.GLES20
import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer
import com.fenriro.sdk.core.effects.BNBValuesAnimatorParameters
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.effects.ve.visual.NativeInterpolator

internal class SoulRenderer(
    drawSize: Size
) : AdaptiveVisualEffectRenderer(VERTEX_SHADER, FRAGMENT_SHADER, drawSize) {

    /**
     * Looked up once in the program the base class built; rect feeds the vertex shader, alpha the
     * fragment shader.
     */
    private val rectUniformLocation = GLES20.glGetUniformLocation(mProgramHandle, "rect")
    private val alphaUniformLocation = GLES20.glGetUniformLocation(mProgramHandle, "alpha")
    private val animatorParams: BNBValuesAnimatorParameters

    init {
        BnBGLUtils.checkGlError(" Load Soul ")
        animatorParams = BNBValuesAnimatorParameters(1200L, 0L, 0L, 0L, 10000, false)
    }

    override fun setupRender(timeLocalSec: Float) {
        val zoomAnimVal = NativeInterpolator.animatedFloatQuadEaseInOut(animatorParams, timeLocalSec, 1.0f, 5.0f)
        val alphaAnimVal = NativeInterpolator.animatedFloatQuadEaseInOut(animatorParams, timeLocalSec, 1.0f, 0.0f)
        // Example: a zoom of 2 gives scale 0.5, so w0 = h0 = 0.5 and x0 = y0 = 0.25; rect (0.25,
        // 0.25, 0.5, 0.5) shows the central half of the image at twice its size.
        val scale = 1.0f / zoomAnimVal
        val w0 = if (scale > 1) 1.0f else scale
        val h0 = if (scale > 1) 1.0f else scale
        var x0 = 0.5f - w0 * 0.5f
        var y0 = 0.5f - h0 * 0.5f
        // These steps keep the sampled rectangle inside the [0,1] texture range.
        if (x0 < 0) x0 = 0f
        if (y0 < 0) y0 = 0f
        val x1 = x0 + w0
        val y1 = y0 + h0
        if (x1 > 1) x0 += 1f - x1
        if (y1 > 1) y0 += 1f - y1
        GLES20.glUniform4f(rectUniformLocation, x0, y0, w0, h0)
        GLES20.glUniform4f(alphaUniformLocation, alphaAnimVal, alphaAnimVal, alphaAnimVal, alphaAnimVal)
    }

    private companion object {
        private const val VERTEX_SHADER = "#version 300 es\n" +
                "    in vec4 position;\n" +
                "    in vec2 texCoord;\n" +
                "    uniform vec4 rect;\n" +
                "\n" +
                "    out vec2 texCoordVarying;\n" +
                "    out vec2 modifiedTexCoordVarying;\n" +
                "\n" +
                "    void main()\n" +
                "    {\n" +
                "        gl_Position = position;\n" +
                "        modifiedTexCoordVarying = rect.xy + texCoord * rect.zw;\n" +
                "        texCoordVarying = texCoord;\n" +
                "    }\n"
        /**
         * mix weights the zoomed sample by alpha.x. The output starts as the input, since zoom 1
         * is no zoom, and returns to the input as alpha reaches 0.
         */
        private const val FRAGMENT_SHADER = "#version 300 es\n" +
                "    precision highp float;\n" +
                "\n" +
                "    in vec2 texCoordVarying;\n" +
                "    in vec2 modifiedTexCoordVarying;\n" +
                "    uniform sampler2D iChannel0;\n" +
                "    uniform vec4 alpha;\n" +
                "\n" +
                "    out vec4 frag_color;\n" +
                "\n" +
                "    void main()\n" +
                "    {\n" +
                "        vec4 result = texture(iChannel0, texCoordVarying);\n" +
                "        vec4 modifiedResult = texture(iChannel0, modifiedTexCoordVarying);\n" +
                "        frag_color = mix(result, modifiedResult, alpha.x);\n" +
                "    }\n"
    }
}
