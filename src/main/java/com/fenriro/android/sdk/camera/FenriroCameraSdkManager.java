/*
 * Drives a camera preview with AR effects by pairing the effect player with a render thread that
 * exists only while a valid drawing surface exists. onCreate records the surface; the holder's
 * surfaceCreated callback builds and starts the RenderThread; surfaceDestroyed or releaseSurface
 * shuts that thread down and joins it. Public setters store their value and, while the thread
 * runs, forward it as a message to its render or camera handler. Layout, LUT, camera and size
 * settings are handed to the next thread when it starts, and requests that are not stored are
 * dropped when no thread exists. Camera and recording events return through one adapter that
 * relays them to the app callback.
 */
package com.fenriro.android.sdk.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.AnyThread;
import androidx.annotation.CheckResult;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.fenriro.sdk.core.AREffectPlayerProvider;
import com.fenriro.sdk.core.EffectConfigParser;
import com.fenriro.sdk.core.HardwareClass;
import com.fenriro.sdk.core.IEffectPlayer;
import com.fenriro.sdk.core.IFileNNInitializer;
import com.fenriro.sdk.core.IUtilityManager;
import com.fenriro.sdk.core.OnEffectActivatedListener;
import com.fenriro.sdk.core.domain.FileCacheManager;
import com.fenriro.sdk.core.encoding.RecordedVideoInfo;
import com.fenriro.sdk.core.encoding.RecordingListener;
import com.fenriro.sdk.core.params.FullImageDataParams;
import com.fenriro.sdk.core.params.PixelFormatType;
import com.fenriro.sdk.core.params.ProcessImageParams;
import com.fenriro.sdk.core.params.TextOnMaskInfo;
import com.fenriro.sdk.core.pip.IPictureInPictureProvider;
import com.fenriro.sdk.core.pip.params.PiPParamsComposition;

import java.io.File;
import java.nio.ByteBuffer;

public final class FenriroCameraSdkManager implements CameraSdkManager {
    private static final String TAG = "FenriroCameraSdkManager";

    /**
     * Zoom factor multiplied by (total_zoom_factor * 100) so float turned into int
     */
    public static final int CAMERA_ZOOM_SMOOTH_FACTOR = 10;

    /**
     * Max zoom factor multiplied by (total_zoom_factor * 100) so float turned into int
     */
    public static final float MAX_CAMERA_ZOOM = 1_000f;

    /**
     * Min zoom factor multiplied by (total_zoom_factor * 100) so float turned into int
     */
    public static final float MIN_CAMERA_ZOOM = 0f;

    /**
     * Cache subdirectory that createInstance clears before each new manager is built.
     */
    private static final String CACHE_DIR_NAME = "bg_sources";

    private final IEffectPlayer mCameraEffectPlayer;
    /**
     * Read once from the factory at construction and never updated afterwards.
     */
    private final boolean canApplyAReffects;
    private final IUtilityManager mUtilityManager;
    private final IPictureInPictureProvider mPiPProvider;

    /**
     * Read only when a RenderThread is constructed, so a change takes effect at the next surface
     * creation, not on a running thread.
     */
    private HardwareClass mHardwareClass;
    // thread that sends frames from camera to effect player and draws effect player buffers on screen
    private RenderThread mRenderThread;

    private SurfaceHolder mSurfaceHolder;
    /**
     * Set by either onCreate overload and read in onSurfaceCreated; it must be non-null and valid
     * at that moment or no render thread is created.
     */
    private Surface mSurface;

    /**
     * Gates only the automatic open in onSurfaceCreated; openCamera and onStart do not check it.
     */
    private boolean mAllowCameraOpen;
    private Facing mFacing;
    /**
     * Passed to each new RenderThread and also sent live by setFpsMode when a thread exists.
     */
    private CameraFpsMode mCameraFpsMode = CameraFpsMode.getDefault();
    /**
     * Kept with mProcImgParams until the high-res photo arrives asynchronously in onHighResPhoto;
     * a second processCameraPhoto call before then overwrites both.
     */
    private PixelFormatType mProcImgOutFormat;
    private ProcessImageParams mProcImgParams;

    // Main rendering zoom level. Sent from UI
    private int mZoomProgress;

