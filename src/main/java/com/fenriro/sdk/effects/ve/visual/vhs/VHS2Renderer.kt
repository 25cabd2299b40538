/*
 * Copies the input texture into an internal framebuffer and draws fixed and per-frame text over
 * it, then runs the VHS effect shader from that framebuffer into output. Programs, attribute and
 * uniform locations, quad buffers, the framebuffer and the fixed text are all created at
 * construction. Construction, render and release therefore need a current GL context.
 */
package com.fenriro.sdk.effects.ve.visual.vhs

import android.content.res.AssetManager
import android.opengl.GLES20
import android.opengl.GLES30
import android.util.Size

import com.fenriro.sdk.core.effects.BaseRenderer
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.gl.RenderBuffer

import java.nio.FloatBuffer
import java.util.Date
import java.util.Locale

class VHS2Renderer(assets: AssetManager, drawSize: Size) : EffectRenderer {

    private val rW = drawSize.width
    private val rH = drawSize.height

    private val progCopy = BnBGLUtils.loadProgram(vertex_common, fragment_copy_input)
    private val progCopyPosition = GLES30.glGetAttribLocation(progCopy, "position")
    private val progTextureCoord = GLES30.glGetAttribLocation(progCopy, "texCoord")
    private val progSampler = GLES30.glGetUniformLocation(progCopy, "iChannel0")

    private val progEffect = BnBGLUtils.loadProgram(vertex_common, fragment_effect_vhs2)
    private val progEffectPosition = GLES30.glGetAttribLocation(progEffect, "position")
    private val progEffectTextureCoord = GLES30.glGetAttribLocation(progEffect, "texCoord")
    private val progEffectSampler = GLES30.glGetUniformLocation(progEffect, "iChannel0")
    private val progEffectTime = GLES30.glGetUniformLocation(progEffect, "iTime")

    private val renderText = SimpleTextGLRenderer(assets)
    private val fbo: RenderBuffer = RenderBuffer.prepareFrameBuffer(rW, rH)

    private val vbo: IntArray
    private val error = BnBGLUtils.getGlError("VHS2Renderer")

    /**
     * Size of the text grid for this draw size. Every x and y handed to print below counts in
     * these units.
     */
    private val symbolsSize = getSymbolsSize(rW, rH)
    private val symbolsWidth = symbolsSize.width
    private val symbolsHeight = symbolsSize.height

    /**
     * Reused every frame: cleared and refilled with the clock lines instead of allocating a new
     * list.
     */
    private val varText: ArrayList<Int> = arrayListOf()
    /**
     * Built once, because the labels and the device model do not change between frames.
     */
    private val constText = getConstVHS2Text(symbolsWidth)

    init {
        vbo = BnBGLUtils.setupVertexTextureBuffers(BaseRenderer.RECTANGLE_VERTEX, BaseRenderer.RECTANGLE_TEXTURE_UV)
    }

    override fun render(input: Int, output: Int, params: FloatBuffer, timeLocalSec: Float, timeGlobalSec: Float) {
        // 1. copy input to internal buffer
        BnBGLUtils.frameViewportClear(fbo.frameBufferId, rW, rH)

        GLES30.glUseProgram(progCopy)

        BnBGLUtils.setupVertexAttrib(vbo[0], progCopyPosition)
        BnBGLUtils.setupTextureAttrib(vbo[1], progTextureCoord)

        BnBGLUtils.setupSampler(0, progSampler, input, false)

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)

        BnBGLUtils.disableVertexAttrib(progCopyPosition, progTextureCoord)

        // render text
        varText.clear()
        // The timecode goes on row 5. The date block takes rows symbolsHeight − 6 and
        // symbolsHeight − 5, because printDateTime writes two lines.
        printVideoTime(timeGlobalSec, 1, 5, varText)
        printDateTime(1, symbolsHeight - 6, varText)

        // Both text layers are issued between the copy pass and the effect pass. The effect shader
        // therefore processes the overlay together with the frame.
        renderText.renderToCurrentFramebuffer(symbolsWidth, symbolsHeight, constText)
        renderText.renderToCurrentFramebuffer(symbolsWidth, symbolsHeight, varText.toIntArray())

        // 2. apply effect to input
        BnBGLUtils.frameViewportClear(output, rW, rH)

        GLES30.glUseProgram(progEffect)

        BnBGLUtils.setupVertexAttrib(vbo[0], progEffectPosition)
        BnBGLUtils.setupTextureAttrib(vbo[1], progEffectTextureCoord)

        // Samples the internal buffer rather than input, so the effect sees the copied frame with
        // its text.
        BnBGLUtils.setupSampler(0, progEffectSampler, fbo.textureId, false)

        // Local time drives the shader's noise. The timecode above uses global time instead.
        GLES20.glUniform1f(progEffectTime, timeLocalSec)

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)

        BnBGLUtils.disableVertexAttrib(progEffectPosition, progEffectTextureCoord)
    }

    private fun printDateTime(x: Int, y: Int, text: MutableList<Int>) {
        val date = Date()
        print(FORMAT_TIME.format(date), x, y, text)
        print(FORMAT_DATE.format(date).toUpperCase(Locale.ENGLISH), x, y + 1, text)
    }

    private fun printVideoTime(timeSec: Float, x: Int, y: Int, text: MutableList<Int>) {
        // Wraps at one hour. For example, 3725.5 s gives 3725500 % 3600000 = 125500 ms, so minutes
        // = 2, seconds = 5500 / 1000 = 5 and frames = 30 * 500 / 1000 = 15, which prints
        // "02:05:15".
        val msec = (timeSec * 1000f).toInt() % (60 * 60 * 1000) // 59 min 59 sec
        val minutes = msec / (60 * 1000)
        val seconds = (msec % (60 * 1000) / 1000)
        val frames = 30 * (msec % 1000) / 1000 // lets say that this is a 30 fps video

        print(String.format("%02d:%02d:%02d", minutes, seconds, frames), x, y, text)
    }

    /**
     * Deletes every GL object made in the constructor, so the renderer cannot draw after this.
     */
    override fun release() {
        BnBGLUtils.deletePrograms(progEffect, progCopy)

        GLES20.glDeleteBuffers(vbo.size, vbo, 0)

        renderText.release()

        fbo.release()
    }
}
