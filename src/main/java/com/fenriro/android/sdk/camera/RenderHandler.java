/*
 * Queues render requests as Android Messages and replays them through handleMessage onto the
 * render thread. Each send method packs its arguments into the Message: ints go into arg1/arg2, a
 * long is split across both, a single object goes into obj, and several values are wrapped in a
 * small holder class. handleMessage switches on the message code, unpacks the arguments the same
 * way and calls the matching RenderThread method. The codes are the only state the two sides
 * share, so every code needs both a send method and a case. If the render thread is gone when a
 * message arrives, the message is dropped with a warning.
 */
package com.fenriro.android.sdk.camera;

import android.net.Uri;
import android.os.Message;
import android.util.Log;

import com.fenriro.sdk.core.gl.RenderBuffer;
import com.fenriro.sdk.core.params.FullImageDataParams;
import com.fenriro.sdk.core.params.PixelFormatType;
import com.fenriro.sdk.core.params.ProcessImageParams;
import com.fenriro.sdk.core.pip.params.PiPParamsComposition;
import com.fenriro.sdk.core.threads.WeakHandler;

import java.io.File;

class RenderHandler extends WeakHandler<RenderThread> implements RenderMsgSender {

    private static final String TAG = "RenderHandler";

    /**
     * Message codes. Each send method posts one and handleMessage switches on it, so a new request
     * needs a code here, a send method and a case, or the default branch throws.
     */
    private static final int MSG_SHUTDOWN = 0;
    private static final int MSG_SURFACE_CREATED = 1;
    private static final int MSG_SURFACE_CHANGED = 2;
    private static final int MSG_SURFACE_DESTROYED = 3;
    private static final int MSG_DO_FRAME = 4;
    private static final int MSG_CAPTURE_FRAME = 5;
    private static final int MSG_TAKE_PHOTO = 6;
    private static final int MSG_START_RECORDING = 8;
    private static final int MSG_STOP_RECORDING = 9;
    private static final int MSG_RECORDING_COMPLETED = 10;
    private static final int MSG_FREE_BUFFER = 11;
    private static final int MSG_STOP_DO_FRAME = 12;
    private static final int MSG_RESUME_DO_FRAME = 13;
    private static final int MSG_APPLY_LUT = 15;
    private static final int MSG_PROCESS_PHOTO = 14;
    private static final int MSG_SHOULD_DRAW_TEXTURE_FRAME = 16;
    private static final int MSG_RECORD_BUNDLE = 17;
    private static final int MSG_SHOULD_SEND_FRAME = 18;
    private static final int MSG_APPLY_EFFECT = 19;
    private static final int MSG_UNLOAD_EFFECT = 20;
    private static final int MSG_PIP_VIDEO_SOURCE = 21;
    private static final int MSG_VIDEO_LENGTH_CHANGED = 22;
    private static final int MSG_PIP_COMPOSITION = 23;

    /**
     * Stores the render thread for getThread. handleMessage drops every message when getThread
     * yields null.
     */
    RenderHandler(RenderThread thread) {
        super(thread);
    }

    /**
     * Always true here, because this sender forwards every request to a RenderThread.
     */
    @Override
    public boolean isRealRenderer() {
        return true;
    }

    @Override
    public void sendSurfaceCreated() {
        sendMessage(obtainMessage(MSG_SURFACE_CREATED));
    }

    @Override
    public void sendSurfaceChanged(int width, int height) {
        // Width and height fit the two int slots directly, so no holder object is needed.
        sendMessage(obtainMessage(MSG_SURFACE_CHANGED, width, height));
    }

    @Override
    public void notifyVideoLengthChanged(long durationMs) {
        // A long does not fit one int Message argument, so the duration travels as high and low
        // halves in arg1/arg2 and is rebuilt with getLongFromInts in handleMessage.
        sendMessage(obtainMessage(MSG_VIDEO_LENGTH_CHANGED, getLongHighBits(durationMs), getLongLowBits(durationMs)));
    }

    @Override
    public void sendSurfaceDestroyed() {
        sendMessage(obtainMessage(MSG_SURFACE_DESTROYED));
    }