    private final SurfaceCallback mSurfaceCallback = new SurfaceCallback();
    private final InternalCombinedCallback mInternalCombinedCallback = new InternalCombinedCallback();

    /**
     * Replayed to every new render thread in onSurfaceCreated; null means no LUT message is sent.
     */
    private String mLutPath;

    /**
     * Like mHardwareClass, only read when a render thread is built.
     */
    private Size mPreferredRenderSize;

    // external callback to notify app about camera events
    private volatile CameraCallback mCallback;

    /**
     * Handed to the RenderThread constructor, so setting it later affects only the next thread.
     */
    private FrameSenderListener mFrameSenderListener;

    private boolean mFlashLightEnabled = false;

    private final Context mContext;

    private final EffectConfigParser effectConfigParser = new EffectConfigParser();

    /**
     * These three defaults are replayed unconditionally to each new render thread, so the thread
     * always starts with the last values set here.
     */
    private Uri mPipVideoUri = Uri.EMPTY;
    private PiPParamsComposition mPiPComposition = PiPParamsComposition.DEFAULT_2;
    private long mRecordedVideoDurationMs = 0L;

    /**
     * @param context singleton app context (not activity)
     */
    FenriroCameraSdkManager(
            @NonNull Context context,
            @NonNull AREffectPlayerProvider factory,
            @NonNull IUtilityManager utilityManager,
            @NonNull IPictureInPictureProvider controller
    ) {
        // The first camera open uses the back camera unless setCameraFacing runs earlier.
        this.mFacing = Facing.BACK;

        mContext = context;

        mUtilityManager = utilityManager;
        mUtilityManager.initialize();

        mPiPProvider = controller;

        mCameraEffectPlayer = factory.provideCameraEffectPlayer();

        // The player may have no file-based NN initializer; init runs only when one is returned.
        final IFileNNInitializer nnInitializer = mCameraEffectPlayer.getFileNNInitializer();

        if (nnInitializer != null) {
            nnInitializer.init(context);
        }

        logEffectPlayerVersionsInDebugMode();

        canApplyAReffects = factory.canApplyEffects();
    }

    @NonNull
    public static FenriroCameraSdkManager createInstance(
            @NonNull Context context,
            @NonNull AREffectPlayerProvider factory,
            @NonNull IUtilityManager utilityManager,
            @NonNull IPictureInPictureProvider controller,
            @NonNull FileCacheManager cacheManager
    ) {
        // Clearing happens before construction, so each new manager starts with an empty cache
        // directory.
        cacheManager.clearCache(CACHE_DIR_NAME);
        return new FenriroCameraSdkManager(context, factory, utilityManager, controller);
    }

    @Override
    public void setCallback(CameraCallback callback) {
        mCallback = callback;
    }

    @AnyThread
    @Override
    public void setCameraFacing(@NonNull Facing facing) {
        // Requesting the current facing is a no-op. Otherwise the camera is released and reopened
        // at zoom 0 with the current flash state; with no thread, the new facing is used on the
        // next open.
        if (mFacing!=facing) {
            mFacing = facing;
            // reset zoom level
            mZoomProgress = 0;
            // apply camera settings right away
            final CameraMsgSender cameraHandler = getCameraMsgSender();
            if (cameraHandler!=null) {
                cameraHandler.sendReleaseCamera();
                cameraHandler.sendOpenCamera(mFacing, mZoomProgress, mFlashLightEnabled);
            }
        }
    }

    @Override
    public void onStop() {
        // Send pause command to worker threads
        final CameraMsgSender cameraHandler = getCameraMsgSender();
        if (cameraHandler!=null) {
            cameraHandler.sendPause();
        }

        // Effect playback is paused even when no render thread exists; onStart resumes it.
        mCameraEffectPlayer.playbackPause();
    }

    @Override
    public void releaseSurface() {
        // The callback is removed first so the system's own surfaceDestroyed cannot run the
        // shutdown a second time after the direct call below.
        if (mSurfaceHolder != null) {
            mSurfaceHolder.removeCallback(mSurfaceCallback);
        }

        if (mRenderThread != null) {
            // Runs the same stop, shutdown and join path as a system destroy, blocking the caller
            // until the render thread ends.
            mSurfaceCallback.surfaceDestroyed(mSurfaceHolder);
        }

        mSurfaceHolder = null;
        // Clearing the app callback means any events still arriving after this are silently
        // dropped; mSurface is left as is.
        mCallback = null;
    }

