/*
 * Runs the camera render loop on its own thread. preRunInit creates the EGL context, makes the
 * screen surface current and starts the camera thread on that context. Teardown runs the other
 * way: shutdown stops and joins the camera thread first, then postRunClear releases the surfaces.
 * Choreographer ticks reach doFrame, which only posts a message. drawFrame then draws to the
 * screen and, while a RecordBundle is attached, into the recording surface, re-arming the callback
 * each time. startRecording prepares a bundle without keeping it; frames are recorded only after
 * handleRecordBundle receives one, and stopRecording detaches it.
 */
package com.fenriro.android.sdk.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.util.Size;
import android.view.Choreographer;
import android.view.Surface;

import com.fenriro.sdk.core.HardwareClass;
import com.fenriro.sdk.core.IEffectPlayer;
import com.fenriro.sdk.core.encoding.AudioEncodeSourceParams;
import com.fenriro.sdk.core.encoding.RecordingListener;
import com.fenriro.sdk.core.encoding.RecordingListenerHandler;
import com.fenriro.sdk.core.gl.EglCore;
import com.fenriro.sdk.core.gl.RenderBuffer;
import com.fenriro.sdk.core.gl.WindowSurface;
import com.fenriro.sdk.core.params.FullImageDataParams;
import com.fenriro.sdk.core.params.PixelFormatType;
import com.fenriro.sdk.core.params.ProcessImageParams;
import com.fenriro.sdk.core.pip.IPictureInPictureProvider;
import com.fenriro.sdk.core.pip.params.PiPParamsComposition;
import com.fenriro.sdk.core.threads.BaseWorkThread;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera render thread: owns the EGL context and the screen surface, runs the camera thread,
 * lets the effect player draw each frame and feeds the recording (a {@link RecordBundle}) while one
 * runs. Frames are paced by the Choreographer of this thread.
 */
class RenderThread extends BaseWorkThread<RenderHandler> implements Choreographer.FrameCallback {
    private static final String TAG = "RenderThread";

    private final Context mContext;
    private final Surface mSurface;
    private final IEffectPlayer mEffectPlayer;
    private final CameraListener mCameraListener;
    private final RecordingListener mRecordingListener;
    private final Size mPreferredSize;
    private final HardwareClass mHardwareClass;
    private final FrameSenderListener mFrameSenderListener;
    private final CameraFpsMode mFpsMode;
    private final IPictureInPictureProvider mPiPProvider;

    private EglCore mEglCore;
    private WindowSurface mWindowSurface;
    private CameraThread mCameraThread;
    private CameraHandler mCameraHandler;
    private RecordBundle mRecordBundle;
    private Size mSurfaceSize;
    /**
     * When false, drawFrame skips all drawing but still re-posts its callback, so drawing resumes
     * on the next tick after resumeDoFrame.
     */
    private boolean mDoFrame = true;
    /**
     * Gates only the screen draw. A running recording still gets a frame on each tick.
     */
    private boolean mShouldDrawFrame = true;
    private boolean mShouldSendFrames;
    private String mLutPath;
    private Uri mPipVideoUri = Uri.EMPTY;
    private PiPParamsComposition mComposition = PiPParamsComposition.DEFAULT_2;
    private long mTotalVideoLengthMs;

    RenderThread(Context context,
                 Surface surface,
                 IEffectPlayer effectPlayer,
                 CameraListener cameraListener,
                 RecordingListener recordingListener,
                 Size preferredSize,
                 HardwareClass hardwareClass,
                 FrameSenderListener frameSenderListener,
                 CameraFpsMode fpsMode,
                 IPictureInPictureProvider pipProvider) {
        super("RenderThread");
        mContext = context;
        mSurface = surface;
        mEffectPlayer = effectPlayer;
        // Wrapped once, here. preRunInit casts this field back to CameraListenerSender for the
        // camera thread, so that thread's reports also reach the main thread.
        mCameraListener = new CameraListenerSender(cameraListener);
        mRecordingListener = recordingListener;
        mPreferredSize = preferredSize;
        mHardwareClass = hardwareClass;
        mFrameSenderListener = frameSenderListener;
        mFpsMode = fpsMode;
        mPiPProvider = pipProvider;
    }

