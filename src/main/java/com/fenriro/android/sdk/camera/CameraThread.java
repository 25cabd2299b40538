/*
 * Runs camera work on its own thread. The thread gets its own EGL context that shares objects with
 * the context passed in, and owns one Camera2 instance. preRunInit builds that context, makes it
 * current through a small offscreen surface and then calls onGlInit, so the camera's GL setup
 * happens on this thread. Most handle* methods pass one call straight to the camera object.
 * postRunClear tears down the camera, the surface and the context in that order.
 */
package com.fenriro.android.sdk.camera;

import android.content.Context;
import android.util.Size;

import com.fenriro.sdk.core.HardwareClass;
import com.fenriro.sdk.core.IEffectPlayer;
import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.gl.EglCore;
import com.fenriro.sdk.core.gl.OffscreenSurface;
import com.fenriro.sdk.core.threads.BaseWorkThread;

class CameraThread extends BaseWorkThread<CameraHandler> implements ICameraThread {

    /**
     * Built in the constructor, but its GL resources are only set up later by onGlInit in
     * preRunInit, once a context is current on this thread.
     */
    private final ICamera2 mCameraAPI;
    private final EglCore mShared;
    private EglCore mEglCore;
    private OffscreenSurface mOffscreenSurface;

    CameraThread(final EglCore shared,
                 final CameraListenerSender cameraListenerSender,
                 final RenderMsgSender renderMsgSender,
                 final Context context,
                 final IEffectPlayer cameraEffectPlayer,
                 final Size preferredSize,
                 final HardwareClass detectedHarwdwareClass,
                 final FrameSenderListener frameSenderListener,
                 final CameraFpsMode fpsMode) {

        super("CameraThread");

        mShared = shared;
        mCameraAPI = new Camera2(
                cameraListenerSender,
                renderMsgSender,
                context,
                cameraEffectPlayer,
                preferredSize,
                detectedHarwdwareClass,
                frameSenderListener,
                fpsMode
        );
    }

    @Override
    protected CameraHandler constructHandler() {
        return new CameraHandler(this);
    }

    @Override
    protected void preRunInit() {
        // The new context shares objects with mShared's context, so textures created here are
        // visible to that context too.
        mEglCore = new EglCore(mShared.getEGLContext(), 2);
        // Small offscreen surface only to make the shared context current
        mOffscreenSurface = new OffscreenSurface(mEglCore,
                128,
                128
        );
        // A context must be current on this thread before onGlInit issues GL calls. Without this
        // the camera's GL setup has no context to work in.
        mOffscreenSurface.makeCurrent();

        mCameraAPI.onGlInit();

        // Reports any GL error left by the context creation and camera GL setup above.
        BnBGLUtils.checkGlError("Context Create and Camera Init");
    }

    @Override
    protected void postRunClear() {
        // The camera is released while the offscreen surface and context still exist. After that
        // the surface is released, then the EGL core, which is the reverse of the order they were
        // created in.
        mCameraAPI.release();
        if (mOffscreenSurface != null) {
            mOffscreenSurface.release();
            mOffscreenSurface = null;
        }
        if (mEglCore != null) {
            mEglCore.release();
        }
    }

    @Override
    public void handleReleaseCamera() {
        // Releasing and pausing both close the camera the same way.
        mCameraAPI.stopPreviewAndCloseCamera();
    }

    @Override
    public void handlePaused() {
        mCameraAPI.stopPreviewAndCloseCamera();
    }

    @Override
    public void handleTakeOriginalPhoto() {
        mCameraAPI.takeOriginalPhoto();
    }

    @Override
    public void handleRequestHighResPhoto() {
        mCameraAPI.requestHighResPhoto();
    }

    /**
     * Has no body, so the texture size passed here has no effect.
     */
    @Override
    public void handleInitCameraMatrix(int texWidth, int texHeight) {
    }

    @Override
    public void handleFlashEnable(boolean enable) {
        mCameraAPI.setFlashEnable(enable);
    }

    @Override
    public void handleAEPoint(float x, float y, int width, int height, boolean lockAE) {
        mCameraAPI.setAEPoint(x, y, width, height, lockAE);
    }

    @Override
    public void handleSetFpsMode(CameraFpsMode fpsMode) {
        mCameraAPI.setFpsMode(fpsMode);
    }

    @Override
    public void handleOpenCamera(Facing facing, int zoomProgress, boolean flashEnable) {
        mCameraAPI.openCameraAndStartPreview(facing, zoomProgress, flashEnable);
    }

    @Override
    public void shutdown(CameraMsgSender.ShutDownCallback callback) {
        // The callback runs on the calling thread as soon as super.shutdown() returns.
        super.shutdown();
        callback.done();
    }

    @Override
    public void handleMakeExt(boolean isEffectLoaded) {
        mCameraAPI.setMakeExtCameraTexture(isEffectLoaded);
    }

    @Override
    public void handleRecordingStatus(boolean isRecording) {
        mCameraAPI.setRecordingStatus(isRecording);
    }

    @Override
    public void handleChangeZoom(int zoom) {
        mCameraAPI.applyZoom(zoom);
    }
}