    @AnyThread
    @Override
    public void applyAEPoint(float aeX, float aeY, int displayWidth, int displayHeight, boolean focus) {
        final CameraMsgSender cameraHandler = getCameraMsgSender();
        if (cameraHandler!=null) {
            cameraHandler.sendApplyAEPoint(aeX, aeY, displayWidth, displayHeight, focus);
        }
    }

    @Override
    public void setFpsMode(@NonNull CameraFpsMode modeFps) {
        mCameraFpsMode = modeFps;
        // The stored mode is also used for the next RenderThread even when no handler exists now.
        final CameraMsgSender cameraHandler = getCameraMsgSender();
        if (cameraHandler!=null) {
            cameraHandler.sendSetFpsMode(modeFps);
        }
    }

    @Override
    public void shouldDrawTextureFrame(boolean shouldDrawTextureFrame) {
        // This flag and the one in setSendFrames are not stored, so a call made with no render
        // thread has no effect on later threads.
        final RenderMsgSender renderHandler = getRenderMsgSender();
        if (renderHandler!=null) {
            renderHandler.sendShouldDrawTextureFrame(shouldDrawTextureFrame);
        }
    }

    @Override
    public void setSendFrames(boolean sendFrames) {
        final RenderMsgSender renderHandler = getRenderMsgSender();
        if (renderHandler!=null) {
            renderHandler.sendShouldSendFrame(sendFrames);
        }
    }

    @Override
    public void setPipVideoSource(@NonNull Uri uri) {
        // Stored so onSurfaceCreated can resend it to a newly started render thread.
        mPipVideoUri = uri;
        final RenderMsgSender renderHandler = getRenderMsgSender();
        if (renderHandler!=null) {
            renderHandler.sendPipVideoSource(uri);
        }
    }

    @Override
    public void setPiPComposition(@NonNull PiPParamsComposition composition) {
        mPiPComposition = composition;
        final RenderMsgSender renderHandler = getRenderMsgSender();
        if (renderHandler!=null) {
            renderHandler.sendPiPComposition(composition);
        }
    }

    @Override
    public void notifyVideoLengthChanged(long recordedVideoDurationMs) {
        mRecordedVideoDurationMs = recordedVideoDurationMs;

        final RenderMsgSender renderHandler = getRenderMsgSender();
        if (renderHandler!=null) {
            renderHandler.notifyVideoLengthChanged(recordedVideoDurationMs);
        }
    }

    public void destroyInstance() {
        // Releases only the player and the utility manager; the render thread is stopped through
        // the surface path, not here.
        mCameraEffectPlayer.destroy();
        mUtilityManager.release();
    }

    @UiThread
    @Override
    public void onCreate(@NonNull Surface surface) {
        // This method will only set the surface instance, which will be used
        // later when the render thread is available.
        mSurface = surface;
    }

    @UiThread
    @Override
    public void onCreate(@NonNull SurfaceView surfaceView) {
        mSurfaceHolder = surfaceView.getHolder();
        // Registering the callback ties render-thread creation and teardown to this holder's
        // surface lifecycle.
        mSurfaceHolder.addCallback(mSurfaceCallback);

        onCreate(surfaceView.getHolder().getSurface());
    }

    @MainThread
    @Override
    public void onStart() {
        // With no render thread yet, opening is left to onSurfaceCreated, which checks
        // mAllowCameraOpen; this path does not check it.
        if (mRenderThread!=null) {
            openCamera();
        }
        mCameraEffectPlayer.playbackPlay();
    }

    @AnyThread
    @Override
    public void unloadEffect() {
        final RenderMsgSender renderHandler = getRenderMsgSender();
        if (renderHandler!=null) {
            renderHandler.sendUnloadEffect();
        }
    }

    @Override
    public IEffectPlayer getEffectPlayer() {
        return getCameraEffectPlayer();
    }

    public void onBinRecordClicked(boolean start) {
        if (start) {
            // getExternalFilesDir can return null when external storage is unavailable, and
            // capture is then skipped without notice.
            File cacheDir = mContext.getExternalFilesDir(null);
            if (cacheDir != null) {
                mCameraEffectPlayer.startFramedataCapture(cacheDir.getAbsolutePath(), null);
            }
        } else {
            mCameraEffectPlayer.stopFramedataCapture();
        }

    }