    @Override
    protected RenderHandler constructHandler() {
        return new RenderHandler(this);
    }

    @Override
    protected void preRunInit() {
        mEglCore = new EglCore(null, 2);
        mWindowSurface = new WindowSurface(mEglCore, mSurface, false);
        mWindowSurface.makeCurrent();
        // The camera thread is built with this thread's EglCore and handler. It therefore has to
        // come after the context and surface above, and its handler is known before any camera
        // command can be sent.
        mCameraThread = new CameraThread(mEglCore, (CameraListenerSender) mCameraListener, mHandler, mContext,
                mEffectPlayer, mPreferredSize, mHardwareClass, mFrameSenderListener, mFpsMode);
        mCameraHandler = mCameraThread.startAndGetHandler();
    }

    @Override
    protected void postRunClear() {
        // The frame callback is removed first, so no further tick posts a frame message while the
        // surfaces below are being released.
        Choreographer.getInstance().removeFrameCallback(this);
        if (mWindowSurface != null) {
            mWindowSurface.release();
        }
        if (mEglCore != null) {
            mEglCore.release();
        }
    }

    CameraMsgSender getCameraHandler() {
        return mCameraHandler;
    }

    @Override
    public void shutdown() {
        // This is null when preRunInit never ran, and then there is no camera thread to stop. The
        // join blocks until the camera thread ends. If the wait is interrupted, the interrupt flag
        // is restored and shutdown goes on without waiting.
        if (mCameraHandler != null) {
            mCameraHandler.sendShutdown(() -> { });
            try {
                mCameraThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        super.shutdown();
    }

    void surfaceCreated() {
        // The real surface size is not known yet, so the preferred size is used, or 720×1280 when
        // there is none. That value feeds the effect player and readFrame until surfaceChanged
        // replaces it.
        Size size = mPreferredSize != null ? mPreferredSize : new Size(720, 1280);
        mSurfaceSize = size;
        mEffectPlayer.surfaceCreated(size.getWidth(), size.getHeight());
        // Starts the loop. After this, drawFrame re-posts the callback on every tick.
        Choreographer.getInstance().postFrameCallback(this);
    }

    void surfaceChanged(int width, int height) {
        mSurfaceSize = new Size(width, height);
        mEffectPlayer.surfaceChanged(width, height);
    }

    void surfaceDestroyed() {
        Choreographer.getInstance().removeFrameCallback(this);
        mEffectPlayer.surfaceDestroyed();
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // Only forwards the timestamp as a message, so drawing takes its turn in queue order with
        // the other render commands. If mHandler is null the tick is dropped, and since nothing
        // re-posts it the loop stops.
        if (mHandler != null) {
            mHandler.sendDoFrame(frameTimeNanos);
        }
    }

    void drawFrame(long timeStampNs) {
        if (!mDoFrame) {
            Choreographer.getInstance().postFrameCallback(this);
            return;
        }
        if (mShouldDrawFrame) {
            mWindowSurface.makeCurrent();
            mEffectPlayer.draw();
            mWindowSurface.swapBuffers();
        }
        // setupSurface is asked on every frame, and nothing is recorded while it returns false.
        // The effect player draws a second time into the recording surface. The screen surface is
        // then made current again so the next frame draws to the screen.
        if (mRecordBundle != null && mRecordBundle.setupSurface(mEglCore)) {
            mEffectPlayer.draw();
            mRecordBundle.swapBuffers(timeStampNs);
            mRecordBundle.frameAvailableSoon();
            mWindowSurface.makeCurrent();
        }
        Choreographer.getInstance().postFrameCallback(this);
    }

    void captureFrame() {
        Bitmap bitmap = readFrame();
        if (bitmap != null) {
            mCameraListener.onPictureTaken(bitmap);
        }
    }

    void takePhoto(String dstPath) {
        captureFrame();
    }

    /**
     * Returns null before surfaceCreated, and captureFrame then reports nothing. The buffer must
     * hold 4 bytes per pixel for ARGB_8888; for example, 720×1280 needs 3,686,400 bytes. A missing
     * or shorter buffer leaves the new bitmap unfilled, but it is still returned. rewind makes the
     * copy start at byte 0.
     */
    private Bitmap readFrame() {
        if (mSurfaceSize == null) {
            return null;
        }
        int width = mSurfaceSize.getWidth();
        int height = mSurfaceSize.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteBuffer pixels = mEffectPlayer.readPixels(width, height);
        if (pixels != null && pixels.capacity() >= width * height * 4) {
            pixels.rewind();
            bitmap.copyPixelsFromBuffer(pixels);
        }
        return bitmap;
    }

    /**
     * A RuntimeException from processImage is reported through onCameraError instead of
     * propagating out of the handler. The size reported with the result is the input photo's.
     */
    void handleProcessPhoto(FullImageDataParams photo, PixelFormatType outFormat, ProcessImageParams params) {
        try {
            ByteBuffer result = mEffectPlayer.processImage(photo, outFormat, params);
            mCameraListener.onPhotoProcessed(result, photo.getWidth(), photo.getHeight());
        } catch (RuntimeException e) {
            mCameraListener.onCameraError(e);
        }
    }

    void startRecording(String fileName, CaptureMicParams captureMicParams, float pitch) {
        // Only one attached recording at a time: a start while a bundle is set is ignored.
        if (mRecordBundle != null) {
            return;
        }
        List<AudioEncodeSourceParams> audio = new ArrayList<>();
        // Uses the same 720×1280 fallback as surfaceCreated when no size is known yet.
        Size size = mSurfaceSize != null ? mSurfaceSize : new Size(720, 1280);
        new RecordBundle(fileName, pitch, mHandler, new RecordingListenerHandler(mRecordingListener), size, audio)
                .prepareRecord();
    }

    void handleRecordBundle(RecordBundle recordBundle) {
        // Once set, the next drawFrame starts writing into this bundle, and the camera thread is
        // told that recording is on.
        mRecordBundle = recordBundle;
        if (mCameraHandler != null) {
            mCameraHandler.sendRecordingStatus(true);
        }
    }

    void stopRecording() {
        // With nothing recording, the listener hears onNoRecording and the camera thread gets no
        // message.
        if (mRecordBundle == null) {
            mRecordingListener.onNoRecording();
            return;
        }
        // The field is cleared before stop and release, so drawFrame no longer writes into the
        // bundle while it is being torn down.
        RecordBundle bundle = mRecordBundle;
        mRecordBundle = null;
        bundle.stopRecording();
        bundle.release();
        if (mCameraHandler != null) {
            mCameraHandler.sendRecordingStatus(false);
        }
    }

    /**
     * Only logs; the recording state is cleared in stopRecording.
     */
    void onRecordingCompleted() {
        Log.d(TAG, "Recording completed");
    }

    void freeBuffer(RenderBuffer buffer) {
    }

    void stopDoFrame() {
        mDoFrame = false;
    }

    void resumeDoFrame() {
        mDoFrame = true;
    }

    void handleApplyLUT(String path) {
        mLutPath = path;
    }

    void handleApplyEffect(String path) {
        mEffectPlayer.loadEffect(path);
    }

    void handleUnloadEffect() {
        mEffectPlayer.unloadEffect();
    }

    void setShouldDrawFrame(boolean shouldDraw) {
        mShouldDrawFrame = shouldDraw;
    }

    void setShouldSendFrames(boolean shouldSend) {
        mShouldSendFrames = shouldSend;
    }

    void handlePipVideoSource(Uri uri) {
        mPipVideoUri = uri;
    }

    void handlePiPComposition(PiPParamsComposition composition) {
        mComposition = composition;
    }

    void handleTotalVideoLength(long durationMs) {
        mTotalVideoLengthMs = durationMs;
    }
}
