package com.fenriro.android.sdk.camera;

import androidx.annotation.NonNull;

import com.fenriro.sdk.core.params.FullImageDataParams;

/**
 * Receives the camera frames while sending frames is on ({@link CameraSdkManager#setSendFrames}).
 */
public interface FrameSenderListener {
    void onFrame(@NonNull FullImageDataParams frame);
}
