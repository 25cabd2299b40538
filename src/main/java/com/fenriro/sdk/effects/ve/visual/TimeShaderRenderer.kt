package com.fenriro.sdk.effects.ve.visual

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * A one-pass effect whose fragment shader reads the effect's local time in seconds as the uniform "iTime" and the
 * frame size as "iResolution".
 */
abstract class TimeShaderRenderer(
    vertexShader: String,
    fragmentShader: String,
    drawSize: Size
) : AdaptiveVisualEffectRenderer(vertexShader, fragmentShader, drawSize) {

    constructor(fragmentShader: String, drawSize: Size) : this(TIME_SHADER_VERTEX, fragmentShader, drawSize)

    private val timeLocation = GLES20.glGetUniformLocation(mProgramHandle, "iTime")
    private val resolutionLocation = GLES20.glGetUniformLocation(mProgramHandle, "iResolution")

    override fun setupRender(timeSec: Float) {
        GLES20.glUniform1f(timeLocation, timeSec)
        GLES20.glUniform2f(resolutionLocation, drawSize.width.toFloat(), drawSize.height.toFloat())
    }

    companion object {
        const val TIME_SHADER_VERTEX = "#version 300 es\n" +
            "in vec4 position;\n" +
            "in vec2 texCoord;\n" +
            "out vec2 uv;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    uv = texCoord;\n" +
            "}\n"

        /** The header of the effects' fragment shaders: the input frame, the time, the size and the output. */
        const val FRAGMENT_HEADER = "#version 300 es\n" +
            "precision highp float;\n" +
            "in vec2 uv;\n" +
            "uniform sampler2D iChannel0;\n" +
            "uniform float iTime;\n" +
            "uniform vec2 iResolution;\n" +
            "out vec4 frag_color;\n"
    }
}
