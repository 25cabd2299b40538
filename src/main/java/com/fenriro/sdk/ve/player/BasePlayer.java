/*
 * Plays an ordered list of media data providers through ExoPlayer, which decodes into a
 * SurfaceTexture on an external GL texture; each frame is cropped, fitted to the output size,
 * optionally rotated, and drawn to a window surface. SurfaceHolder events and redraw requests
 * become handler messages, and the handler calls the handleSurface* and handleDrawFrame methods.
 * preRunInit creates the EGL context first, and every later GL call needs it. Each list edit stops
 * the player, copies the chosen providers into mTargetMediaDataProviderList and builds a new
 * player; that list is indexed by the player's current window index. Subclasses supply the media
 * sources, the frame listener, a post-prepare hook and an optional load control.
 */
package com.fenriro.sdk.ve.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenriro.sdk.core.Rotation;
import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.gl.EglCore;
import com.fenriro.sdk.core.gl.GLReleasable;
import com.fenriro.sdk.core.gl.GlViewPortSize;
import com.fenriro.sdk.core.gl.OffscreenSurface;
import com.fenriro.sdk.core.gl.RenderBuffer;
import com.fenriro.sdk.core.gl.WindowSurface;
import com.fenriro.sdk.core.gl.draw.GLDrawTextureRGB;
import com.fenriro.sdk.core.threads.BaseWorkThread;
import com.fenriro.sdk.ve.domain.MediaDataProvider;
import com.fenriro.sdk.ve.ext.ExoPlayerExtKt;
import com.fenriro.sdk.ve.media.MediaMatrix;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Exo Player based multi-track/multi-window thread based player.
 */
