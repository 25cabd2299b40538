/*
 * Declares what the camera and render threads report: camera state and errors, photos at each
 * stage (original buffer, file path, high-resolution frame, bitmap, processed buffer), frame
 * rates, exposure, debug text, the first frame and each rendered texture. RenderThread wraps its
 * listener in CameraListenerSender, which moves most of these calls to the main thread.
 */
package com.fenriro.android.sdk.camera;

import android.graphics.Bitmap;

import com.fenriro.sdk.core.params.FullImageDataParams;

import java.nio.ByteBuffer;

/**
 * What the camera and render threads report (called on their threads, see {@link CameraListenerSender}).
 */
public interface CameraListener {
    void onCameraOpenError(String message);

    void onCameraStatus(boolean ready);

    void onImageAvailable();

    void onOriginalPhotoReady(ByteBuffer photo);

    void onPhotoReady(String path);

    void onHighResPhoto(FullImageDataParams photo);

    void onCamFpsUpdate(int fps);

    void onPictureTaken(Bitmap bitmap);

    void onPhotoProcessed(ByteBuffer processingResult, int width, int height);

    void onDrawFPSChanged(int fps);

    void onDebugInfoAvailable(String msg);

    void onExposureChanged(int sensitivity, int exposureTime);

    void onCameraError(Throwable t);

    void onTextureFrame(int texId, int width, int height, long timestampNs, float[] textureMatrix);

    void onFirstFrameAcquired();
}
