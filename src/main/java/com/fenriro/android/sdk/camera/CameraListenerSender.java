/*
 * Wraps a CameraListener. Most methods post the call to the main looper through one Handler, so
 * the wrapped listener runs there, in post order, after the reporting method has already returned.
 * onHighResPhoto and onTextureFrame instead call straight through on the caller's thread. The
 * posted lambdas capture their arguments by reference, so a buffer or bitmap handed over is read
 * on the main thread later, not copied.
 */
package com.fenriro.android.sdk.camera;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.fenriro.sdk.core.params.FullImageDataParams;

import java.nio.ByteBuffer;

/**
 * Hands the camera/render threads' reports on to a {@link CameraListener} on the main thread.
 */
class CameraListenerSender implements CameraListener {
    private final CameraListener mListener;
    /**
     * Built with the main looper named explicitly, so the wrapper works whichever thread
     * constructs it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    CameraListenerSender(CameraListener listener) {
        mListener = listener;
    }

    @Override
    public void onCameraOpenError(String message) {
        mMainHandler.post(() -> mListener.onCameraOpenError(message));
    }

    @Override
    public void onCameraStatus(boolean ready) {
        mMainHandler.post(() -> mListener.onCameraStatus(ready));
    }

    @Override
    public void onImageAvailable() {
        mMainHandler.post(mListener::onImageAvailable);
    }

    @Override
    public void onOriginalPhotoReady(ByteBuffer photo) {
        mMainHandler.post(() -> mListener.onOriginalPhotoReady(photo));
    }

    @Override
    public void onPhotoReady(String path) {
        mMainHandler.post(() -> mListener.onPhotoReady(path));
    }

    @Override
    public void onHighResPhoto(FullImageDataParams photo) {
        // Goes straight back to the render thread (no UI work).
        mListener.onHighResPhoto(photo);
    }

    @Override
    public void onCamFpsUpdate(int fps) {
        mMainHandler.post(() -> mListener.onCamFpsUpdate(fps));
    }

    @Override
    public void onPictureTaken(Bitmap bitmap) {
        mMainHandler.post(() -> mListener.onPictureTaken(bitmap));
    }

    @Override
    public void onPhotoProcessed(ByteBuffer processingResult, int width, int height) {
        mMainHandler.post(() -> mListener.onPhotoProcessed(processingResult, width, height));
    }

    @Override
    public void onDrawFPSChanged(int fps) {
        mMainHandler.post(() -> mListener.onDrawFPSChanged(fps));
    }

    @Override
    public void onDebugInfoAvailable(String msg) {
        mMainHandler.post(() -> mListener.onDebugInfoAvailable(msg));
    }

    @Override
    public void onExposureChanged(int sensitivity, int exposureTime) {
        mMainHandler.post(() -> mListener.onExposureChanged(sensitivity, exposureTime));
    }

    @Override
    public void onCameraError(Throwable t) {
        mMainHandler.post(() -> mListener.onCameraError(t));
    }

    @Override
    public void onTextureFrame(int texId, int width, int height, long timestampNs, float[] textureMatrix) {
        // Runs synchronously on the calling thread rather than being posted. The listener
        // therefore sees the texture id while the caller's GL context is still current; OpenGL
        // contexts are bound to a thread.
        mListener.onTextureFrame(texId, width, height, timestampNs, textureMatrix);
    }

    @Override
    public void onFirstFrameAcquired() {
        mMainHandler.post(mListener::onFirstFrameAcquired);
    }
}