public abstract class BasePlayer<H extends BasePlayerHandler, T extends MediaDataProvider>
        extends BaseWorkThread<H> implements GLReleasable {

    private final static String TAG = "BasePlayerThread";

    protected final Context mContext;

    // Result video size
    protected Size mVideoSize;
    // Input video(s) size
    protected Size mPlayingSize;

    /**
     * Created in preRunInit and released in postRunClear only after release() has freed the
     * objects that depend on it.
     */
    private EglCore mEglCore;
    /**
     * Null until a surface-created message arrives and again after destruction or release;
     * handleDrawFrame does nothing while it is null.
     */
    @Nullable
    protected WindowSurface mWindowSurface;
    /**
     * 32x32 surface made current in preRunInit, so the context has a current surface before any
     * window exists.
     */
    private OffscreenSurface mOffscreenSurface;
    // SurfaceTexture used to capture the preview frames.
    protected SurfaceTexture mSurfaceTexture;
    /**
     * Wraps mSurfaceTexture; every player built by startPlayer decodes into it.
     */
    protected Surface mVideoSurface;

    /**
     * Refilled from the SurfaceTexture transform on each draw, then cropped by the current item's
     * draw params.
     */
    protected final float[] mTextureMatrix = new float[16];
    /**
     * Aspect-fit vertex transform, recomputed by applyRotation from the output size, the playing
     * size and the rotation angle.
     */
    protected final float[] mVertexMatrix = new float[16];
    /**
     * Vertex matrix for the first pass into the rotate buffer, so the frame fills the buffer
     * unchanged.
     */
    private final float[] mIdentity = new float[16];
    /**
     * Texture matrix rotating about the centre by the current angle, used when drawing the rotate
     * buffer to the screen.
     */
    private final float[] mRotateMatrix = new float[16];

    /**
     * Region of the window that the output video size is fitted into; recomputed on surface change
     * and on render size change.
     */
    protected final GlViewPortSize mScreenViewPort;
    /**
     * Constructed with true and used for the external decoder texture mTextureID.
     */
    protected GLDrawTextureRGB mExternalDrawer;
    /**
     * Constructed with false and used for the 2D texture of the rotate buffer.
     */
    protected GLDrawTextureRGB mTextureDrawer;
    /**
     * Created lazily by getRotateBuffer, only when a rotated frame is drawn.
     */
    @Nullable
    private RenderBuffer mRotateBuffer;
    // Texture ID for SurfaceTexture
    protected int mTextureID;

    // Video data source(s).
    private List<T> mMediaDataProviderList;
    /**
     * Providers loaded into the current player, in window order; after playWindow it holds one
     * item while the full list keeps all of them.
     */
    protected final List<T> mTargetMediaDataProviderList = new ArrayList<>();

    /**
     * Last window size from handleSurfaceChanged, reused by setRenderSize; zero until the first
     * change.
     */
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    protected Rotation mRotation = Rotation.ROTATION_0;

    /**
     * Null before the first startPlayer and after release.
     */
    @Nullable
    protected ExoPlayer mPlayer;
    /**
     * Cleared in release, so errors that arrive after release are not reported.
     */
    @Nullable
    private PlaybackErrorListener mErrorListener;

    /**
     * The list is stored, not copied, and the editing methods later swap, remove and add on it, so
     * the caller's list must be mutable.
     */
    public BasePlayer(@NonNull Context context,
                      @NonNull SurfaceHolder surfaceHolder,
                      @NonNull List<T> mediaDataProviderList,
                      @NonNull Size videoSize,
                      @Nullable PlaybackErrorListener errorListener) {
        super("TrimPlayerThread");
        mScreenViewPort = new GlViewPortSize(videoSize);

        mContext = context;
        mVideoSize = videoSize;
        // Matches the output size until the player reports the decoded video size.
        mPlayingSize = videoSize;

        mMediaDataProviderList = mediaDataProviderList;

        mErrorListener = errorListener;

        // The matrices start as identity, so they are valid before the first applyRotation.
        Matrix.setIdentityM(mTextureMatrix, 0);
        Matrix.setIdentityM(mVertexMatrix, 0);
        Matrix.setIdentityM(mIdentity, 0);
        Matrix.setIdentityM(mRotateMatrix, 0);
        // Registered now, so surface events can be posted as soon as the holder reports them.
        surfaceHolder.addCallback(mRecentSurfaceHolderCallback);
    }

    /**
     * The singleton is wrapped in an ArrayList because Collections.singletonList cannot be
     * modified by deleteWindow or addMediaData.
     */
    public BasePlayer(@NonNull Context context,
                      @NonNull SurfaceHolder surfaceHolder,
                      @NonNull T mediaDataProvider,
                      @NonNull Size videoSize,
                      @Nullable PlaybackErrorListener errorListener) {
        this(context, surfaceHolder, new ArrayList<>(Collections.singletonList(mediaDataProvider)), videoSize, errorListener);
    }

    /**
     * One rotation applies to every item; this stores it, recomputes the matrices and queues a
     * redraw.
     */
    void rotateVideo(@NonNull final Rotation rotation,
                     @NonNull final MediaDataProvider mediaDataProvider) {
        mRotation = rotation;
        applyRotation();
        mHandler.sendDrawFrame();
    }

    /**
     * Needs mPlayer to be non-null. For a 1920x1080 output, aspectRatio is 1920/1080 ≈ 1.778.
     */
    protected final void applyRotation() {
        MediaMatrix.calculateCenterRotateTextureMatrix(mRotateMatrix, mRotation.getAngle());
        double aspectRatio = (double) mVideoSize.getWidth() / mVideoSize.getHeight();
        // The window index is used directly as an index into mTargetMediaDataProviderList, so the
        // media sources must follow that list's order.
        int currentMediaItemIndex = mPlayer.getCurrentWindowIndex();
        MediaMatrix.calculateAspectVertexMatrix(mTargetMediaDataProviderList.get(currentMediaItemIndex).getDrawParams(),
                mRotation.getAngle(),
                mPlayingSize,
                aspectRatio,
                mVertexMatrix
        );
    }

    /**
     * The steps run in order: EGL context, current offscreen surface, GL state, external texture,
     * SurfaceTexture sized to the output size, drawers and frame listener. Playback starts last
     * because startPlayer attaches mVideoSurface.
     */
    @Override
    protected void preRunInit() {
        Log.d(TAG, "preRunInit");
        //Rendering stuff
        mEglCore = new EglCore(null, 2);
        mOffscreenSurface = new OffscreenSurface(mEglCore, 32, 32);
        // Need for works without surface
        mOffscreenSurface.makeCurrent();
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        BnBGLUtils.setupBlend();
        BnBGLUtils.checkGlErrorNoException("prepareGl");
        mTextureID = BnBGLUtils.createExternalTextureObject();
        mSurfaceTexture = new SurfaceTexture(mTextureID);
        mSurfaceTexture.setDefaultBufferSize(mVideoSize.getWidth(), mVideoSize.getHeight());
        mVideoSurface = new Surface(mSurfaceTexture);
        mExternalDrawer = new GLDrawTextureRGB(true);
        mTextureDrawer = new GLDrawTextureRGB(false);
        // The subclass listener decides when a decoded frame leads to a draw.
        mSurfaceTexture.setOnFrameAvailableListener(getOnFrameAvailableListener());
        prepareAndPlay(mMediaDataProviderList);
    }

    /**
     * release() runs first, while the context still exists, so GL objects can be deleted before
     * EGL is torn down.
     */
    @Override
    protected void postRunClear() {
        Log.d(TAG, "postRunClear, threadId = " + getId());
        release();

        if (mEglCore != null) {
            mEglCore.makeNothingCurrent();
            mEglCore.release();
            mEglCore = null;
        }
    }

    /**
     * Replaces any earlier window surface and makes the new one current, so later draws target the
     * window.
     */
    void handleSurfaceCreated(@NonNull Surface surface) {
        Log.d(TAG, "[1] handleSurfaceCreated, surface = " + surface);
        if (mWindowSurface != null) {
            mWindowSurface.release();
        }
        mWindowSurface = new WindowSurface(mEglCore, surface, false);
        mWindowSurface.makeCurrent();
    }

    /**
     * Fits the output video size into the new window through GlViewPortSize, then refreshes the
     * matrices and queues a redraw.
     */
    void handleSurfaceChanged(int width, int height) {
        Log.d(TAG, "[2] Custom handleSurfaceChanged, width = " + width + ", height = " + height + "  " + mVideoSize.toString());
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        GlViewPortSize.setViewPortZoomInside(mScreenViewPort, width, height, mVideoSize.getWidth(), mVideoSize.getHeight());
        applyRotation();
        mHandler.sendDrawFrame();
    }

    void handleSurfaceDestroyed() {
        Log.d(TAG, "[3] Custom handleSurfaceDestroyed. Release surface = " + mWindowSurface);
        if (mWindowSurface != null) {
            mWindowSurface.release();
        }
        mWindowSurface = null;
    }

    /**
     * The player is stopped before Collections.swap, which throws IndexOutOfBoundsException for an
     * index outside the list.
     */
    public void swapVideoIndex(final int oldIndex,
                               final int newIndex) {
        stopPlayerInternal();
        Collections.swap(mMediaDataProviderList, newIndex, oldIndex);
        prepareAndPlay(mMediaDataProviderList);
    }

    /**
     * Removes by position, so later items shift down one index before the player is rebuilt.
     */
    public void deleteWindow(final int window) {
        stopPlayerInternal();
        mMediaDataProviderList.remove(window);
        prepareAndPlay(mMediaDataProviderList);
    }

    /**
     * Only the chosen item is loaded, as window 0. The full list is kept, so playAll can restore
     * every item.
     */
    public void playWindow(final int window) {
        stopPlayerInternal();
        prepareAndPlay(Collections.singletonList(mMediaDataProviderList.get(window)));
    }

    public void playAll() {
        stopPlayerInternal();
        prepareAndPlay(mMediaDataProviderList);
    }

    /**
     * Appends the new items and restarts playback from the whole list.
     */
    public void addMediaData(@NonNull final List<T> newList) {
        mMediaDataProviderList.addAll(newList);
        playAll();
    }

    public void replaceMediaData(@NonNull final List<T> newList) {
        mMediaDataProviderList.clear();
        mMediaDataProviderList.addAll(newList);
        playAll();
    }

    @NonNull
    public abstract SurfaceTexture.OnFrameAvailableListener getOnFrameAvailableListener();

    /**
     * Returns early when the width and height are unchanged. The buffer is resized only after
     * preRunInit has created the SurfaceTexture, and the viewport reuses the last window size.
     */
    void setRenderSize(@NonNull final Size previewSize) {
        if (mVideoSize.equals(previewSize)) {
            return;
        }
        mVideoSize = previewSize;
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setDefaultBufferSize(previewSize.getWidth(), mVideoSize.getHeight());
        }
        GlViewPortSize.setViewPortZoomInside(mScreenViewPort,
                mSurfaceWidth,
                mSurfaceHeight,
                mVideoSize.getWidth(),
                mVideoSize.getHeight());
        applyRotation();
        mHandler.sendDrawFrame();
    }

    /**
     * Frees the player and then the GL objects, so it needs the EGL context current.
     * mErrorListener is cleared first to stop late error callbacks.
     */
    @Override
    public void release() {
        Log.d(TAG, "[4] Release");
        BnBGLUtils.checkGlErrorNoException("releaseGl start");
        mErrorListener = null;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer.removeListener(mVideoListener);
            mPlayer = null;
        }

        //deleteVideoTexture
        int[] textures = {mTextureID};
        GLES20.glDeleteTextures(1, textures, 0);

        if (mRotateBuffer != null) {
            mRotateBuffer.release();
            mRotateBuffer = null;
        }

        if (mWindowSurface != null) {
            mWindowSurface.release();
            mWindowSurface = null;
        }

        if (mExternalDrawer != null) {
            mExternalDrawer.release();
            mExternalDrawer = null;
        }

        if (mTextureDrawer != null) {
            mTextureDrawer.release();
            mTextureDrawer = null;
        }

        if (mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        if (mVideoSurface != null) {
            mVideoSurface.release();
            mVideoSurface = null;
        }

        if (mOffscreenSurface != null) {
            mOffscreenSurface.release();
            mOffscreenSurface = null;
        }
    }

    /**
     * A rotated frame takes two passes: the cropped external frame goes into a buffer of the
     * playing size, then that buffer is drawn to the viewport with the aspect and rotate matrices.
     * An unrotated frame is drawn straight to the viewport. Needs mPlayer to be non-null.
     */
    protected void handleDrawFrame() {
        if (mWindowSurface != null) {
            mSurfaceTexture.getTransformMatrix(mTextureMatrix);
            int currentMediaItemIndex = mPlayer.getCurrentWindowIndex();
            MediaMatrix.calculateCropTextureMatrix(
                    mTargetMediaDataProviderList.get(currentMediaItemIndex).getDrawParams(),
                    mTextureMatrix
            );

            if (mRotation.isRotated()) {
                // Render to FBO with size of playing video because it will be rotated
                RenderBuffer renderBuffer = getRotateBuffer(mPlayingSize);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, renderBuffer.getFrameBufferId());
                GLES20.glViewport(0, 0, mPlayingSize.getWidth(), mPlayingSize.getHeight());
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                mExternalDrawer.draw(mTextureID, mIdentity, mTextureMatrix);
                // The default framebuffer is bound again before the second pass, so it draws to
                // the window.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

                mScreenViewPort.setGLViewport();
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                mTextureDrawer.draw(renderBuffer.getTextureId(), mVertexMatrix, mRotateMatrix);
            } else {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                mScreenViewPort.setGLViewport();
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                mExternalDrawer.draw(true, mTextureID, mVertexMatrix, mTextureMatrix);
            }
            mWindowSurface.swapBuffers();
        }
    }

    /**
     * The buffer is reused while its dimensions match, and released and reallocated otherwise. If
     * the playing size goes from 1280x720 to 1920x1080, a new buffer is allocated.
     */
    private RenderBuffer getRotateBuffer(@NonNull Size size) {
        if (mRotateBuffer == null ||
                mRotateBuffer.getWidth() != size.getWidth() ||
                mRotateBuffer.getHeight() != size.getHeight()) {

            if (mRotateBuffer != null) {
                mRotateBuffer.release();
            }
            mRotateBuffer = RenderBuffer.prepareFrameBuffer(mPlayingSize.getWidth(), mPlayingSize.getHeight());
        }
        return mRotateBuffer;
    }

    /**
     * Each call discards any previous player and builds a new one. The sources are concatenated in
     * the order createMediaSourceArray returns them.
     */
    protected void startPlayer() {
        Log.d(TAG, "Start player");

        if (mPlayer != null) {
            mPlayer.release();
        }

        /*
        Setup the player
         */
        @NonNull DefaultTrackSelector trackSelector = new DefaultTrackSelector(mContext, new AdaptiveTrackSelection.Factory());
        @NonNull final DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(mContext);
        // The true argument makes the concatenation atomic.
        @NonNull final ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource(
                true,
                new MediaSource[0]
        );

        @NonNull DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(mContext);
        // Fallback to a different decoder if one fails
        renderersFactory.setEnableDecoderFallback(true);

        @NonNull final MediaSource[] mediaSources = createMediaSourceArray(mediaSourceFactory);
        for (MediaSource mediaSource : mediaSources) {
            concatenatingMediaSource.addMediaSource(mediaSource);
        }

        // Null keeps ExoPlayer's default load control.
        @Nullable final LoadControl loadControl = provideCustomLoadControl();

        if (loadControl == null) {
            mPlayer = new SimpleExoPlayer.Builder(mContext, renderersFactory)
                    .setTrackSelector(trackSelector)
                    .build();
        } else {
            mPlayer = new SimpleExoPlayer.Builder(mContext, renderersFactory)
                    .setTrackSelector(trackSelector)
                    .setLoadControl(loadControl)
                    .build();
        }

        // The source, prepare, listener and video surface are all set before onPlayerPrepare, so
        // the subclass gets a fully configured player.
        mPlayer.setMediaSource(concatenatingMediaSource);
        mPlayer.prepare();
        mPlayer.addListener(mVideoListener);
        mPlayer.setVideoSurface(mVideoSurface);
        onPlayerPrepare(mPlayer);
    }

    /**
     * Drops only queued draw requests; other messages stay in the queue.
     */
    protected void cancelDrawFrame() {
        mHandler.sendCancelDrawFrame();
    }

    @NonNull
    abstract MediaSource[] createMediaSourceArray(@NonNull final DefaultMediaSourceFactory mediaSourceFactory);

    protected abstract void onPlayerPrepare(@NonNull final ExoPlayer player);

    /**
     * Default null; subclasses override this to change buffering.
     */
    protected LoadControl provideCustomLoadControl() {
        return null;
    }

    /**
     * A copy, so later edits to the full list do not affect indexing until the next
     * prepareAndPlay.
     */
    private void prepareTargetVideoFiles(@NonNull final List<T> mediaDataProviderList) {
        mTargetMediaDataProviderList.clear();
        mTargetMediaDataProviderList.addAll(mediaDataProviderList);
    }

    /**
     * Stops playback and detaches the listener but keeps the instance; the next startPlayer
     * releases it.
     */
    private void stopPlayerInternal() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.removeListener(mVideoListener);
        }
    }

    /**
     * The target list is filled before the player starts, because size-change callbacks and draws
     * index into it.
     */
    private void prepareAndPlay(@NonNull final List<T> mediaDataProviderList) {
        prepareTargetVideoFiles(mediaDataProviderList);
        startPlayer();
    }

    /**
     * Forwards surface lifecycle events as handler messages, so the EGL work runs on the handler's
     * thread.
     */
    private final SurfaceHolder.Callback mRecentSurfaceHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(final SurfaceHolder surfaceHolder) {
            Log.d(TAG, "surfaceCreated with holder = " + surfaceHolder);
            mHandler.sendSurfaceCreated(surfaceHolder.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, final int format, final int width, final int height) {
            Log.d(TAG, "surfaceChanged with holder = " + surfaceHolder);
            mHandler.sendSurfaceChanged(width, height);
            // Posted after the change message, so the redraw uses the new viewport.
            mHandler.sendDrawFrame();
        }

        @Override
        public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
            Log.d(TAG, "surfaceDestroyed with holder = " + surfaceHolder);
            mHandler.sendSurfaceDestroyed();
        }
    };

    private final Player.Listener mVideoListener = new Player.Listener() {
        @Override
        public void onVideoSizeChanged(final VideoSize videoSize) {
            // The decoded size drives the rotate buffer size and the aspect matrix; the new
            // matrices take effect on the next draw.
            mPlayingSize = new Size(videoSize.width, videoSize.height);
            applyRotation();
        }

        @Override
        public void onPlayerError(@NonNull final ExoPlaybackException pbe) {
            // Player errors are mapped to the SDK error type; they are dropped when no listener is
            // set or after release.
            if (mErrorListener != null) {
                mErrorListener.onError(ExoPlayerExtKt.mapToVeError(pbe));
            }
        }
    };
}
