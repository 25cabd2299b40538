/*
 * Adds warm light streaks around small bright spots of the input texture in three GPU stages.
 * First, a threshold pass at a quarter of the render size marks pixels much brighter than their
 * horizontal or vertical neighbours as white. Next, a filter pass runs numPasses times,
 * ping-ponging between two quarter-size framebuffers and smearing each mark along four
 * perpendicular directions with a growing step. Last, the input is drawn at full size into the
 * output framebuffer, with the streak channels summed, tinted and added on top. The constructor
 * compiles all three programs, looks up their locations and allocates the framebuffers and quad
 * buffer, so it and render need a current GL context; release frees all of them.
 */
package com.fenriro.sdk.effects.ve.visual.stars

import android.opengl.GLES30
import android.util.Size

import com.fenriro.sdk.core.effects.BaseRenderer
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.gl.RenderBuffer

import java.nio.FloatBuffer

internal class StarsRenderer(drawSize: Size) : EffectRenderer {
    private val rW = drawSize.width
    private val rH = drawSize.height

    /**
     * Both framebuffers are created with a literal rW / 4 and rH / 4, so this divisor must stay
     * equal to that or the threshold viewport and the framebuffer size disagree. Integer division
     * truncates, e.g. a 1080x1920 target gives 270x480.
     */
    private val downscale = 4 // Threshold framebuffer is 1/4 of the render resolution
    /**
     * Must stay at most 4, because the filter shaders index the four-entry kernel_scales with
     * u_pass; its parity also decides which framebuffer holds the final streaks.
     */
    private val numPasses = 4

    //Fullscreen quad VBO
    private val vbo: Int

    //Threshold filter program (threshold pass)
    private val firstFBO: RenderBuffer
    private val progThreshold: Int
    private var progThresholdPosition = 0
    private var progThresholdSampler = 0
    private var progThresholdTreshold = 0

    //Threshold filter program (filter pass)
    private val progFilter: Int
    /**
     * Location of u_pass, declared by both filter shaders; it selects the step scale of each pass.
     */
    private val passULoc: Int
    private val thresholdTexLocFromFilterProg: Int

    //Application program (creation of stars)
    private val progApply: Int
    private var progApplyPosition = 0
    private var srcTexLocFromApplyProg = 0
    private var filterTexLocFromApplyProg = 0
    private val colorULoc: Int

    //Filter stage framebuffers
    private val secondFBO: RenderBuffer

