/*
 * Converts an external texture into packed YUV 4:2:0 bytes on the GPU. Each RGBA output pixel
 * carries four horizontally adjacent luma or chroma samples, so it packs four samples into one
 * pixel. One shader pass fills a quarter-width Y framebuffer. Two half-height passes fill an
 * eighth-width UV framebuffer, U in the bottom half and V in the top. Both are read back into one
 * caller buffer. convert saves and restores the clear color and unbinds what it bound, leaving GL
 * state as the caller expects apart from the framebuffer, which is left at 0.
 */
package com.fenriro.sdk.ve.render;

import android.opengl.GLES20;
import android.util.Size;

import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.gl.RenderBuffer;

import java.nio.ByteBuffer;

public class YUVConverter
{
    /**
     * Four xyz vertices drawn as a triangle strip covering the whole viewport.
     */
    private static final float[] RECTANGLE_VERTEX =
    {
            -1.0f, -1.0f, 0.0f, 1.0f, -1.0f, 0.0f, -1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f,
    };
    /**
     * V is flipped relative to the vertex order: the bottom vertices take v = 1.
     */
    private static final float[] RECTANGLE_TEXTURE_UV =
    {
            0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f,
    };

    /**
     * Each coefficient row holds RGB weights in the first three entries and an additive offset in
     * the fourth. The shader computes offset + dot(weights, rgb).
     */
    private static final float[] yCoeffs = new float[] {
            0.256788f, 0.504129f, 0.0979059f, 16.0f / 255.0f
    };
    private static final float[] uCoeffs = new float[] {
            -0.148223f, -0.290993f, 0.439216f, 128.0f / 255.0f
    };
    private static final float[] vCoeffs = new float[] {
            0.439216f, -0.367788f, -0.0714274f, 128.0f / 255.0f
    };

    private final RenderBuffer mFrameBufferY;
    private final RenderBuffer mFrameBufferUV;
    private final int mProgramHandle;
    private final int mAttributePosition;
    private final int mAttributeTextureCoord;
    private final int mUniformVertexMatrix;
    private final int mUniformTextureMatrix;
    private final int mUniformSampler;
    private final int xUnitLoc;
    private final int coeffsLoc;
    private final int [] mVBO;
    private final Size mFrameSizeUV;
    private final Size mFrameSizeY;
    private final Size mFrameSize;
    private final int mVertexCount;
    private final float [] mClearColor;


    private static final String SHADER_VEC =
            "   uniform mat4 uVertexMatrix;                     \n" +
            "  uniform mat4 uTexMatrix;                        \n" +
            "  attribute vec4 a_position;                      \n" +
            "  attribute vec2 a_texCoord;                      \n" +
            "  varying vec2 tc;                                \n" +
            "  void main()                                     \n" +
            "  {                                               \n" +
            "     gl_Position = uVertexMatrix * a_position;    \n" +
            "     vec4 texCoord = vec4(a_texCoord, 0.0, 1.0);  \n" +
            "     tc = (uTexMatrix * texCoord).xy;             \n" +
            "  }                                               \n";

    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;  \n" +
            " uniform vec2 xUnit;    \n" +
            " varying vec2 tc;       \n" +
            " uniform vec4 coeffs;   \n" +
            " uniform samplerExternalOES s_baseMap;  \n" +
            " void main() {\n" +
            "  gl_FragColor.r = coeffs.a + dot(coeffs.rgb,\n" +
            "      texture2D(s_baseMap, tc - 1.5 * xUnit).rgb);\n" +
            "  gl_FragColor.g = coeffs.a + dot(coeffs.rgb,\n" +
            "      texture2D(s_baseMap, tc - 0.5 * xUnit).rgb);\n" +
            "  gl_FragColor.b = coeffs.a + dot(coeffs.rgb,\n" +
            "      texture2D(s_baseMap, tc + 0.5 * xUnit).rgb);\n" +
            "  gl_FragColor.a = coeffs.a + dot(coeffs.rgb,\n" +
            "      texture2D(s_baseMap, tc + 1.5 * xUnit).rgb);\n" +
            "}\n";

    /*
     * Converts an external texture to YUV by packing 4 luma or chroma samples
     * into each RGBA output pixel and reading them back with glReadPixels.
     */
    public YUVConverter(final int outputWidth,
                        final int outputHeight)
    {
        // Integer division: only widths that are multiples of 8 map every output column exactly.
        // For 640x480, Y is 160x480 RGBA = 307200 bytes = 640 * 480 samples.
        mFrameSizeY = new Size(outputWidth / 4, outputHeight);
        // The full height is used because U and V each take half of it. For 640x480 that is 80x480
        // RGBA; each half gives 80 * 240 * 4 = 76800 bytes, one 320x240 chroma plane.
        mFrameSizeUV = new Size(outputWidth / 8, outputHeight);
        mFrameSize = new Size(outputWidth, outputHeight);
        mFrameBufferY = RenderBuffer.prepareFrameBuffer(mFrameSizeY.getWidth(), mFrameSizeY.getHeight());
        mFrameBufferUV = RenderBuffer.prepareFrameBuffer(mFrameSizeUV.getWidth(), mFrameSizeUV.getHeight());

        mVBO = BnBGLUtils.setupVertexTextureBuffers(RECTANGLE_VERTEX, RECTANGLE_TEXTURE_UV);
        mProgramHandle = BnBGLUtils.loadProgram(SHADER_VEC, FRAGMENT_SHADER);

        mAttributePosition = GLES20.glGetAttribLocation(mProgramHandle, "a_position");
        mAttributeTextureCoord = GLES20.glGetAttribLocation(mProgramHandle, "a_texCoord");
        mUniformVertexMatrix = GLES20.glGetUniformLocation(mProgramHandle, "uVertexMatrix");
        mUniformTextureMatrix = GLES20.glGetUniformLocation(mProgramHandle, "uTexMatrix");
        mUniformSampler = GLES20.glGetUniformLocation(mProgramHandle, "s_baseMap");
        xUnitLoc = GLES20.glGetUniformLocation(mProgramHandle, "xUnit");
        coeffsLoc = GLES20.glGetUniformLocation(mProgramHandle, "coeffs");

        // 12 floats / 3 components = 4 vertices.
        mVertexCount = RECTANGLE_VERTEX.length / 3;
        mClearColor = new float[4];

        BnBGLUtils.checkGlError("YUVConverter.create");
    }

