// Stand-in for the device camera (the SDK's Camera2 driver over android.hardware.camera2 is not part of the tree): it reports the camera opened or closed with the chosen facing, zoom and flash, and gives no frames.
package com.fenriro.android.sdk.camera;

import android.content.Context;
import android.util.Size;

import com.fenriro.sdk.core.HardwareClass;
import com.fenriro.sdk.core.IEffectPlayer;

/**
 * Keeps the open state, facing, zoom, flash, frame-rate mode and recording flag in fields, and
 * answers only through the CameraListener it was given. The camera thread drives it through
 * ICamera2.
 */
class Camera2 implements ICamera2 {
    private final CameraListener mListener;
    private final RenderMsgSender mRenderMsgSender;
    private final Size mPreferredSize;
    private CameraFpsMode mFpsMode;
    private boolean mOpened;
    private Facing mFacing = Facing.BACK;
    private int mZoom;
    private boolean mFlash;
    private boolean mRecording;

    Camera2(CameraListener listener,
            RenderMsgSender renderMsgSender,
            Context context,
            IEffectPlayer effectPlayer,
            Size preferredSize,
            HardwareClass hardwareClass,
            FrameSenderListener frameSenderListener,
            CameraFpsMode fpsMode) {
        mListener = listener;
        mRenderMsgSender = renderMsgSender;
        mPreferredSize = preferredSize;
        mFpsMode = fpsMode;
    }

    @Override
    public void onGlInit() {
    }

    @Override
    public void release() {
        // Release is just a close, so it follows the same rule: the closed status is reported at
        // most once.
        stopPreviewAndCloseCamera();
    }

    @Override
    public void openCameraAndStartPreview(Facing facing, int zoomProgress, boolean flashEnable) {
        mFacing = facing;
        mZoom = zoomProgress;
        // Flash is kept only for the back camera. Opening FRONT with flashEnable true stores
        // false.
        mFlash = flashEnable && facing == Facing.BACK;
        mOpened = true;
        // Order of reports: the open status comes first, then the frame rate. FIXED reports 30 and
        // ADAPTIVE reports 0, so the default mode reports 0.
        mListener.onCameraStatus(true);
        mListener.onCamFpsUpdate(mFpsMode == CameraFpsMode.FIXED ? 30 : 0);
    }

    @Override
    public void stopPreviewAndCloseCamera() {
        // The guard means onCameraStatus(false) fires once per open. Closing a camera that is
        // already closed, or releasing twice, reports nothing.
        if (mOpened) {
            mOpened = false;
            mListener.onCameraStatus(false);
        }
    }

    @Override
    public void takeOriginalPhoto() {
        // A closed camera is reported as an IllegalStateException passed to onCameraError, not
        // thrown, so the caller's thread goes on running.
        if (!mOpened) {
            mListener.onCameraError(new IllegalStateException("Camera is not opened"));
        }
    }

    @Override
    public void requestHighResPhoto() {
        if (!mOpened) {
            mListener.onCameraError(new IllegalStateException("Camera is not opened"));
        }
    }

    @Override
    public void setFlashEnable(boolean enable) {
        // Uses the facing that is current when this is called, so enabling flash while the front
        // camera is open stores false.
        mFlash = enable && mFacing == Facing.BACK;
    }

    @Override
    public void setAEPoint(float x, float y, int width, int height, boolean lockAE) {
    }

    @Override
    public void setFpsMode(CameraFpsMode fpsMode) {
        mFpsMode = fpsMode;
    }

    @Override
    public void setMakeExtCameraTexture(boolean isEffectLoaded) {
    }

    @Override
    public void setRecordingStatus(boolean isRecording) {
        mRecording = isRecording;
    }

    @Override
    public void applyZoom(int zoom) {
        mZoom = zoom;
    }
}
