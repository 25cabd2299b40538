/*
 * Static OpenGL ES 2.0 helpers for the renderers: error checks, shader and program building,
 * creation and deletion of textures and buffers, and per-draw setup of attributes, samplers and
 * the target frame buffer. The GL calls act on the context that is current on the calling thread.
 * A draw such as BaseRenderer's binds and clears the target with frameViewportClear, binds the
 * buffers made by setupVertexTextureBuffers, binds the input with setupSampler, draws, and then
 * calls disableVertexAttrib.
 */
package com.fenriro.sdk.core.gl;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Small OpenGL ES 2 helpers shared by the renderers: errors, programs, textures, buffers and vertex attributes.
 */
public final class BnBGLUtils {

    private static final String TAG = "BnBGLUtils";
    private static final int FLOAT_SIZE = 4;
    /**
     * Filled once in the static block; getIdentityMatrix hands out copies, so callers cannot
     * change the shared array.
     */
    private static final float[] IDENTITY = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY, 0);
    }

    private BnBGLUtils() {
    }

    /**
     * @throws RuntimeException when GL reports an error
     */
    public static void checkGlError(String op) {
        // glGetError reports one recorded error per call, so only that one is checked here.
        final int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /**
     * The same check as checkGlError, but it only logs.
     */
    public static void checkGlErrorNoException(String op) {
        getGlError(op);
    }

    /**
     * @return the GL error code (GL_NO_ERROR when none), logged with the operation's name
     */
    public static int getGlError(String op) {
        final int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
        return error;
    }

    /**
     * Returns 0 when compiling fails, after writing the info log and deleting the shader.
     */
    public static int loadShader(int type, String source) {
        final int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        final int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // When glCreateShader itself returned 0, there is nothing to delete and 0 is returned
        // below.
        if (compiled[0] == 0 && shader != 0) {
            Log.e(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * @return the linked program's id, 0 when it failed
     */
    public static int loadProgram(String vertexSource, String fragmentSource) {
        // Builds both shaders and links them into one program.
        final int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        final int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        final int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        final int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // After linking, deleting only flags the shaders; GL frees them once the program no longer
        // holds them.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        // On a failed link the log is written, the program is deleted, and 0 is returned.
        if (linked[0] != GLES20.GL_TRUE && program != 0) {
            Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    public static void deletePrograms(int... programs) {
        for (int program : programs) {
            GLES20.glDeleteProgram(program);
        }
    }

    public static void deleteBuffers(int... buffers) {
        // glDeleteBuffers skips ids of 0 and ids that are not buffers.
        GLES20.glDeleteBuffers(buffers.length, buffers, 0);
    }

    public static void deleteTextures(int... textures) {
        GLES20.glDeleteTextures(textures.length, textures, 0);
    }

    public static float[] getIdentityMatrix() {
        // A copy, so the caller may change it.
        return IDENTITY.clone();
    }

    public static float[] getNewIdentityMatrix() {
        final float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }

    /**
     * Creates a texture with the same min and mag filter and edge clamping, then unbinds the
     * target.
     */
    private static int makeTexture(int target, int filter) {
        final int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, filter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        // OpenGL ES 2.0 needs clamp to edge for textures whose sides are not powers of two.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(target, 0);
        return textures[0];
    }

    public static int makeTexture() {
        return makeTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_LINEAR);
    }

    public static int createTextureObject() {
        return makeTexture();
    }

    /**
     * A texture for the GL_TEXTURE_EXTERNAL_OES target; setupSampler must then be called with
     * external set to true.
     */
    public static int createExternalTextureObject() {
        return makeTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_LINEAR);
    }

    /**
     * Fills the array with new textures for the Y, U and V planes.
     */
    public static void makeYUVTextures(int[] textures) {
        // Each slot gets its own linear texture; the array's length decides how many are made.
        for (int i = 0; i < textures.length; i++) {
            textures[i] = makeTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_LINEAR);
        }
    }

    /**
     * Uploads the bitmap into level 0 in its own format; GL copies the pixels, so the bitmap can
     * be recycled afterwards.
     */
    public static void loadTextureBitmap(int texture, Bitmap bitmap, boolean recycle) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        if (recycle) {
            bitmap.recycle();
        }
    }

    /**
     * Binds the texture to unit GL_TEXTURE0 + unit and points the sampler uniform at that unit;
     * glUniform1i applies to the program in use, so the program must be in use first.
     */
    public static void setupSampler(int unit, int location, int texture, boolean external) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(location, unit);
    }

    public static void setupBlend() {
        GLES20.glEnable(GLES20.GL_BLEND);
        // Blending for premultiplied alpha: the source colour plus the destination times one minus
        // the source alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * A direct buffer in native byte order, as GL reads it; position 0 makes GL read from the
     * start.
     */
    public static FloatBuffer createFloatBuffer(float[] data) {
        final FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * FLOAT_SIZE)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }

    /**
     * @return a new array buffer holding the floats
     */
    public static int setupFloatBuffer(float[] data) {
        final int[] vbo = new int[1];
        GLES20.glGenBuffers(1, vbo, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo[0]);
        // The size is in bytes, 4 per float; for example, the 12 floats of the quad's vertices
        // take 48 bytes.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, data.length * FLOAT_SIZE, createFloatBuffer(data), GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        return vbo[0];
    }

    /**
     * @return the vertex buffer and the texture coordinates buffer
     */
    public static int[] setupVertexTextureBuffers(float[] vertices, float[] textureUv) {
        // Element 0 is the vertex buffer and element 1 the UV buffer; free both with
        // deleteBuffers.
        return new int[]{setupFloatBuffer(vertices), setupFloatBuffer(textureUv)};
    }

    /** 3 floats (x, y, z) a vertex. */
    public static void setupVertexAttrib(int vbo, int location) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
        // A stride of 12 bytes, read from offset 0 of the buffer bound just before; GL stores that
        // binding with the attribute.
        GLES20.glVertexAttribPointer(location, 3, GLES20.GL_FLOAT, false, 3 * FLOAT_SIZE, 0);
        GLES20.glEnableVertexAttribArray(location);
    }

    /** 2 floats (u, v) a vertex. */
    public static void setupTextureAttrib(int vbo, int location) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
        // A stride of 8 bytes, read from offset 0 of the buffer bound just before.
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 2 * FLOAT_SIZE, 0);
        GLES20.glEnableVertexAttribArray(location);
    }

    public static void disableVertexAttrib(int... locations) {
        for (int location : locations) {
            GLES20.glDisableVertexAttribArray(location);
        }
        // Leaves no array buffer bound for the next draw.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public static void frameViewportClear(int frameBuffer, int width, int height) {
        // Frame buffer 0 is the window surface. The target is cleared to transparent black over
        // the whole viewport.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