    @Override
    public void sendDoFrame(long timeStampNs) {
        // The nanosecond timestamp is split the same way as the video length, so it keeps its full
        // 64-bit value without allocating an object per frame.
        sendMessage(obtainMessage(MSG_DO_FRAME, getLongHighBits(timeStampNs), getLongLowBits(timeStampNs)));
    }

    @Override
    public void sendShutdown() {
        sendMessage(obtainMessage(MSG_SHUTDOWN));
    }

    @Override
    public void sendCaptureFrame() {
        sendMessage(obtainMessage(MSG_CAPTURE_FRAME));
    }

    @Override
    public void sendTakePhoto(String dstPath) {
        // The destination path rides in obj and is cast back to String on the render side.
        sendMessage(obtainMessage(MSG_TAKE_PHOTO, dstPath));
    }

    @Override
    public void sendProcessPhoto(FullImageDataParams srcImage, PixelFormatType desiredPixelFormat, ProcessImageParams params) {
        // Three values must share the single obj slot, so they are wrapped in ProcessPhotoArg and
        // unpacked in handleMessage.
        sendMessage(obtainMessage(MSG_PROCESS_PHOTO, new ProcessPhotoArg(srcImage, desiredPixelFormat, params)));
    }

    @Override
    public void sendStartRecording(String dstPath, CaptureMicParams captureMicParams, float pitch) {
        // Wrapped in StartRecordingArg because the path, mic params and float pitch cannot all fit
        // the Message's int slots and single obj.
        sendMessage(obtainMessage(MSG_START_RECORDING, new StartRecordingArg(dstPath, captureMicParams, pitch)));
    }

    @Override
    public void sendStopRecording() {
        sendMessage(obtainMessage(MSG_STOP_RECORDING));
    }

    @Override
    public void sendRecordingCompleted(boolean success, File file) {
        sendMessage(obtainMessage(MSG_RECORDING_COMPLETED, file));
    }

    @Override
    public void sendFreeBuffer(RenderBuffer buffer) {
        // The buffer is freed by the render thread through freeBuffer, not on the caller's thread.
        sendMessage(obtainMessage(MSG_FREE_BUFFER, buffer));
    }

    @Override
    public void sendStopDoFrame() {
        sendMessage(obtainMessage(MSG_STOP_DO_FRAME));
    }

    @Override
    public void sendResumeDoFrame() {
        sendMessage(obtainMessage(MSG_RESUME_DO_FRAME));
    }

    @Override
    public void sendApplyLUT(String lutPath) {
        sendMessage(obtainMessage(MSG_APPLY_LUT, lutPath));
    }

    @Override
    public void sendApplyEffect(String effectPath) {
        sendMessage(obtainMessage(MSG_APPLY_EFFECT, effectPath));
    }

    @Override
    public void sendUnloadEffect() {
        sendMessage(obtainMessage(MSG_UNLOAD_EFFECT));
    }

    @Override
    public void sendShouldDrawTextureFrame(boolean shouldDraw) {
        // The boolean is autoboxed into obj and unboxed again by the Boolean cast in
        // handleMessage.
        sendMessage(obtainMessage(MSG_SHOULD_DRAW_TEXTURE_FRAME, shouldDraw));
    }

    @Override
    public void sendShouldSendFrame(boolean shouldSend) {
        sendMessage(obtainMessage(MSG_SHOULD_SEND_FRAME, shouldSend));
    }

    @Override
    public void sendRecordBundle(RecordBundle recordBundle) {
        sendMessage(obtainMessage(MSG_RECORD_BUNDLE, recordBundle));
    }

    @Override
    public void sendPipVideoSource(Uri pathToSource) {
        sendMessage(obtainMessage(MSG_PIP_VIDEO_SOURCE, pathToSource));
    }

    @Override
    public void sendPiPComposition(PiPParamsComposition piPParamsComposition) {
        sendMessage(obtainMessage(MSG_PIP_COMPOSITION, piPParamsComposition));
    }

