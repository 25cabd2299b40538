package com.fenriro.sdk.core.gl;

import android.opengl.GLES20;
import android.util.Size;

import androidx.annotation.NonNull;

/**
 * A GL viewport rectangle (origin and size in pixels) and the ways to fit a video frame into a surface.
 */
public class GlViewPortSize {

    private int mX;
    private int mY;
    private int mWidth;
    private int mHeight;

    public GlViewPortSize(int x, int y, int width, int height) {
        set(x, y, width, height);
    }

    public GlViewPortSize(@NonNull Size size) {
        this(0, 0, size.getWidth(), size.getHeight());
    }

    public void set(int x, int y, int width, int height) {
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setGLViewport() {
        GLES20.glViewport(mX, mY, mWidth, mHeight);
    }

    /**
     * Fits the whole frame into the surface, centred, keeping its aspect (letterbox or pillarbox).
     */
    public static void setViewPortZoomInside(@NonNull GlViewPortSize viewPort, int surfaceWidth, int surfaceHeight,
                                             int videoWidth, int videoHeight) {
        if (surfaceWidth <= 0 || surfaceHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            viewPort.set(0, 0, Math.max(surfaceWidth, 0), Math.max(surfaceHeight, 0));
            return;
        }
        final double videoAspect = (double) videoWidth / videoHeight;
        final double surfaceAspect = (double) surfaceWidth / surfaceHeight;
        if (videoAspect > surfaceAspect) {
            final int height = (int) Math.round(surfaceWidth / videoAspect);
            viewPort.set(0, (surfaceHeight - height) / 2, surfaceWidth, height);
        } else {
            final int width = (int) Math.round(surfaceHeight * videoAspect);
            viewPort.set((surfaceWidth - width) / 2, 0, width, surfaceHeight);
        }
    }

    /**
     * Fills the surface's height, keeping the frame's aspect; the sides that do not fit are cut off evenly.
     */
    public static void setViewPortHeightAlign(@NonNull GlViewPortSize viewPort, int surfaceWidth, int surfaceHeight,
                                              int videoWidth, int videoHeight) {
        if (surfaceWidth <= 0 || surfaceHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            viewPort.set(0, 0, Math.max(surfaceWidth, 0), Math.max(surfaceHeight, 0));
            return;
        }
        final int width = (int) Math.round(surfaceHeight * ((double) videoWidth / videoHeight));
        viewPort.set((surfaceWidth - width) / 2, 0, width, surfaceHeight);
    }

    @NonNull
    @Override
    public String toString() {
        return "GlViewPortSize{" + mX + ", " + mY + ", " + mWidth + "x" + mHeight + "}";
    }
}
