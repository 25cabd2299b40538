/*
 * Sorts pixels vertically within runs bounded by bright pixels, using three full-screen passes per
 * frame. render first writes each input pixel's brightness to one offscreen buffer. It then writes
 * a target row for each pixel to a second buffer. Finally it draws to output by fetching, for each
 * pixel, a nearby pixel whose target row matches its own. The three programs, both width × height
 * buffers and the quad buffer are made once at construction, reused every frame and freed only by
 * release.
 */
package com.fenriro.sdk.effects.ve.visual.glitch

/**
 * There is no texCoord attribute: the coordinate comes from the clip-space position, so (−1, −1)
 * maps to (0, 0) and (1, 1) to (1, 1).
 */
private val vertex = """#version 300 es

    in vec3 position;
    out vec2 v_tex_coord;
    void main()
    {
        
        gl_Position = vec4(position, 1.0);
        v_tex_coord = gl_Position.xy * 0.5 + 0.5;
    }
"""
/**
 * Stores one weighted sum of red, green and blue (weights 0.114, 0.587, 0.299 in that order) as
 * the single value FragmentRank reads.
 */
const val fragmentBrightness = """#version 300 es
    precision highp float;

    in vec2 v_tex_coord;
    uniform sampler2D source_texture;

    out float frag_bright;
    void main()
    {
        frag_bright = dot(texture(source_texture, v_tex_coord).rgb, vec3(0.114, 0.587, 0.299));
    }
"""
/**
 * For each pixel, steps up to 400 rows, trying larger y then smaller y at each distance. It looks
 * for the first pixel whose stored target row is within two rows of this pixel's y, and copies the
 * source color from there; at a height of 1000 that tolerance is 0.002. If nothing matches, the
 * pixel keeps its own color.
 */
const val fragmentPixelSort = """#version 300 es
    precision highp float;

    in vec2 v_tex_coord;
    uniform sampler2D source_texture;
    uniform sampler2D rank_position_sampler;
    uniform vec2 u_resolution;

    out vec4 frag_color;

    vec4 draw(vec2 uv)
    {
        vec2 step_xy = vec2(0.0, 1.0 / u_resolution.y);

        float a = texture(rank_position_sampler, uv).r;
        //return vec4(vec3(step(abs(a - uv.y), step_xy.y)), 1.0);

        for (int i = 0; i < 400; ++i) {
            vec2 p = uv + step_xy * vec2(0.0, float(i));
            if (p.y <= 1.0) {
                float v = texture(rank_position_sampler, p).r;
                if (abs(v - uv.y) <= step_xy.y * 2.0) {
                    return texture(source_texture, p);
                    break;
                }
            }
            
            p = uv - step_xy * vec2(0.0, float(i));
            if (p.y >= 0.0) {
                float v = texture(rank_position_sampler, p).r;
                if (abs(v - uv.y) <= step_xy.y * 2.0) {
                    return texture(source_texture, p);
                    break;
                }
            }
        }
        return texture(source_texture, uv);
        return vec4(1.0, 0.0, 1.0, 1.0);
    }

    void main()
    {
        frag_color = draw(v_tex_coord);
    }
 """

/**
 * Walks down from the pixel until it meets a pixel brighter than 0.33, the bottom edge or 200
 * rows, then walks up the same way. Along both walks it counts pixels at least as bright as its
 * own. The result is the row where the downward walk stopped plus that count in rows. With height
 * 1000, a stop at 0.49 and a count of 3 give 0.493, so darker pixels land higher in their run.
 */
const val FragmentRank = """#version 300 es
    precision highp float;

    in vec2 v_tex_coord;
    uniform sampler2D source_texture;
    uniform vec2 u_resolution;

    out float out_rank_position;

    float brightness(vec3 color)
    {
        return dot(color, vec3(0.114, 0.587, 0.299)); // for bgr
    }

    float pixel(vec2 uv)
    {
        return texture(source_texture, uv).r;
    }

    float random(in vec2 st)
    {
        return fract(sin(dot(st.xy, vec2(12.9898,78.233))) * 43758.5453123);
    }

    bool thr(float v)
    {
        return v > 0.33;
    }

    float get_rank_position(vec2 uv)
    {
        float value = pixel(uv);
        vec2 step_xy = vec2(0.0, 1.0 / u_resolution.y);

        vec2 down = uv;
        vec2 up = uv;

        float rank = 0.0;

        for (int i = 0; i < 200; ++i) {
            down -= step_xy;
            if (down.y < 0.0) {
                down.y = 0.0;
                break;
            }

            float tmp_value = pixel(down);

            if (thr(tmp_value)) {
                break;
            }

            rank += step(value, tmp_value);
        }


        for (int i = 0; i < 200; ++i) {
            up += step_xy;
            if (up.y > 1.0) {
                break;
            }

            float tmp_value = pixel(up);

            if (thr(tmp_value)) {
                break;
            }

            rank += step(value, tmp_value);
        }

        return down.y + rank / u_resolution.y;
        return mix(down.y, down.y + rank / u_resolution.y, step(0.5, uv.x));
        //return uv.y;
    }

    void main()
    {
        out_rank_position = get_rank_position(v_tex_coord);
    }
 """

