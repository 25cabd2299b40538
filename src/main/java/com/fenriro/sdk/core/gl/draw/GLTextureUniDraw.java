/*
 * Draws one textured quad with one of two shader programs that differ only in the sampler type of
 * sTexture. glInit must run with a GL context current before any draw, and release deletes both
 * programs. Both public draw methods funnel into drawInternal. drawInternal binds the texture to
 * unit 0 and an optional mask to unit 1, then draws a four-vertex strip with blending. Afterwards
 * it disables blending and the attributes and unbinds the program.
 */
package com.fenriro.sdk.core.gl.draw;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import androidx.annotation.Nullable;

import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.gl.GLReleasable;

import java.nio.FloatBuffer;

/**
 * Draws a 2D or an external texture, optionally through an alpha mask texture, either over the viewport or into a
 * rectangle given as a vertex buffer (x, y pairs in the screen matrix's units).
 */
public class GLTextureUniDraw implements GLReleasable {

    /**
     * Only the main texture goes through the texture matrix; the mask reads the raw quad
     * coordinates and so stays fixed to the quad.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uVertexMatrix;\n" +
            "uniform mat4 uTextureMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "varying vec2 vMaskCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uVertexMatrix * aPosition;\n" +
            "    vTextureCoord = (uTextureMatrix * aTextureCoord).xy;\n" +
            "    vMaskCoord = aTextureCoord.xy;\n" +
            "}\n";

    /**
     * sTexture is not declared here because glInit prepends it. With uUseMask 0, mix gives 1 and
     * alpha is unchanged; with uUseMask 1 and a mask alpha of 0.5, an opaque pixel ends at alpha
     * 0.5.
     */
    private static final String FRAGMENT_BODY =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "varying vec2 vMaskCoord;\n" +
            "uniform sampler2D sMask;\n" +
            "uniform float uUseMask;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(sTexture, vTextureCoord);\n" +
            "    float alpha = mix(1.0, texture2D(sMask, vMaskCoord).a, uUseMask);\n" +
            "    gl_FragColor = vec4(color.rgb, color.a * alpha);\n" +
            "}\n";

    /**
     * Clip-space corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right),
     * which together cover the viewport.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] UV = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    /**
     * The same corners with v swapped, which flips the image vertically.
     */
    private static final float[] UV_FLIPPED = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private int mProgram2D;
    private int mProgramExternal;
    private final FloatBuffer mVertices = BnBGLUtils.createFloatBuffer(VERTICES);
    private final FloatBuffer mUv = BnBGLUtils.createFloatBuffer(UV);
    private final FloatBuffer mUvFlipped = BnBGLUtils.createFloatBuffer(UV_FLIPPED);
    private final float[] mIdentity = BnBGLUtils.getNewIdentityMatrix();

    public void glInit() {
        // The #extension directive has to come before any other token of the shader, so it leads
        // the external source.
        mProgram2D = BnBGLUtils.loadProgram(VERTEX_SHADER, "uniform sampler2D sTexture;\n" + FRAGMENT_BODY);
        mProgramExternal = BnBGLUtils.loadProgram(VERTEX_SHADER,
                "#extension GL_OES_EGL_image_external : require\nuniform samplerExternalOES sTexture;\n" + FRAGMENT_BODY);
    }

    /**
     * A maskTexture of 0 or less draws without a mask.
     */
    public void draw(boolean external, boolean flipVertical, int texture, int maskTexture, @Nullable float[] textureMatrix) {
        drawInternal(mVertices, mIdentity, textureMatrix == null ? mIdentity : textureMatrix, external, flipVertical,
                texture, maskTexture);
    }

    /**
     * vertexBuffer needs four x, y pairs in the same strip order as VERTICES, because the UV
     * corners are paired with them by index.
     */
    public void drawRect(FloatBuffer vertexBuffer, float[] screenMatrix, float[] textureMatrix, boolean external,
                         boolean flipVertical, int texture, int maskTexture) {
        drawInternal(vertexBuffer, screenMatrix, textureMatrix, external, flipVertical, texture, maskTexture);
    }

    private void drawInternal(FloatBuffer vertices, float[] vertexMatrix, float[] textureMatrix, boolean external,
                              boolean flipVertical, int texture, int maskTexture) {
        final int program = external ? mProgramExternal : mProgram2D;
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        // Texture name 0 means no texture, so only a positive maskTexture turns the mask on.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uUseMask"), maskTexture > 0 ? 1f : 0f);
        if (maskTexture > 0) {
            // Unit 1 keeps the mask from displacing the main texture on unit 0.
            BnBGLUtils.setupSampler(1, GLES20.glGetUniformLocation(program, "sMask"), maskTexture, false);
        }
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uVertexMatrix"), 1, false, vertexMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTextureMatrix"), 1, false, textureMatrix, 0);
        final int position = GLES20.glGetAttribLocation(program, "aPosition");
        final int coord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 8, flipVertical ? mUvFlipped : mUv);
        BnBGLUtils.setupBlend();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
        GLES20.glUseProgram(0);
    }

    @Override
    public void release() {
        // glInit has to run again before the next draw.
        GLES20.glDeleteProgram(mProgram2D);
        GLES20.glDeleteProgram(mProgramExternal);
    }
}
