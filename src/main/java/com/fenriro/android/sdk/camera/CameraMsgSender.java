/*
 * Lists the commands that can be queued for the camera thread. CameraHandler implements each one
 * by posting a message, so every method returns before its command runs. ShutDownCallback is the
 * hook handed on to the thread's shutdown.
 */
package com.fenriro.android.sdk.camera;

/**
 * Commands to the camera thread (queued on its looper).
 */
public interface CameraMsgSender {
    interface ShutDownCallback {
        void done();
    }

    void sendOpenCamera(Facing facing, int zoomProgress, boolean flashEnable);

    void sendReleaseCamera();

    void sendPause();

    void sendApplyAEPoint(float x, float y, int width, int height, boolean lockAE);

    void sendSetFpsMode(CameraFpsMode fpsMode);

    void sendRequestHighResPhoto();

    void sendTakeOriginalPhoto();

    void sendChangeZoom(int zoom);

    void sendFlashChange(boolean enable);

    void sendMakeExt(boolean isEffectLoaded);

    void sendRecordingStatus(boolean isRecording);

    void sendShutdown(ShutDownCallback callback);
}
