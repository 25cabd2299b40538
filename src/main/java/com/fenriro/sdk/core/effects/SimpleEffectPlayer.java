/*
 * Shows camera frames without applying any effect. Pushed frames fill a ring of four FrameBundle
 * slots. Each draw renders the slot just behind the write slot into an offscreen RenderBuffer of
 * the preferred size, then copies that texture onto the current framebuffer inside a viewport that
 * keeps the preferred aspect ratio. processImage is a separate CPU path that turns a YUV_420_888
 * or RGBA_8888 frame into a rotated buffer of packed ints. surfaceCreated must run before draw or
 * captureBlit, and surfaceDestroyed frees the GL objects and every slot. Most other IEffectPlayer
 * methods do nothing or return null.
 */
package com.fenriro.sdk.core.effects;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.util.Size;
import android.view.View;

import com.fenriro.sdk.core.BuildConfig;
import com.fenriro.sdk.core.IEffectPlayer;
import com.fenriro.sdk.core.IFileNNInitializer;
import com.fenriro.sdk.core.IInputManager;
import com.fenriro.sdk.core.OnEffectActivatedListener;
import com.fenriro.sdk.core.gl.FrameBundle;
import com.fenriro.sdk.core.gl.GlViewPortSize;
import com.fenriro.sdk.core.gl.RenderBuffer;
import com.fenriro.sdk.core.gl.draw.GLDrawTextureRGB;
import com.fenriro.sdk.core.params.CameraOrientation;
import com.fenriro.sdk.core.params.ConsistencyMode;
import com.fenriro.sdk.core.params.FullImageDataParams;
import com.fenriro.sdk.core.params.PixelFormatType;
import com.fenriro.sdk.core.params.ProcessImageParams;
import com.fenriro.sdk.core.params.TextOnMaskInfo;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Simple effect player implementation for playback fullimagedatatparams
 */
public class SimpleEffectPlayer implements IEffectPlayer {
    private static final String TAG = "SimpleEffectPlayer";

    static {
        System.loadLibrary("native-core-sdk");
    }

    /**
     * Size of the offscreen render buffer, and the aspect ratio that surfaceChanged keeps on
     * screen.
     */
    private Size mPreferredSize;
    /**
     * Slot that the next pushed frame is written to; it cycles 0, 1, 2, 3, 0.
     */
    private int mIndexCamera;
    private GlViewPortSize mScreenViewPort;
    private RenderBuffer mRenderBuffer;
    private GLDrawTextureRGB mTextureRGB;


    private final FrameBundle[] mFrameBundles = new FrameBundle[4];

    private final float[] mIdentityMatrix = new float[16];

    /**
     * Holds the framebuffer bound when draw starts, so it can be rebound after the offscreen pass
     * instead of assuming framebuffer 0.
     */
    private final int[] mExternalFrameBuffer = new int[1];


    //overhead to product right order of pixels
    //we need to grab buffer pixels in right order when converting from YUV to RGBA format
    private interface IRotate {
        /**
         * Maps source pixel (x, y) of a width by height frame to an int index in an output laid
         * out in rows of height pixels. The output is therefore height wide and width tall.
         */
        int getIndex(int width, int height, int x, int y);
    }

    /**
     * Output row x, column height-1-y. For width 4 and height 2, (0,0) goes to 1 and (3,1) goes to
     * 6.
     */
    final IRotate mRotateBack = (width, height, x, y) -> height * x + (height - 1 - y);
    /**
     * Output row w-1-x, column h-1-y. For w 4 and h 2, (0,0) goes to 7.
     */
    final IRotate mRotateFront270 = (w, h, x, y) -> (w - 1 - x) * h + (h - 1 - y);
    /**
     * Output row x, column y. For w 4 and h 2, (3,1) goes to 7.
     */
    final IRotate mRotateFront90 = (w, h, x, y) -> h * x + y;

    public SimpleEffectPlayer(Size preferredSize) {
        mPreferredSize = preferredSize;
        mScreenViewPort = new GlViewPortSize(mPreferredSize);
        Matrix.setIdentityM(mIdentityMatrix, 0);
    }

