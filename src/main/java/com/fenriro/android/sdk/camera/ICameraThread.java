/*
 * Declares the camera-thread handlers that CameraHandler.handleMessage calls, one per message
 * code. Calls that arrive that way run one at a time on the handler's looper thread, in the order
 * they were posted. shutdown receives the callback given to sendShutdown.
 */
package com.fenriro.android.sdk.camera;

/**
 * The camera thread's side of {@link CameraHandler}'s messages.
 */
interface ICameraThread {
    void handleReleaseCamera();

    void handlePaused();

    void handleTakeOriginalPhoto();

    void handleRequestHighResPhoto();

    void handleInitCameraMatrix(int texWidth, int texHeight);

    void handleFlashEnable(boolean enable);

    void handleAEPoint(float x, float y, int width, int height, boolean lockAE);

    void handleSetFpsMode(CameraFpsMode fpsMode);

    void handleOpenCamera(Facing facing, int zoomProgress, boolean flashEnable);

    void shutdown(CameraMsgSender.ShutDownCallback callback);

    void handleMakeExt(boolean isEffectLoaded);

    void handleRecordingStatus(boolean isRecording);

    void handleChangeZoom(int zoom);
}