    @Override
    public void handleMessage(Message msg) {
        // The thread is looked up for each message, so requests still queued after it is gone are
        // discarded rather than run.
        RenderThread t = getThread();
        if (t == null) {
            Log.w(TAG, "No render thread");
            return;
        }

        // Each case reads obj or arg1/arg2 exactly as the matching send method packed them. A
        // mismatch would cause a ClassCastException or produce wrong values.
        switch (msg.what) {
            case MSG_SHUTDOWN:
                t.shutdown();
                break;
            case MSG_SURFACE_CREATED:
                t.surfaceCreated();
                break;
            case MSG_SURFACE_CHANGED:
                t.surfaceChanged(msg.arg1, msg.arg2);
                break;
            case MSG_SURFACE_DESTROYED:
                t.surfaceDestroyed();
                break;
            // Example: a timestamp of 5,000,000,000 ns exceeds the int range of about 2.1 billion,
            // so it can only arrive intact as two halves recombined here.
            case MSG_DO_FRAME:
                t.drawFrame(getLongFromInts(msg.arg1, msg.arg2));
                break;
            case MSG_CAPTURE_FRAME:
                t.captureFrame();
                break;
            case MSG_START_RECORDING:
                StartRecordingArg arg = (StartRecordingArg) msg.obj;
                t.startRecording(arg.fileName, arg.captureMicParams, arg.pitch);
                break;
            case MSG_STOP_RECORDING:
                t.stopRecording();
                break;
            case MSG_RECORDING_COMPLETED:
                t.onRecordingCompleted();
                break;
            case MSG_FREE_BUFFER:
                t.freeBuffer((RenderBuffer) msg.obj);
                break;
            case MSG_TAKE_PHOTO:
                t.takePhoto((String) msg.obj);
                break;
            case MSG_PROCESS_PHOTO:
                ProcessPhotoArg argPhoto = (ProcessPhotoArg) msg.obj;
                t.handleProcessPhoto(argPhoto.photo, argPhoto.outFormat, argPhoto.params);
                break;
            case MSG_STOP_DO_FRAME:
                t.stopDoFrame();
                break;
            case MSG_RESUME_DO_FRAME:
                t.resumeDoFrame();
                break;
            case MSG_APPLY_LUT:
                t.handleApplyLUT((String) msg.obj);
                break;
            case MSG_APPLY_EFFECT:
                t.handleApplyEffect((String) msg.obj);
                break;
            case MSG_UNLOAD_EFFECT:
                t.handleUnloadEffect();
                break;
            case MSG_SHOULD_DRAW_TEXTURE_FRAME:
                t.setShouldDrawFrame((Boolean)msg.obj);
                break;
            case MSG_SHOULD_SEND_FRAME:
                t.setShouldSendFrames((Boolean)msg.obj);
                break;
            case MSG_RECORD_BUNDLE:
                t.handleRecordBundle((RecordBundle) msg.obj);
                break;
            case MSG_PIP_VIDEO_SOURCE:
                t.handlePipVideoSource((Uri)msg.obj);
                break;
            case MSG_PIP_COMPOSITION:
                t.handlePiPComposition((PiPParamsComposition)msg.obj);
                break;
            case MSG_VIDEO_LENGTH_CHANGED:
                t.handleTotalVideoLength(getLongFromInts(msg.arg1, msg.arg2));
                break;
            // A code with no case fails loudly instead of being silently ignored.
            default:
                throw new RuntimeException("unknown message " + msg.what);
        }
    }

    /**
     * Carries the three recording arguments through one obj slot. pitch is a float, which the int
     * arg slots cannot hold directly.
     */
    private static class StartRecordingArg {
        String fileName;
        CaptureMicParams captureMicParams;
        float pitch;

        StartRecordingArg(String fileName, CaptureMicParams captureMicParams, float pitch) {
            this.fileName = fileName;
            this.captureMicParams = captureMicParams;
            this.pitch = pitch;
        }
    }

    /**
     * Carries the source image, the target pixel format and the processing parameters together
     * through obj for handleProcessPhoto.
     */
    private static class ProcessPhotoArg {
        FullImageDataParams photo;
        PixelFormatType outFormat;
        ProcessImageParams params;

        ProcessPhotoArg(FullImageDataParams photo, PixelFormatType outFormat, ProcessImageParams params) {
            this.photo = photo;
            this.outFormat = outFormat;
            this.params = params;
        }
    }
}