    /**
     * Returns the bundle in the current write slot. It creates the bundle on first use, and
     * releases and recreates it when width, height or pixel format differ from what it was
     * prepared with.
     */
    public synchronized FrameBundle getFrameBundle(int width, int height, int pixelFormat) {
        FrameBundle frameBuffer = mFrameBundles[mIndexCamera];
        if (frameBuffer == null) {
            frameBuffer = FrameBundle.prepare(width, height, pixelFormat);
            mFrameBundles[mIndexCamera] = frameBuffer;
        } else if (frameBuffer.isNotEqualsSizeAndFormat(width, height, pixelFormat)) {
            frameBuffer.release();
            frameBuffer = FrameBundle.prepare(width, height, pixelFormat);
            mFrameBundles[mIndexCamera] = frameBuffer;
        }
        return frameBuffer;
    }

    /**
     * Reads the slot just behind the write slot, wrapping from 0 to 3. That slot is null until it
     * has been filled, and draw then returns -1.
     */
    public synchronized FrameBundle getDrawBuffer() {
        int drawBufferIndex = mIndexCamera - 1;
        if (drawBufferIndex < 0) {
            //get last buffer which is ready for drawing
            drawBufferIndex = mFrameBundles.length - 1;
        }
        return mFrameBundles[drawBufferIndex];
    }


    /**
     * Synchronized with both getters, so the write slot and the draw slot are derived from one
     * consistent index.
     */
    public synchronized void switchBuffers() {
        mIndexCamera++;
        if (mIndexCamera >= mFrameBundles.length)
            mIndexCamera = 0;
    }


    @Override
    public void surfaceCreated(int width, int height) {
        // The render buffer takes the preferred size, not the surface size.
        mTextureRGB = new GLDrawTextureRGB(false);
        mRenderBuffer = RenderBuffer.prepareFrameBuffer(mPreferredSize.getWidth(), mPreferredSize.getHeight());
    }

    @Override
    public void surfaceChanged(int width, int height) {
        // Fits the preferred aspect ratio to the surface height and centres it horizontally. For a
        // 720x1280 preferred size on a 1080x2340 surface, previewWidth is 1316 and the margin is
        // -118, so the image overhangs both sides.
        int previewWidth = (int) (height * ((float) mPreferredSize.getWidth() / mPreferredSize.getHeight()));
        int previewMargin = (width - previewWidth) / 2;
        mScreenViewPort.set(previewMargin, 0, previewWidth, height);
    }

    @Override
    public void surfaceDestroyed() {
        // Fields are nulled and slots cleared, so a second call releases nothing twice. Frames
        // pushed later rebuild their bundles through getFrameBundle.
        if (mTextureRGB != null) {
            mTextureRGB.release();
            mTextureRGB = null;
        }

        if (mRenderBuffer != null) {
            mRenderBuffer.release();
            mRenderBuffer = null;
        }

        for (int i = 0; i < mFrameBundles.length; i++) {
            if (mFrameBundles[i] != null) {
                mFrameBundles[i].release();
            }
            mFrameBundles[i] = null;
        }
    }

    /**
     * Renders the draw slot offscreen at the preferred size, then draws that texture with identity
     * matrices into the letterboxed viewport of the framebuffer bound on entry. Returns the
     * frame's timestamp, or -1 when the draw slot is empty.
     */
    @Override
    public long draw() {
        final FrameBundle source = getDrawBuffer();
        if (source != null) {

            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, mExternalFrameBuffer, 0);
            // Depth testing is off for both flat passes and is turned on again afterwards.
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mRenderBuffer.getFrameBufferId());
            GLES20.glViewport(0, 0, mPreferredSize.getWidth(), mPreferredSize.getHeight());
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            source.draw();

