/*
 * Compiles one shader program per instance and draws a texture across a quad that covers clip
 * space, so it fills the current viewport. Every public draw overload funnels into drawQuad, which
 * picks the normal or flipped texture coordinates and binds the texture to unit 0 as a 2D or
 * external target, depending on mExternal. The program and the cached locations belong to the GL
 * context that was current at construction, so construction, drawing and release must all happen
 * with that context current.
 */
package com.fenriro.sdk.core.gl.draw;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.fenriro.sdk.core.gl.BnBGLUtils;

import java.nio.FloatBuffer;

/**
 * Draws one RGB texture (a 2D or an external one, as made) on a full-viewport quad, with vertex and texture matrices.
 */
public class GLDrawTextureRGB implements ITextureDrawerFormat {

    /**
     * Both matrices are 4x4 column-major uniforms. aTextureCoord gets only two components, so GL
     * fills in z = 0 and w = 1, and only the xy of the transformed coordinate is sampled.
     */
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

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * Chosen when external is true, to match the GL_TEXTURE_EXTERNAL_OES bind in drawQuad.
     */
    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * The strip order is bottom-left, bottom-right, top-left, top-right: four vertices make two
     * triangles covering clip space from -1 to 1.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] UV = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    /**
     * The corners are the same as UV with v swapped, so bottom-left samples v = 1 and the image
     * comes out upside down.
     */
    private static final float[] UV_FLIPPED = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    protected final boolean mExternal;
    protected final int mProgram;
    private final int mPositionLocation;
    private final int mTextureCoordLocation;
    private final int mVertexMatrixLocation;
    private final int mTextureMatrixLocation;
    /**
     * These buffers are built once per drawer and reused on every draw; GL reads them only during
     * glDrawArrays.
     */
    private final FloatBuffer mVertices = BnBGLUtils.createFloatBuffer(VERTICES);
    private final FloatBuffer mUv = BnBGLUtils.createFloatBuffer(UV);
    private final FloatBuffer mUvFlipped = BnBGLUtils.createFloatBuffer(UV_FLIPPED);
    /**
     * One identity array serves both matrices, because glUniformMatrix4fv only reads it.
     */
    private final float[] mIdentity = BnBGLUtils.getNewIdentityMatrix();

    public GLDrawTextureRGB(boolean external) {
        this(external, external ? FRAGMENT_SHADER_EXT : FRAGMENT_SHADER_2D);
    }

    /**
     * A subclass's fragment shader must use the varying vTextureCoord and one sampler whose type
     * matches external. Names that are missing from the program give location -1.
     */
    protected GLDrawTextureRGB(boolean external, String fragmentShader) {
        mExternal = external;
        mProgram = BnBGLUtils.loadProgram(VERTEX_SHADER, fragmentShader);
        mPositionLocation = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTextureCoordLocation = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        mVertexMatrixLocation = GLES20.glGetUniformLocation(mProgram, "uVertexMatrix");
        mTextureMatrixLocation = GLES20.glGetUniformLocation(mProgram, "uTextureMatrix");
    }

    public void draw(int texture, float[] vertexMatrix, float[] textureMatrix) {
        draw(false, texture, vertexMatrix, textureMatrix);
    }

    public void draw(boolean flipY, int texture) {
        // With identity matrices the texture is drawn unscaled over the whole viewport.
        draw(flipY, texture, mIdentity, mIdentity);
    }

    public void draw(boolean flipY, int texture, float[] vertexMatrix, float[] textureMatrix) {
        drawQuad(mVertices, flipY ? mUvFlipped : mUv, texture, vertexMatrix, textureMatrix);
    }

    /**
     * colorFormat is not read; only textures[0] is drawn, so the array needs at least one element.
     */
    @Override
    public void draw(int colorFormat, boolean flipY, int[] textures, float[] vertexMatrix, float[] textureMatrix) {
        draw(flipY, textures[0], vertexMatrix, textureMatrix);
    }

    protected void drawQuad(FloatBuffer vertices, FloatBuffer uv, int texture, float[] vertexMatrix, float[] textureMatrix) {
        GLES20.glUseProgram(mProgram);
        // sTexture is never set, so it keeps its default value 0 and samples unit 0, which is why
        // the texture is bound on GL_TEXTURE0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mExternal ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniformMatrix4fv(mVertexMatrixLocation, 1, false, vertexMatrix, 0);
        GLES20.glUniformMatrix4fv(mTextureMatrixLocation, 1, false, textureMatrix, 0);
        GLES20.glEnableVertexAttribArray(mPositionLocation);
        // A stride of 8 bytes is two 4-byte floats, matching the packed x,y and u,v pairs.
        GLES20.glVertexAttribPointer(mPositionLocation, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(mTextureCoordLocation);
        GLES20.glVertexAttribPointer(mTextureCoordLocation, 2, GLES20.GL_FLOAT, false, 8, uv);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabling the arrays and unbinding the texture and program afterwards leaves no pointers
        // or bindings for the next drawer to inherit.
        GLES20.glDisableVertexAttribArray(mPositionLocation);
        GLES20.glDisableVertexAttribArray(mTextureCoordLocation);
        GLES20.glBindTexture(mExternal ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    @Override
    public void release() {
        // The program is the only GL object here; the float buffers are Java memory. No draw may
        // follow this call.
        GLES20.glDeleteProgram(mProgram);
    }
}
