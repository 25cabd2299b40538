package com.fenriro.android.sdk.camera;

import android.net.Uri;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenriro.sdk.core.HardwareClass;
import com.fenriro.sdk.core.IEffectPlayer;
import com.fenriro.sdk.core.OnEffectActivatedListener;
import com.fenriro.sdk.core.params.PixelFormatType;
import com.fenriro.sdk.core.params.ProcessImageParams;
import com.fenriro.sdk.core.pip.params.PiPParamsComposition;

import java.io.File;

/**
 * Controls the camera preview, AR effects, photo capturing and video recording.
 */
public interface CameraSdkManager {

    /**
     * Sets camera callback
     */
    void setCallback(CameraCallback callback);

    /**
     * Enables or disables drawing of the camera texture frame.
     */
    void shouldDrawTextureFrame(boolean enable);

    /**
     * Enables or disables sending of camera frames.
     */
    void setSendFrames(boolean send);

    /**
     * Sets the picture-in-picture video source.
     * @param src video data source
     */
    void setPipVideoSource(Uri src);

    /**
     * Set PiP mode to render main camera feed and PiP source in the desired arrangement
     * @param composition Picture-in-picture composition (main and secondary video placement on screen).
     */
    void setPiPComposition(@NonNull PiPParamsComposition composition);

    /**
     * Reports the total recorded duration in milliseconds to the render side.
     */
    void notifyVideoLengthChanged(long totalDurationMs);

    IEffectPlayer getEffectPlayer();

    /**
     * This method should be called in Activity.onCreate
     * to prepare camera related resources
     */
    void onCreate(@NonNull SurfaceView sv);

    /**
     * This method should be called in Activity.onCreate
     * to prepare camera related resources
     */
    void onCreate(@NonNull Surface surface);

    /**
     * This method should be called in Activity.onStart
     * to wake up the render thread
     */
    void onStart();

    /**
     * Counterpart of onStart; pauses camera work and effect playback.
     */
    void onStop();

    /**
     * Tears down rendering for the current surface and detaches the camera callback.
     */
    void releaseSurface();


    // camera UI actions -----------------------
    void applyLUT(String lutPathOrNull);
    void applyTextOnMask(@NonNull Uri uri, @NonNull String text, int textColor);
    boolean supportsTextOnMask(@NonNull Uri uri);
    void applyEffect(String value, OnEffectActivatedListener onEffectActivatedListener);
    void onFlashChange(boolean isChecked);

    /**
     * zoomFactor in range [0;1000] we multiply zoom factor to (total_zoom_factor * 100) 
     */
    void applyCameraZoom(int zoomFactor);

    /**
     * Decides whether the camera opens automatically when the render surface appears.
     */
    void setAllowCameraOpen(boolean allow);
    void openCamera();

    void unloadEffect();
    void takeScreenshot();

    /**
     * videoName is given without extension; ".mp4" is appended.
     */
    void startVideoRecording(File file, String videoName, CaptureMicParams micParams, float targetSpeed);
    void stopVideoRecording();

    boolean canApplyAREffects();

    /** Rear or Front camera. */
    void setCameraFacing(Facing mode);


    /**
     * Requests a high resolution camera photo and processes it with the given parameters.
     * Render thread must be!=null to perform the operation.
     *
     * @param dstImgFmt destination image format
     * @param params image processing arguments
     */
    void processCameraPhoto(PixelFormatType dstImgFmt, ProcessImageParams params);

    /**
     * Point and size are in view coordinates of the preview.
     */
    void applyAEPoint(float viewX, float viewY, int viewWidth, int viewHeight, boolean enableLock);
    void setFpsMode(@NonNull CameraFpsMode fpsMode);
    /**
     * Used only when the render thread is created.
     */
    void setPreferredSize(@Nullable Size preferedRenderSize);
    void setHardwareClass(@Nullable HardwareClass hardwareClass);
    void setFrameSenderListener(FrameSenderListener listener);
}
