/*
 * Adds a flash over the input frame: the fragment shader adds a uniform color to each texel,
 * scaled by a clamped falloff around a light point. The constructor looks up both uniform
 * locations once. setupRender must then run before each draw to write them. It sets one eased
 * brightness in all four color channels, and a light point whose x and z come from a Random
 * reseeded with the frame time.
 */
package com.fenriro.sdk.effects.ve.visual.flash

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer
import com.fenriro.sdk.core.effects.BNBValuesAnimatorParameters
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.effects.ve.visual.NativeInterpolator
import java.util.Random

/**
 * A Flash effect
 */
class FlashRenderer(drawSize: Size) : AdaptiveVisualEffectRenderer(
    VERTEX_SHADER,
    FRAGMENT_SHADER,
    drawSize
) {
    private val rand = Random()
    private val uniformColor: Int
    private val uniformPoint: Int
    private val animatorParams: BNBValuesAnimatorParameters

    companion object {
        private const val VERTEX_SHADER = "#version 300 es\n" +
                "   in vec4 position;\n" +
                "   in vec2 texCoord;\n" +
                "   out vec2 texCoordVarying;\n" +
                "   void main()\n" +
                "   {\n" +
                "      gl_Position = position;\n" +
                "      texCoordVarying = texCoord;\n" +
                "   }\n"

        /**
         * The falloff is clamp(10·z − d², 0, 1), where d is the texture-space distance from (x,
         * y). With x in [0, 2) and y = 0, d² is at most 5, so any z above 0.5 lights the whole
         * frame fully. For z = 0.2, a texel at d² = 1.5 gets half the color.
         */
        private const val FRAGMENT_SHADER = "#version 300 es\n" +
                "    precision highp float;\n" +
                "    uniform sampler2D iChannel0;\n" +
                "    uniform highp vec4 color;\n" +
                "    uniform highp vec4 pointOfLight;\n" +
                "    in highp vec2 texCoordVarying;\n" +
                "    out vec4 frag_color;\n" +
                "\n" +
                "    void main()\n" +
                "    {\n" +
                "        highp vec2 lightDir = pointOfLight.xy - texCoordVarying;\n" +
                "        highp float factor2 = clamp((10.0 * pointOfLight.z - dot(lightDir, lightDir)), 0.0, 1.0);\n" +
                "        frag_color = texture(iChannel0, texCoordVarying) + factor2 * color;\n" +
                "    }\n"

    }

    init {
        uniformColor = GLES20.glGetUniformLocation(mProgramHandle, "color")
        uniformPoint = GLES20.glGetUniformLocation(mProgramHandle, "pointOfLight")
        BnBGLUtils.checkGlError(" Load Flash ")
        animatorParams = BNBValuesAnimatorParameters(
            150L, 0, 0, 500, 10000, false
        )
    }

    override fun setupRender(timeSec: Float) {
        val factor =
            NativeInterpolator.animatedFloatExpoEaseInOut(animatorParams, timeSec, 0.0f, 0.7f)
        // Seeded from the timestamp so a given frame always gets the same light point
        rand.setSeed((timeSec * 1000000).toLong())

        val x = rand.nextFloat() * 2
        val y = 0.0f
        // z spans [0, 255), so in most frames the shader's clamp, not z, limits the flash
        // strength.
        val z = rand.nextFloat() * 255
        val w = 0.0f

        // Alpha gets the factor as well, so output alpha rises by as much as each color channel.
        GLES20.glUniform4f(uniformColor, factor, factor, factor, factor)
        GLES20.glUniform4f(uniformPoint, x, y, z, w)
    }
}