    override fun render(input: Int, output: Int, params: FloatBuffer, timeLocalSec: Float, timeGlobalSec: Float) {
        //Draw the texture threshold into the fbo and store result in firstFbo

        BnBGLUtils.frameViewportClear(firstFBO.frameBufferId, rW / downscale, rH / downscale)
        // Threshold pass: draws the strip in vbo into firstFBO while sampling the input on unit 0.
        // The filter loop sets no viewport of its own, so it also draws at the quarter size set
        // just above.
        GLES30.glUseProgram(progThreshold)

        BnBGLUtils.setupVertexAttrib(vbo, progThresholdPosition)
        BnBGLUtils.setupSampler(0, progThresholdSampler, input, false)

        GLES30.glUniform1f(progThresholdTreshold, 0.99f)
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
        // Leaves no attribute array enabled for the filter passes, whose vertex shader reads none.
        BnBGLUtils.disableVertexAttrib(progThresholdPosition)

        //Run the streak filter passes, alternating between the two framebuffers

        GLES30.glUseProgram(progFilter)
        // The filter program samples from unit 1, and each glBindTexture in the loop lands on this
        // active unit. The sampler uniform is set after glUseProgram because glUniform writes to
        // the current program.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0 + 1)
        GLES30.glUniform1i(thresholdTexLocFromFilterProg, 1)

        // With numPasses = 4, pass 0 reads firstFBO into secondFBO, pass 1 reads secondFBO into
        // firstFBO, pass 2 goes into secondFBO and pass 3 back into firstFBO. No pass samples the
        // texture it is writing.
        for (u in 0 until numPasses) {
            if (u and 1 == 0) {
                //Filter the firstFBO texture into secondFBO.
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, firstFBO.textureId)
                GLES30.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, secondFBO.frameBufferId)
            } else {
                //Filter the secondFBO texture into firstFBO.
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, secondFBO.textureId)
                GLES30.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, firstFBO.frameBufferId)
            }
            // The vertex shader scales the step by kernel_scales[u], i.e. 1, 1.3, 1.69 and 2.197
            // for passes 0 to 3.
            GLES30.glUniform1i(passULoc, u)
            // Three vertices with no bound attributes: the vertex shader builds one triangle from
            // gl_VertexID that covers the whole viewport. Every target pixel is overwritten, so
            // the target needs no clear.
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 3)
        }

        //Combine the source texture and the light streaks for the final output

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, output)

        // The composite draws at the full render size. The quarter-size streak texture is
        // stretched over it because it is sampled with the same 0..1 coordinates as the input.
        GLES30.glViewport(0, 0, rW, rH)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)
        GLES30.glUseProgram(progApply)
        BnBGLUtils.setupVertexAttrib(vbo, progApplyPosition)

        // Tint for the streak sum: a streak value of 0.4 adds (0.6, 0.4, 0.2) to the input colour.
        GLES30.glUniform3f(colorULoc, 1.5f, 1.0f, 0.5f)

        BnBGLUtils.setupSampler(0, srcTexLocFromApplyProg, input, false)
        // With numPasses even this picks firstFBO, the target of the last filter pass; an odd
        // count would leave the result in secondFBO.
        BnBGLUtils.setupSampler(1, filterTexLocFromApplyProg, if (numPasses and 1 == 0) firstFBO.textureId else secondFBO.textureId, false)

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
        BnBGLUtils.disableVertexAttrib(progApplyPosition)
    }

    /**
     * Frees every GL object the constructor created; the instance cannot render afterwards.
     */
    override fun release() {
        BnBGLUtils.deletePrograms(progThreshold, progFilter, progApply)
        BnBGLUtils.deleteBuffers(vbo)
        firstFBO.release()
        secondFBO.release()
    }

    /**
     * Runs after the property initializers above, so rW and rH are set before the framebuffer
     * sizes are computed.
     */
    init {
        //Threshold filter program (threshold pass)

        progThreshold = BnBGLUtils.loadProgram(

            //Vertex shader
            "#version 300 es\n" +
                    "\n" +
                    "    in vec3 position;\n" +
                    "    out vec2 var_uv;\n" +
                    "    void main()\n" +
                    "    {\n" +
                    "        \n" +
                    "        gl_Position = vec4(position, 1.0);\n" +
                    "        var_uv = gl_Position.xy * 0.5 + 0.5;\n" +
                    "    }\n",

            //Fragment shader
            "#version 300 es\n" +
                    "    precision lowp float;\n" +
                    "    layout(location = 0) out vec4 F;\n" +
                    "    \n" +
                    "    uniform sampler2D source_texture;\n" +
                    "    uniform float u_threshold;\n" +
                    "    \n" +
                    "    in vec2 var_uv;\n" +
                    "\n" +
                    "    void main()\n" +
                    "    {\n" +
                    "        vec2 offset = vec2(0.03, 0.0);\n" +
                    "        vec3 intensity = vec3(0.299, 0.587, 0.114);\n" +
                    "        \n" +
                    "        vec3 c = texture(source_texture, var_uv).rgb;\n" +
                    "        vec3 c1 = texture(source_texture, var_uv + offset).rgb;\n" +
                    "        vec3 c2 = texture(source_texture, var_uv - offset).rgb;\n" +
                    "        vec3 c3 = texture(source_texture, var_uv + offset.yx).rgb;\n" +
                    "        vec3 c4 = texture(source_texture, var_uv - offset.yx).rgb;\n" +
                    "        \n" +
                    "        float i = dot(c, intensity);\n" +
                    "        float i1 = dot(c1, intensity);\n" +
                    "        float i2 = dot(c2, intensity);\n" +
                    "        float i3 = dot(c3, intensity);\n" +
                    "        float i4 = dot(c4, intensity);\n" +
                    "\n" +
                    "        float d1 = i - i1;\n" +
                    "        float d2 = i - i2;\n" +
                    "        float d3 = i - i3;\n" +
                    "        float d4 = i - i4;\n" +
                    "\n" +
                    "        const float thr = 0.5;\n" +
                    "        vec4 color = vec4(0.0);\n" +
                    "        if ((d1 > thr && d2 > thr) || (d3 > thr && d4 > thr)) {\n" +
                    "            color = vec4(1.0);\n" +
                    "        }\n" +
                    "\n" +
                    "        F = color;\n" +
                    "    }\n "
        )
        // Threshold fragment shader: a pixel becomes (1,1,1,1) only when its luminance exceeds
        // both horizontal, or both vertical, neighbours 0.03 texture units away by more than 0.5.
        // Otherwise it is zero. Example: a 0.9 dot on a 0.2 background differs by 0.7 and is
        // marked.
        progThresholdPosition = GLES30.glGetAttribLocation(progThreshold, "position")
        progThresholdSampler = GLES30.glGetUniformLocation(progThreshold, "source_texture")
        progThresholdTreshold = GLES30.glGetUniformLocation(progThreshold, "u_threshold")


        //Threshold filter program (filter pass)

        progFilter = BnBGLUtils.loadProgram(

            //Vertex shader
            "#version 300 es\n" +
                    "    precision highp int;\n" +
                    "    uniform int u_pass;\n" +
                    "\n" +
                    "    out vec4 var_uv_off;\n" +
                    "\n" +
                    "    void main()\n" +
                    "    {\n" +
                    "        const vec2 verts[3] = vec2[](vec2(-1.0, -1.0), vec2(3.0, -1.0), vec2(-1.0, 3.0));\n" +
                    "        vec2 v = verts[gl_VertexID];\n" +
                    "        gl_Position = vec4(v, 0.0, 1.0);\n" +
                    "        vec2 uv = v * 0.5 + 0.5;\n" +
                    "\n" +
                    "\n" +
                    "        const float kernel_scales[] = float[](1.0, 1.3, 1.3 * 1.3, 1.3 * 1.3 * 1.3);\n" +
                    "        float angle = radians(30.0);\n" +
                    "        mat2 rot = mat2(cos(angle), sin(angle), -sin(angle), cos(angle));\n" +
                    "        var_uv_off = vec4(uv, vec2(cos(angle), sin(angle)) * kernel_scales[u_pass]);\n" +
                    "        \n" +
                    "        //var_uv_off = vec4(uv, uv);\n" +
                    "    }\n",

            //Fragment shader
            "#version 300 es\n" +
                    "    precision highp int;\n" +
                    "    precision highp float;\n" +
                    "\n" +
                    "    layout(location = 0) out vec4 F;\n" +
                    "    in vec4 var_uv_off;\n" +
                    "\n" +
                    "    uniform sampler2D threshold_texture;\n" +
                    "    uniform int u_pass;\n" +
                    "\n" +
                    "    void main()\n" +
                    "    {\n" +
                    "        vec2 uv = var_uv_off.xy;\n" +
                    "        vec2 d = var_uv_off.zw;\n" +
                    "\n" +
                    "        const float s0 = 2.0 * 0.20236;\n" +
                    "        const float s1 = 0.124009 + 0.179044;\n" +
                    "        const float s2 = 0.028532 + 0.067234;\n" +
                    "\n" +
                    "        float o1 = 1.0 + 0.179044 / s1;\n" +
                    "        float o2 = 3.0 + 0.067234 / s2;\n" +
                    "\n" +
                    "        vec4 c = s0 * texture(threshold_texture, uv);\n" +
                    "\n" +
                    "        vec2 px_size = 1.0 / vec2(textureSize(threshold_texture, 0));\n" +
                    "\n" +
                    "        vec2 uv_off = d * o1;\n" +
                    "        c += s1 * vec4(\n" +
                    "                texture(threshold_texture, uv + px_size * uv_off).x,\n" +
                    "                texture(threshold_texture, uv + px_size * vec2(-uv_off.y, uv_off.x)).y,\n" +
                    "                texture(threshold_texture, uv - px_size * uv_off).z,\n" +
                    "                texture(threshold_texture, uv + px_size * vec2(uv_off.y, -uv_off.x)).w);\n" +
                    "\n" +
                    "        uv_off = d * o2;\n" +
                    "        c += s2 * vec4(\n" +
                    "               texture(threshold_texture, uv + px_size * uv_off).x,\n" +
                    "               texture(threshold_texture, uv + px_size * vec2(-uv_off.y, uv_off.x)).y,\n" +
                    "               texture(threshold_texture, uv - px_size * uv_off).z,\n" +
                    "               texture(threshold_texture, uv + px_size * vec2(uv_off.y, -uv_off.x)).w);\n" +
                    "\n" +
                    "        F = vec4(vec3(c * 1.3), 1.0);\n" +
                    "        //F = vec4(texture(threshold_texture, uv).rgb, 1.0);\n" +
                    "    }\n "
        )
        // Filter shaders: the step d is (cos 30°, sin 30°) times the pass scale. Each channel adds
        // s0 times the centre and taps along its own direction: x along +d, y along d turned 90°,
        // z along -d, w along d turned -90°. o1 equals (1a + 2b) / (a + b) with a = 0.124009 and b
        // = 0.179044, about 1.59 texels, and o2 is about 3.70. The output keeps x, y and z times
        // 1.3, with alpha 1.
        passULoc = GLES30.glGetUniformLocation(progFilter, "u_pass")
        thresholdTexLocFromFilterProg =
            GLES30.glGetUniformLocation(progFilter, "threshold_texture")

        //Application program (creation of stars)

        progApply = BnBGLUtils.loadProgram(

            //Vertex shader
            "#version 300 es\n" +
                    "\n" +
                    "    in vec3 position;\n" +
                    "    out vec2 var_uv;\n" +
                    "    void main()\n" +
                    "    {\n" +
                    "        \n" +
                    "        gl_Position = vec4(position, 1.0);\n" +
                    "        var_uv = gl_Position.xy * 0.5 + 0.5;\n" +
                    "    }\n",

            //Fragment shader
            "#version 300 es\n" +
                    "    precision lowp float;\n" +
                    "\n" +
                    "    in vec2 var_uv;\n" +
                    "    layout(location = 0) out vec4 F;\n" +
                    "\n" +
                    "    uniform sampler2D source_texture;\n" +
                    "    uniform sampler2D filter_texture;\n" +
                    "\n" +
                    "    uniform vec3 u_color;\n" +
                    "\n" +
                    "    void main()\n" +
                    "    {\n" +
                    "        vec3 bg = texture(source_texture, var_uv).xyz;\n" +
                    "        float streak = dot(texture(filter_texture, var_uv).rgb, vec3(1.0));\n" +
                    "        F = vec4(bg + u_color * streak, 1.0);\n" +
                    "    }\n"
        )
        // Composite shader: streak is the sum of the filter texture's r, g and b, so all
        // directional channels add together before the u_color tint.
        progApplyPosition = GLES30.glGetAttribLocation(progApply, "position")
        srcTexLocFromApplyProg = GLES30.glGetUniformLocation(progApply, "source_texture")
        filterTexLocFromApplyProg = GLES30.glGetUniformLocation(progApply, "filter_texture")
        colorULoc = GLES30.glGetUniformLocation(progApply, "u_color")

        //Filter stage framebuffers
        firstFBO = RenderBuffer.prepareFrameBuffer(rW / 4, rH / 4)
        // Both ping-pong targets share one size, so the loop can swap them under the same
        // viewport.
        secondFBO = RenderBuffer.prepareFrameBuffer(rW / 4, rH / 4)

        //Fullscreen quad VBO
        vbo = BnBGLUtils.setupFloatBuffer(BaseRenderer.RECTANGLE_VERTEX)
    }
}