    @Override
    public void setPreferredSize(@Nullable Size size) {
        mPreferredRenderSize  = size;
    }

    @Override
    public void setHardwareClass(@Nullable HardwareClass hardwareClass) {
        mHardwareClass = hardwareClass;
    }

    @Override
    public void openCamera() {
        final CameraMsgSender cameraHandler = getCameraMsgSender();
        if (cameraHandler!=null) {
            cameraHandler.sendOpenCamera(mFacing, mZoomProgress, mFlashLightEnabled);
        }
    }

    @AnyThread
    @Override
    public void applyCameraZoom(int zoomFactor) {
        // Clamps to the 0..1000 range, for example 1500 becomes 1000, -5 becomes 0 and 420 stays
        // 420; the stored value is also reused by later openCamera calls.
        mZoomProgress = Math.max(0, Math.min(zoomFactor, 1000));
        final CameraMsgSender cameraHandler = getCameraMsgSender();
        if (cameraHandler!=null) {
            cameraHandler.sendChangeZoom(mZoomProgress);
        }
    }

    @Override
    public void setAllowCameraOpen(boolean allow) {
        mAllowCameraOpen = allow;
    }

    @WorkerThread
    private void onSurfaceCreated() {
        // If the surface is missing or invalid, no thread is created and every forwarding method
        // stays a no-op until the next surfaceCreated with a valid surface.
        if (mSurface != null && mSurface.isValid()){
            mRenderThread = new RenderThread(
                    mContext,
                    mSurface,
                    mCameraEffectPlayer,
                    mInternalCombinedCallback,
                    mInternalCombinedCallback,
                    mPreferredRenderSize,
                    mHardwareClass,
                    mFrameSenderListener,
                    mCameraFpsMode,
                    mPiPProvider
            );
            // start the draw events
            final RenderHandler renderHandler = mRenderThread.startAndGetHandler();
            // Surface setup is queued first so the later camera open and replayed settings reach a
            // thread that already has its surface.
            renderHandler.sendSurfaceCreated();

            if (mAllowCameraOpen) {
                openCamera();
            }

            // Only the LUT is conditional; PiP source, composition and duration below are always
            // resent, defaults included.
            if (mLutPath != null) {
                renderHandler.sendApplyLUT(mLutPath);
            }

            renderHandler.sendPipVideoSource(mPipVideoUri);
            renderHandler.sendPiPComposition(mPiPComposition);
            renderHandler.notifyVideoLengthChanged(mRecordedVideoDurationMs);
        } else {
            Log.w(TAG, "Invalid surface");
        }
    }

    @AnyThread
    private void onSurfaceChanged(int format, int width, int height) {
        // notify the render thread that the size changed.
        final RenderMsgSender renderHandler = getRenderMsgSender();
        if (renderHandler!=null) {
            renderHandler.sendSurfaceChanged(width, height);
        }
    }

    @AnyThread
    private void onSurfaceDestroyed() {
        // Guards against a second destroy, such as one from releaseSurface followed by the system
        // callback.
        if (mRenderThread == null) {
            return;
        }

        // getRenderMsgSender reads mRenderThread.getHandler(), which may be null even while the
        // thread field is set, so no messages are sent in that case and the join below still runs.
        final RenderMsgSender renderHandler = getRenderMsgSender();
        if (renderHandler!=null) {
            // send completion event
            renderHandler.sendStopRecording();
            renderHandler.sendSurfaceDestroyed();
            renderHandler.sendShutdown();
        }

        // Wait for the render thread to finish.
        try {
            // Blocks the caller until the thread ends; on interruption a RuntimeException is
            // thrown and mRenderThread keeps its old value.
            mRenderThread.join();
        } catch (InterruptedException ie) {
            throw new RuntimeException("join was interrupted", ie);
        }
        mRenderThread = null;
    }

    @AnyThread
    @Override
    public void takeScreenshot() {
        final RenderMsgSender renderHandler = getRenderMsgSender();
        if (renderHandler!=null) {
            renderHandler.sendCaptureFrame();
        }
    }

