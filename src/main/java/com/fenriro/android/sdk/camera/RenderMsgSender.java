/*
 * Lists the commands queued for the render thread: surface lifecycle, per-frame ticks, frame
 * capture, photos and their processing, recording start, stop and hand-off, buffer release, effect
 * and LUT changes, frame drawing and sending flags, and picture-in-picture source and layout. As
 * an IRecordingCompleted it also carries the recording-completed notice. isRealRenderer is its
 * only method that returns a result.
 */
package com.fenriro.android.sdk.camera;

import android.net.Uri;

import com.fenriro.sdk.core.IRecordingCompleted;
import com.fenriro.sdk.core.gl.RenderBuffer;
import com.fenriro.sdk.core.params.FullImageDataParams;
import com.fenriro.sdk.core.params.PixelFormatType;
import com.fenriro.sdk.core.params.ProcessImageParams;
import com.fenriro.sdk.core.pip.params.PiPParamsComposition;

/**
 * Commands to the render thread (queued on its looper by {@link RenderHandler}).
 */
interface RenderMsgSender extends IRecordingCompleted {
    boolean isRealRenderer();

    void sendSurfaceCreated();

    void sendSurfaceChanged(int width, int height);

    void notifyVideoLengthChanged(long durationMs);

    void sendSurfaceDestroyed();

    void sendDoFrame(long timeStampNs);

    void sendShutdown();

    void sendCaptureFrame();

    void sendTakePhoto(String dstPath);

    void sendProcessPhoto(FullImageDataParams srcImage, PixelFormatType desiredPixelFormat, ProcessImageParams params);

    void sendStartRecording(String dstPath, CaptureMicParams captureMicParams, float pitch);

    void sendStopRecording();

    void sendFreeBuffer(RenderBuffer buffer);

    void sendStopDoFrame();

    void sendResumeDoFrame();

    void sendApplyLUT(String lutPath);

    void sendApplyEffect(String effectPath);

    void sendUnloadEffect();

    void sendShouldDrawTextureFrame(boolean shouldDraw);

    void sendShouldSendFrame(boolean shouldSend);

    void sendRecordBundle(RecordBundle recordBundle);

    void sendPipVideoSource(Uri pathToSource);

    void sendPiPComposition(PiPParamsComposition piPParamsComposition);
}