    void convert(final int textureID,
                 final ByteBuffer outputBuffer,
                 final float[] vertexTransformMatrix,
                 final float[] textureTransformMatrix)
    {
        // The caller's clear color is saved here and restored at the end, because the passes below
        // overwrite it.
        GLES20.glGetFloatv(GLES20.GL_COLOR_CLEAR_VALUE, mClearColor, 0);
        GLES20.glUseProgram(mProgramHandle);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVBO[0]);
        // Tightly packed: stride 3 floats * 4 bytes for positions and 2 * 4 for texture
        // coordinates.
        GLES20.glVertexAttribPointer(mAttributePosition, 3, GLES20.GL_FLOAT, false, 3 * 4, 0);
        GLES20.glEnableVertexAttribArray(mAttributePosition);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVBO[1]);

        GLES20.glVertexAttribPointer(mAttributeTextureCoord, 2, GLES20.GL_FLOAT, false, 4 * 2, 0);
        GLES20.glEnableVertexAttribArray(mAttributeTextureCoord);

        GLES20.glUniformMatrix4fv(mUniformVertexMatrix, 1, false, vertexTransformMatrix, 0);
        GLES20.glUniformMatrix4fv(mUniformTextureMatrix, 1, false, textureTransformMatrix, 0);
        BnBGLUtils.setupSampler(0, mUniformSampler, textureID, true);

        // Full-size Y.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBufferY.getFrameBufferId());
        // The clear value equals the Y offset, so any pixel left undrawn reads as the luma of
        // black.
        GLES20.glClearColor(16.0f / 255.0f, 16.0f / 255.0f, 16.0f / 255.0f, 16.0f / 255.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glUniform4fv(coeffsLoc, 1, yCoeffs, 0);
        // xUnit is one output pixel's step along the transformed x axis. The shader samples at
        // -1.5, -0.5, 0.5 and 1.5 steps around tc, giving four adjacent samples per fragment.
        GLES20.glUniform2f(xUnitLoc, textureTransformMatrix[0] / mFrameSize.getWidth(), textureTransformMatrix[1] / mFrameSize.getWidth());
        GLES20.glViewport(0, 0, mFrameSizeY.getWidth(), mFrameSizeY.getHeight());

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);
        outputBuffer.rewind();
        // outputBuffer must hold at least width * height * 3 / 2 bytes. This read fills the first
        // width * height with the Y plane.
        GLES20.glReadPixels(0, 0, mFrameSizeY.getWidth(), mFrameSizeY.getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, outputBuffer);

        // U in the lower half, V in the upper half of the UV framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBufferUV.getFrameBufferId());
        // Chroma clear value matches the U/V offset, which is zero color difference.
        GLES20.glClearColor(128.0f / 255.0f, 128.0f / 255.0f, 128.0f / 255.0f, 128.0f / 255.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glUniform4fv(coeffsLoc, 1, uCoeffs, 0);
        // Chroma is half-width, so the step doubles and the four taps are two source pixels apart.
        GLES20.glUniform2f(xUnitLoc, textureTransformMatrix[0] * 2.f / mFrameSize.getWidth(), textureTransformMatrix[1] * 2.f / mFrameSize.getWidth());
        GLES20.glViewport(0, 0, mFrameBufferUV.getWidth(), mFrameBufferUV.getHeight() / 2);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);

        GLES20.glUniform4fv(coeffsLoc, 1, vCoeffs, 0);

        GLES20.glUniform2f(xUnitLoc, textureTransformMatrix[0] * 2.f / mFrameSize.getWidth(), textureTransformMatrix[1] * 2.f / mFrameSize.getWidth());
        // V goes to the top half; readback starts at the bottom row, so U lands first in memory
        // and V follows it.
        GLES20.glViewport(0, mFrameBufferUV.getHeight() / 2, mFrameBufferUV.getWidth(), mFrameBufferUV.getHeight() / 2);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mVertexCount);

        // UV data is written right after the Y plane
        outputBuffer.position(mFrameSize.getWidth() * mFrameSize.getHeight());
        final ByteBuffer uvBuffer = outputBuffer.slice();
        // Rewound so the caller sees outputBuffer at position 0. The slice keeps its own position
        // and still writes right after the Y plane.
        outputBuffer.rewind();
        GLES20.glReadPixels(0, 0, mFrameSizeUV.getWidth(), mFrameSizeUV.getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, uvBuffer);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        GLES20.glDisableVertexAttribArray(mAttributeTextureCoord);
        GLES20.glDisableVertexAttribArray(mAttributePosition);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glClearColor(mClearColor[0], mClearColor[1], mClearColor[2], mClearColor[3]);
        GLES20.glUseProgram(0);

        BnBGLUtils.checkGlError("YUVConverter.convert");
    }
}