    @Override
    public void processCameraPhoto(@NonNull PixelFormatType dstImgFormat, @NonNull ProcessImageParams params) {
        mProcImgOutFormat = dstImgFormat;
        mProcImgParams = params;

        // With no render thread the photo request is not sent, though the format and params stay
        // stored.
        final CameraMsgSender cameraHandler = getCameraMsgSender();
        if (cameraHandler != null) {
            cameraHandler.sendRequestHighResPhoto();
        }
    }

    @Override
    public void startVideoRecording(File dstDirectory, String videoName, CaptureMicParams micParams, float targetSpeed) {
        // The name gets an .mp4 suffix, for example directory /x with name clip gives /x/clip.mp4;
        // with no render thread the request is dropped and no callback fires.
        File codecOutput = new File(dstDirectory, videoName + ".mp4");
        final RenderMsgSender renderHandler = getRenderMsgSender();
        if (renderHandler!=null) {
            renderHandler.sendStartRecording(codecOutput.getAbsolutePath(), micParams, targetSpeed);
        }
    }

    @Override
    public boolean canApplyAREffects() {
        return canApplyAReffects;
    }

    @AnyThread
    @Override
    public void applyLUT(String path) {
        // Stored even when no thread exists, so the LUT is applied once a render thread starts.
        mLutPath = path;
        final RenderMsgSender renderHandler = getRenderMsgSender();
        if (renderHandler!=null) {
            renderHandler.sendApplyLUT(mLutPath);
        }
    }

    @AnyThread
    @Override
    public void applyEffect(String effectPath, OnEffectActivatedListener activateListener) {
        // Goes straight to the effect player rather than through the render thread, so it works
        // with or without a surface.
        mCameraEffectPlayer.loadEffectAsync(effectPath, activateListener);
    }

    @AnyThread
    @Override
    public void applyTextOnMask(@NonNull Uri uri, @NonNull String text, int textColor) {
        // An effect whose config has no text area is ignored entirely; otherwise the effect is
        // loaded by its URI string and the text info is set right after.
        String textureNames = effectConfigParser.getEffectTextArea(uri);
        if (TextUtils.isEmpty(textureNames)) {
            return;
        }
        String maskURI = uri.toString();
        mCameraEffectPlayer.loadEffectAsync(maskURI, null);
        mCameraEffectPlayer.setTextOnMask(new TextOnMaskInfo(textureNames, text, textColor));
    }

    @Override
    public boolean supportsTextOnMask(@NonNull Uri uri) {
        return !TextUtils.isEmpty(effectConfigParser.getEffectTextArea(uri));
    }

    @AnyThread
    @Override
    public void stopVideoRecording() {
        final RenderMsgSender renderHandler = getRenderMsgSender();
        if (renderHandler!=null) {
            renderHandler.sendStopRecording();
        }
    }

    @AnyThread
    @Override
    public void onFlashChange(boolean checked) {
        // Stored so the next openCamera, including a facing switch, keeps the flash state.
        mFlashLightEnabled = checked;

        final CameraMsgSender cameraHandler = getCameraMsgSender();
        if (cameraHandler!=null) {
            cameraHandler.sendFlashChange(checked);
        }
    }

    @CheckResult
    @UiThread
    IEffectPlayer getCameraEffectPlayer() {
        return mCameraEffectPlayer;
    }

    @CheckResult
    @UiThread
    private RenderMsgSender getRenderMsgSender() {
        // Null whenever no render thread exists, which is why every forwarding method checks the
        // result before sending.
        return mRenderThread!=null ? mRenderThread.getHandler() : null;
    }

    @CheckResult
    @UiThread
    private CameraMsgSender getCameraMsgSender() {
        // Uses the same null rule as getRenderMsgSender, so camera commands need a running render
        // thread too.
        return mRenderThread!=null ? mRenderThread.getCameraHandler() : null;
    }

    /**
     * Forwards surface lifecycle events to the manager.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        @WorkerThread
        @Override
        public void surfaceCreated(SurfaceHolder sh) {
            // The render thread is created here, on the thread that delivers the holder callback.
            onSurfaceCreated();
        }

        @AnyThread
        @Override
        public void surfaceChanged(SurfaceHolder sh, int format, int width, int height) {
            onSurfaceChanged(format, width, height);
        }

        @AnyThread
        @Override
        public void surfaceDestroyed(SurfaceHolder sh) {
            onSurfaceDestroyed();
        }
    }

    /**
     * Internal adapter that combines CameraListener and RecordingListener calls and
     * delegates the calls to the External CameraCallback.
     */
    private class InternalCombinedCallback implements CameraListener, RecordingListener {

