package com.fenriro.sdk.core.gl;

import android.graphics.PixelFormat;
import android.opengl.GLES20;

import com.fenriro.sdk.core.gl.draw.GLDrawTextureRGB;
import com.fenriro.sdk.core.gl.draw.GLDrawTextureYUV;
import com.fenriro.sdk.core.params.FullImageDataParams;

import java.nio.ByteBuffer;

/**
 * The last frame pushed by the camera (an RGBA plane, or the Y, U and V planes), kept as textures, drawn on demand.
 */
public class FrameBundle implements GLReleasable {

    private final int mWidth;
    private final int mHeight;
    private final int mPixelFormat;
    private final int[] mTextures = new int[3];
    private FullImageDataParams mFrame;
    private long mTimeStamp;
    private GLDrawTextureRGB mRgbDrawer;
    private GLDrawTextureYUV mYuvDrawer;

    private FrameBundle(int width, int height, int pixelFormat) {
        mWidth = width;
        mHeight = height;
        mPixelFormat = pixelFormat;
    }

    public static FrameBundle prepare(int width, int height, int pixelFormat) {
        return new FrameBundle(width, height, pixelFormat);
    }

    public boolean isNotEqualsSizeAndFormat(int width, int height, int pixelFormat) {
        return mWidth != width || mHeight != height || mPixelFormat != pixelFormat;
    }

    public synchronized void pushFrameWithNumber(FullImageDataParams params, long frameNumber) {
        mFrame = params;
        mTimeStamp = frameNumber;
    }

    public synchronized long getTimeStamp() {
        return mTimeStamp;
    }

    /**
     * Uploads the last frame and draws it into the current viewport.
     */
    public synchronized void draw() {
        if (mFrame == null) {
            return;
        }
        final float[] identity = BnBGLUtils.getNewIdentityMatrix();
        if (mPixelFormat == PixelFormat.RGBA_8888) {
            if (mTextures[0] == 0) {
                mTextures[0] = BnBGLUtils.makeTexture();
                mRgbDrawer = new GLDrawTextureRGB(false);
            }
            upload(mTextures[0], GLES20.GL_RGBA, mFrame.getRowStride0() / 4, mHeight, mFrame.getPlane0());
            mRgbDrawer.draw(true, mTextures[0], identity, identity);
        } else {
            if (mTextures[0] == 0) {
                BnBGLUtils.makeYUVTextures(mTextures);
                mYuvDrawer = new GLDrawTextureYUV();
            }
            upload(mTextures[0], GLES20.GL_LUMINANCE, mFrame.getRowStride0(), mHeight, mFrame.getPlane0());
            upload(mTextures[1], GLES20.GL_LUMINANCE, mFrame.getRowStride1(), mHeight / 2, mFrame.getPlane1());
            upload(mTextures[2], GLES20.GL_LUMINANCE, mFrame.getRowStride2(), mHeight / 2, mFrame.getPlane2());
            mYuvDrawer.draw(mPixelFormat, true, mTextures, identity, identity);
        }
    }

    private static void upload(int texture, int format, int width, int height, ByteBuffer data) {
        if (data == null) {
            return;
        }
        data.rewind();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, data);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public synchronized void release() {
        if (mTextures[0] != 0) {
            BnBGLUtils.deleteTextures(mTextures);
        }
        if (mRgbDrawer != null) {
            mRgbDrawer.release();
        }
        if (mYuvDrawer != null) {
            mYuvDrawer.release();
        }
        mFrame = null;
    }
}
