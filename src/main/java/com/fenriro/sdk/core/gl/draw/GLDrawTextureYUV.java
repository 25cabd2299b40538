/*
 * Converts a frame held as three single-channel plane textures into RGB on the GPU and draws it on
 * a quad that fills the current viewport. The constructor compiles the program and caches the
 * three sampler locations. Each draw binds plane i to texture unit i, looks up the attribute and
 * matrix locations again, uploads the matrices and draws. The image is flipped when either the
 * call or the constructor asks for it.
 */
package com.fenriro.sdk.core.gl.draw;

import android.opengl.GLES20;

import com.fenriro.sdk.core.gl.BnBGLUtils;

import java.nio.FloatBuffer;

/**
 * Draws a frame given as three plane textures (Y, U, V; BT.601) converted to RGB.
 */
public class GLDrawTextureYUV implements ITextureDrawerFormat {

    private static final String VERTEX_SHADER =
            "uniform mat4 uVertexMatrix;\n" +
            "uniform mat4 uTextureMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uVertexMatrix * aPosition;\n" +
            "    vTextureCoord = (uTextureMatrix * aTextureCoord).xy;\n" +
            "}\n";

    /**
     * Each plane is read from its red channel. For example, Y = 0.0625 with U = V = 0.5 gives y =
     * u = v = 0, which is black, and Y = 0.5 with U = V = 0.5 gives 1.164 × 0.4375 ≈ 0.509 in all
     * three channels, a mid grey.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sY;\n" +
            "uniform sampler2D sU;\n" +
            "uniform sampler2D sV;\n" +
            "void main() {\n" +
            "    float y = 1.164 * (texture2D(sY, vTextureCoord).r - 0.0625);\n" +
            "    float u = texture2D(sU, vTextureCoord).r - 0.5;\n" +
            "    float v = texture2D(sV, vTextureCoord).r - 0.5;\n" +
            "    gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n" +
            "}\n";

    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] UV = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    /**
     * v is swapped at each corner, which turns the image upside down.
     */
    private static final float[] UV_FLIPPED = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    /**
     * When this is true every draw is flipped, and the flipY argument then changes nothing.
     */
    private final boolean mFlipByDefault;
    private final int mProgram;
    private final int[] mSamplers = new int[3];
    private final FloatBuffer mVertices = BnBGLUtils.createFloatBuffer(VERTICES);
    private final FloatBuffer mUv = BnBGLUtils.createFloatBuffer(UV);
    private final FloatBuffer mUvFlipped = BnBGLUtils.createFloatBuffer(UV_FLIPPED);

    public GLDrawTextureYUV() {
        this(false);
    }

    public GLDrawTextureYUV(boolean flipByDefault) {
        mFlipByDefault = flipByDefault;
        mProgram = BnBGLUtils.loadProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mSamplers[0] = GLES20.glGetUniformLocation(mProgram, "sY");
        mSamplers[1] = GLES20.glGetUniformLocation(mProgram, "sU");
        mSamplers[2] = GLES20.glGetUniformLocation(mProgram, "sV");
    }

    @Override
    public void draw(int colorFormat, boolean flipY, int[] textures, float[] vertexMatrix, float[] textureMatrix) {
        GLES20.glUseProgram(mProgram);
        // Plane i goes to unit i and sampler i, so the textures must be ordered Y, U, V; at most
        // three are used.
        for (int i = 0; i < 3 && i < textures.length; i++) {
            BnBGLUtils.setupSampler(i, mSamplers[i], textures[i], false);
        }
        // Unlike the RGB drawer, these locations are looked up on every draw instead of being
        // cached.
        final int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
        final int coord = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uVertexMatrix"), 1, false, vertexMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uTextureMatrix"), 1, false, textureMatrix, 0);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, mVertices);
        GLES20.glEnableVertexAttribArray(coord);
        // Either flag selects the flipped coordinates. The stride of 8 is two 4-byte floats per
        // vertex.
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 8, (flipY || mFlipByDefault) ? mUvFlipped : mUv);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
        // The plane textures stay bound to units 0 to 2 after the draw; only the program is
        // unbound.
        GLES20.glUseProgram(0);
    }

    @Override
    public void release() {
        // Only the program is deleted; the plane textures passed to draw belong to the caller.
        GLES20.glDeleteProgram(mProgram);
    }
}