            //framebuffer back
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mExternalFrameBuffer[0]);
            mScreenViewPort.setGLViewport();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            mTextureRGB.draw(true, mRenderBuffer.getTextureId(),
                    mIdentityMatrix, mIdentityMatrix);

            GLES20.glEnable(GLES20.GL_DEPTH_TEST);

            return source.getTimeStamp();
        }
        return -1L;
    }

    /**
     * Copies the offscreen buffer into framebuffer 0, scaling from the preferred size to width by
     * height with linear filtering. This uses the GLES 3.0 blit and needs the render buffer
     * created in surfaceCreated.
     */
    @Override
    public void captureBlit(int width, int height) {
        if (mPreferredSize == null) {
            return;
        }
        GLES30.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, mRenderBuffer.getFrameBufferId());
        GLES30.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, 0);
        GLES30.glBlitFramebuffer(0, 0, mPreferredSize.getWidth(), mPreferredSize.getHeight(),
                0, 0, width, height, GLES30.GL_COLOR_BUFFER_BIT, GLES30.GL_LINEAR);
    }

    /**
     * Returns a new heap buffer of width*height native-order ints, with each pixel placed at the
     * index given by getRotate. YUV input becomes opaque ARGB, RGBA input ints are copied
     * unchanged, and any other format returns null.
     */
    @Override
    public ByteBuffer processImage(FullImageDataParams params, PixelFormatType pixelFormatType, ProcessImageParams processImageParams) {
        if (params.getPixelFormat() == ImageFormat.YUV_420_888) {
            final int width = params.getWidth();
            final int height = params.getHeight();
            final ByteBuffer yBuffer = params.getPlane0();
            final ByteBuffer uBuffer = params.getPlane1();
            final ByteBuffer vBuffer = params.getPlane2();

            // Four bytes per pixel, so a 640x480 frame needs 1,228,800 bytes.
            final int byteCount = width * 4 * height;

            final ByteBuffer bb = ByteBuffer.allocate(byteCount);
            final IntBuffer out = bb.order(ByteOrder.nativeOrder()).asIntBuffer();

            IRotate rotate = getRotate(params);

            // row walks 0..height and column walks 0..width.
            for (int row = 0; row < height; row++) {
                for (int column = 0; column < width; column++) {

                    // chroma planes are subsampled by 2 in both directions
                    int workHeight = row >> 1;
                    int workWidth = column >> 1;

                    int Yvalue = (yBuffer.get(params.getRowStride0() * row + column) & 0xFF);
                    int Uvalue = (uBuffer.get(params.getRowStride1() * workHeight + params.getPixelStride1() * workWidth) & 0xFF);
                    int Vvalue = (vBuffer.get(params.getRowStride2() * workHeight + params.getPixelStride2() * workWidth) & 0xFF);

                    // BT.601 studio-range conversion: luma is offset by 16 and scaled by 1.164,
                    // and chroma is centred on 128. Y 235 with U and V at 128 gives 1.164*219 =
                    // 254.9, truncated to 254 for each channel.
                    final float NTSC_p = 1.164f;
                    int R = (int) ((NTSC_p * Math.max(Yvalue - 16, 0)) + (1.596f * (Vvalue - 128)));
                    int G = (int) (NTSC_p * Math.max(Yvalue - 16, 0) - (0.813f * (Vvalue - 128)) - (0.391f * (Uvalue - 128)));
                    int B = (int) (NTSC_p * Math.max(Yvalue - 16, 0) + (2.018f * (Uvalue - 128)));


                    // Clamping keeps each channel within 0..255, so the shifts below cannot spill
                    // into a neighbouring byte.
                    if (R < 0) {
                        R = 0;
                    } else {
                        R = Math.min(R, 255);
                    }

                    if (G < 0) {
                        G = 0;
                    } else {
                        G = Math.min(G, 255);
                    }
                    if (B < 0) {
                        B = 0;
                    } else {
                        B = Math.min(B, 255);
                    }

                    // An absolute put at the rotated index leaves the buffer position untouched,
                    // so the loop order does not affect where pixels land.
                    out.put(rotate.getIndex(width, height, column, row), 0xFF000000 |
                            ((R << 16)) |
                            (G << 8) |
                            B);
                }
            }
            return bb;


        } else if (params.getPixelFormat() == PixelFormat.RGBA_8888) {

            final int width = params.getWidth();
            final int height = params.getHeight();
            final ByteBuffer pixels = params.getPlane0();
            ((Buffer) pixels).rewind();

            // asIntBuffer starts at the byte buffer's position, which is why the plane is rewound
            // first. Setting the order here also changes the byte order of the caller's plane
            // buffer.
            final IntBuffer out = pixels.order(ByteOrder.nativeOrder()).asIntBuffer();

            int byteCount = width * 4 * height;

            final ByteBuffer bb = ByteBuffer.allocate(byteCount);
            final IntBuffer outCopy = bb.order(ByteOrder.nativeOrder()).asIntBuffer();

            IRotate rotate = getRotate(params);

            for (int row = 0; row < height; row++) {
                for (int column = 0; column < width; column++) {
                    // Row stride is in bytes, so dividing by 4 gives the row start in ints and
                    // skips any padding. For example, a 2944-byte stride with a 720-pixel width
                    // skips 16 ints per row.
                    final int color = out.get(params.getRowStride0() * row / 4 + column);
                    outCopy.put(rotate.getIndex(width, height, column, row), color);
                }
            }

            return bb;
        } else {
            return null;
        }

    }

    /**
     * Mirrored frames use mRotateFront90 for DEG_90 and mRotateFront270 for any other orientation.
     * Unmirrored frames always use mRotateBack.
     */
    private IRotate getRotate(FullImageDataParams params) {
        if (params.isRequireMirroring()) {
            return params.getCameraOrientation() == CameraOrientation.DEG_90
                    ? mRotateFront90 : mRotateFront270;
        } else {
            return mRotateBack;
        }
    }

    /**
     * Frames pushed without a number are dropped; only pushFrameWithNumber feeds the ring.
     */
    @Override
    public void pushFrame(FullImageDataParams params) {
        //noop
    }

    /**
     * Fills the current write slot, then advances the index so the next draw reads this frame.
     */
    @Override
    public void pushFrameWithNumber(FullImageDataParams params, long frameNumber) {
        getFrameBundle(params.getWidth(), params.getHeight(), params.getPixelFormat())
                .pushFrameWithNumber(params, frameNumber);

        switchBuffers();
    }

    @Override
    public String getVersion() {
        return BuildConfig.FENRIRO_SDK_VERSION;
    }

    @Override
    public ArEffectInfo getArEffectInfo(String path) {
        return new ArEffectInfo();
    }

    /**
     * Effect loading, actions, playback control and the remaining setters do nothing in this
     * player.
     */
    @Override
    public void loadEffect(String path) {

    }

    @Override
    public void unloadEffect() {

    }

    @Override
    public void loadEffectAsync(String path, OnEffectActivatedListener onEffectActivatedListener) {

    }

    @Override
    public void unloadEffectAsync() {

    }

    /**
     * Returns null, as do the input manager, touch listener and readPixels methods below, so
     * callers must allow for null.
     */
    @Override
    public IFileNNInitializer getFileNNInitializer() {
        return null;
    }

    @Override
    public void invokeAction(String methodName, String params) {

    }

    @Override
    public void playbackPlay() {

    }

    @Override
    public void playbackPause() {

    }

    @Override
    public void playbackStop() {

    }

    @Override
    public void setUseExtCamTex(boolean use) {

    }

    @Override
    public void setExternalCameraTexture(int textureId, int width, int height) {

    }

    @Override
    public void destroy() {
    }

    @Override
    public void forceEffectReload() {
    }

    @Override
    public IInputManager getInputManager() {
        return null;
    }

    @Override
    public View.OnTouchListener getOnTouchListener() {
        return null;
    }

    @Override
    public void setTextOnMask(TextOnMaskInfo info) {
    }

    @Override
    public void setEffectSize(int width, int height) {
    }

    @Override
    public void setRenderTransform(Rect srcRect, Rect dstRect) {
    }

    @Override
    public void setRenderConsistencyMode(ConsistencyMode consistencyMode) {
    }

    @Override
    public ByteBuffer readPixels(int width, int height) {
        return null;
    }

    @Override
    public void startFramedataCapture(String outputPath, String options) {
    }

    @Override
    public void stopFramedataCapture() {
    }
}
