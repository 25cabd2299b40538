/*
 * Declares the device camera operations: open and close, photo requests, flash, exposure point,
 * frame-rate mode, external texture, recording flag and zoom, plus GL setup and release. Every
 * method returns void, and implementations such as Camera2 report results through their
 * CameraListener.
 */
package com.fenriro.android.sdk.camera;

/**
 * The device camera as the camera thread drives it.
 */
interface ICamera2 {
    void onGlInit();

    void release();

    void openCameraAndStartPreview(Facing facing, int zoomProgress, boolean flashEnable);

    void stopPreviewAndCloseCamera();

    void takeOriginalPhoto();

    void requestHighResPhoto();

    void setFlashEnable(boolean enable);

    void setAEPoint(float x, float y, int width, int height, boolean lockAE);

    void setFpsMode(CameraFpsMode fpsMode);

    void setMakeExtCameraTexture(boolean isEffectLoaded);

    void setRecordingStatus(boolean isRecording);

    void applyZoom(int zoom);
}
