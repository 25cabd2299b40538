/*
 * Declares the camera screen's callbacks: state changes and open errors, recording start, progress
 * and result, photos, frame rates, exposure and debug figures, errors, the first frame and each
 * rendered texture frame. Unlike CameraListener, it reports the texture with an optional Size and
 * matrix instead of plain width and height. Its other reference arguments are marked non-null.
 */
package com.fenriro.android.sdk.camera;

import android.graphics.Bitmap;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * What the camera screen hears from the camera manager (camera state, frames, photos, recordings).
 */
public interface CameraCallback {
    void onCameraOpenError(@NonNull String errorMessage);

    void onCameraStatus(boolean opened);

    void onVideoRecordingChanged(boolean started);

    void onVideoRecordingInProgress(int recordedLength);

    void onVideoRecordingFinished(@NonNull File videoFile, long recordedLength);

    void onPictureTaken(@NonNull Bitmap picture);

    void onProcessCameraPhoto(@NonNull ByteBuffer photo, int width, int height);

    void onDrawFPSChanged(int fps);

    void onCameraFPSChanged(int fps);

    void onDebugMessageInfoAvailable(@NonNull String debugMessage);

    void onCaptureInfo(int sensitivity, int exposureTime);

    void onCameraError(@NonNull Throwable error);

    void onFirstFrameAcquired();

    void onTextureFrameRendered(int texture, @Nullable Size size, long timestampNs, @Nullable float[] matrix);
}