/**
 * Pixel sorting in three passes: the brightness of each pixel, then each pixel's rank in its bright run, then the
 * frame drawn with each pixel moved to its rank's place.
 */
internal class Glitch3Renderer(private val width: Int, private val height: Int) :
    com.fenriro.sdk.core.effects.EffectRenderer {

    private val brightnessProgram = com.fenriro.sdk.core.gl.BnBGLUtils.loadProgram(vertex, fragmentBrightness)
    private val rankProgram = com.fenriro.sdk.core.gl.BnBGLUtils.loadProgram(vertex, FragmentRank)
    private val sortProgram = com.fenriro.sdk.core.gl.BnBGLUtils.loadProgram(vertex, fragmentPixelSort)
    private val brightness = com.fenriro.sdk.core.gl.RenderBuffer.prepareFrameBuffer(width, height, false)
    private val rank = com.fenriro.sdk.core.gl.RenderBuffer.prepareFrameBuffer(width, height, false)
    private val vbo = com.fenriro.sdk.core.gl.BnBGLUtils.setupFloatBuffer(
        com.fenriro.sdk.core.effects.BaseRenderer.RECTANGLE_VERTEX
    )

    /**
     * The order matters because the rank pass reads the brightness texture and the sort pass reads
     * the rank texture. The first and last passes both sample the unchanged input.
     */
    override fun render(input: Int, output: Int, params: java.nio.FloatBuffer?, timeLocalSec: Float, timeGlobalSec: Float) {
        pass(brightnessProgram, brightness.frameBufferId, input, 0)
        pass(rankProgram, rank.frameBufferId, brightness.textureId, 0)
        pass(sortProgram, output, input, rank.textureId)
    }

    /**
     * Draws one full-screen pass of program into target, with source on texture unit 0 and, unless
     * rankTexture is 0, the rank texture on unit 1. u_resolution is set for every program; the
     * brightness shader lacks it, so its location there is −1, which GL ignores.
     */
    private fun pass(program: Int, target: Int, source: Int, rankTexture: Int) {
        com.fenriro.sdk.core.gl.BnBGLUtils.frameViewportClear(target, width, height)
        android.opengl.GLES20.glUseProgram(program)
        val position = android.opengl.GLES20.glGetAttribLocation(program, "position")
        com.fenriro.sdk.core.gl.BnBGLUtils.setupVertexAttrib(vbo, position)
        com.fenriro.sdk.core.gl.BnBGLUtils.setupSampler(
            0, android.opengl.GLES20.glGetUniformLocation(program, "source_texture"), source, false
        )
        if (rankTexture != 0) {
            com.fenriro.sdk.core.gl.BnBGLUtils.setupSampler(
                1, android.opengl.GLES20.glGetUniformLocation(program, "rank_position_sampler"), rankTexture, false
            )
        }
        android.opengl.GLES20.glUniform2f(
            android.opengl.GLES20.glGetUniformLocation(program, "u_resolution"), width.toFloat(), height.toFloat()
        )
        android.opengl.GLES20.glDrawArrays(android.opengl.GLES20.GL_TRIANGLE_STRIP, 0, 4)
        com.fenriro.sdk.core.gl.BnBGLUtils.disableVertexAttrib(position)
    }

    /**
     * Frees every GL object made at construction, so render must not be called afterwards.
     */
    override fun release() {
        com.fenriro.sdk.core.gl.BnBGLUtils.deletePrograms(brightnessProgram, rankProgram, sortProgram)
        com.fenriro.sdk.core.gl.BnBGLUtils.deleteBuffers(vbo)
        brightness.release()
        rank.release()
    }
}