        @Override
        public void onCameraOpenError(String message) {
            if (mCallback != null) {
                mCallback.onCameraOpenError(message);
            }
        }

        @Override
        public void onCameraStatus(boolean ready) {
            if (mCallback != null) {
                mCallback.onCameraStatus(ready);
            }
        }

        @Override
        public void onRecordingChanged(boolean recording) {
            Log.d(TAG, "Video recording " + (recording ? "started": "finished"));

            if (mCallback != null) {
                mCallback.onVideoRecordingChanged(recording);
            }
        }

        @Override
        public void onImageAvailable() {
            /* Not implemented*/
        }

        @Override
        public void onOriginalPhotoReady(ByteBuffer photo) {
            /* Not implemented*/
        }

        @Override
        public void onPhotoReady(String path) {
            /* Not implemented*/
        }

        @Override
        public void onHighResPhoto(FullImageDataParams photo) {
            // Uses the output format and params saved by the most recent processCameraPhoto call;
            // the result returns through onPhotoProcessed.
            final RenderMsgSender renderMsgSender = getRenderMsgSender();
            if (renderMsgSender != null) {
                renderMsgSender.sendProcessPhoto(photo, mProcImgOutFormat, mProcImgParams);
            }
        }

        @Override
        public void onCamFpsUpdate(int fps) {
            if (mCallback != null) {
                mCallback.onCameraFPSChanged(fps);
            }
        }

        @Override
        public void onPictureTaken(Bitmap bitmap) {
            if (mCallback != null) {
                mCallback.onPictureTaken(bitmap);
            }
        }

        @Override
        public void onRecordingProgress(int recordedMs) {
            if (mCallback != null) {
                mCallback.onVideoRecordingInProgress(recordedMs);
            }
        }

        @Override
        public void onRecordingCompleted(RecordedVideoInfo videoInfo) {
            // The recorded file name is wrapped in a File for the app callback, along with the
            // recorded length.
            File outVideoFile = new File(videoInfo.getFileName());
            if (mCallback != null) {
                mCallback.onVideoRecordingFinished(outVideoFile, videoInfo.getRecordedLength());
            }
        }

        @Override
        public void onNoRecording() {
            Log.d(TAG, "No video recording currently in progress");
        }

        @Override
        public void onPhotoProcessed(ByteBuffer processingResult, int width, int height) {
            if (mCallback != null) {
                mCallback.onProcessCameraPhoto(processingResult, width, height);
            }
        }

        @Override
        public void onDrawFPSChanged(int fps) {
            if (mCallback != null) {
                mCallback.onDrawFPSChanged(fps);
            }
        }

        @Override
        public void onDebugInfoAvailable(String msg) {
            if (mCallback != null) {
                mCallback.onDebugMessageInfoAvailable(msg);
            }
        }

        @Override
        public void onExposureChanged(int sensitivity, int exposureTime) {
            if (mCallback != null) {
                mCallback.onCaptureInfo(sensitivity, exposureTime);
            }
        }

        @Override
        public void onCameraError(Throwable t) {
            if (mCallback != null) {
                mCallback.onCameraError(t);
            }
        }

        @Override
        public void onRecordingError(Exception e) {
            // Recording failures reach the app through the same onCameraError method as camera
            // failures.
            if (mCallback != null) {
                mCallback.onCameraError(e);
            }
        }

        @Override
        public void onTextureFrame(int texId, int width, int height, long timestampNs, float[] textureMatrix) {
            if (mCallback != null) {
                // Width and height are packed into a Size before reaching the app callback.
                mCallback.onTextureFrameRendered(texId, new Size(width, height), timestampNs, textureMatrix);
            }
        }

        @Override
        public void onFirstFrameAcquired() {
            if (mCallback != null) {
                mCallback.onFirstFrameAcquired();
            }
        }
    }

    @Override
    public void setFrameSenderListener(FrameSenderListener listener) {
        mFrameSenderListener = listener;
    }

    private void logEffectPlayerVersionsInDebugMode() {
    }
}
