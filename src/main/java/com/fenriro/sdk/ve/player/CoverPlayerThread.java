/*
 * Plays a list of video ranges through ExoPlayer onto a window surface, draws each frame through
 * an effects drawer, and can capture the current frame as a Bitmap. The handler thread drives
 * seeks and cover captures. The frame-available listener latches each new frame, notices window
 * changes and queues a draw. A seek turns a total timeline position into a window index and an
 * offset through DurationHelper and keeps them in mWindowSeek. Both the effects time of every
 * drawn frame and the values passed with a captured cover come from mWindowSeek. Decode parameters
 * are cached per media id and rebuilt when the render size or draw params change.
 */
package com.fenriro.sdk.ve.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.os.ParcelUuid;
import android.util.Log;
import android.util.Pair;
import android.util.Size;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenriro.sdk.core.ext.CoreTimeUtils;
import com.fenriro.sdk.core.gl.GlViewPortSize;
import com.fenriro.sdk.core.gl.RenderBuffer;
import com.fenriro.sdk.core.gl.WindowSurface;
import com.fenriro.sdk.core.params.ConsistencyMode;
import com.fenriro.sdk.ve.domain.TimeBundle;
import com.fenriro.sdk.ve.domain.VideoRecordRange;
import com.fenriro.sdk.ve.effects.Effects;
import com.fenriro.sdk.ve.ext.ContextExKt;
import com.fenriro.sdk.ve.ext.DurationHelper;
import com.fenriro.sdk.ve.media.DecodeParams;
import com.fenriro.sdk.ve.media.MediaMatrix;
import com.fenriro.sdk.ve.render.GLEffectsDrawer;
import com.fenriro.sdk.ve.render.IMaskRendererFactory;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Player to handle a cover video previews.
 *
 * @deprecated All required functionality handled by FenriroVideoEditorPlayer
 */
@kotlin.Deprecated(message = "All required functionality handled by FenriroVideoEditorPlayer")
public class CoverPlayerThread extends BasePlayer<CoverPlayerHandler, VideoRecordRange> {

    private static final String TAG = "CoverPlayerThread";

    /**
     * Buffer limits in milliseconds: at least 60 s and at most 300 s, with 30 s required both to
     * start playback and to resume after rebuffering.
     */
    private static final int MIN_BUFFER_PLAYER_DURATION = 60_000;

    private static final int MAX_BUFFER_PLAYER_DURATION = 300_000;

    private GLEffectsDrawer mEffectsDrawer;

    /**
     * Window index and offset in milliseconds from the last seek, starting at (0, 0). Effects are
     * drawn at this position rather than the player's live position.
     */
    private Pair<Integer, Long> mWindowSeek = new Pair<>(0, 0L);

    /**
     * The value -1 means no frame has been seen yet, so the first frame always triggers
     * onWindowChanged.
     */
    private int mCurrentWindow = -1;

    /**
     * Stays -1 until prepareTotalDuration runs on the first progress seek.
     */
    private long mTotalVideoDuration = -1L;

    private OnCoverReadyCallback mReadyCallback;

    private final IMaskRendererFactory mMaskFactory;

    private final DurationHelper mDurationHelper;

    private final Effects mEffects;

    private final Map<ParcelUuid, DecodeParams> mDecodeParamsMap = new HashMap<>();

    private final SurfaceTexture.OnFrameAvailableListener mSurfaceTextureListener = surfaceTexture -> {
        // updateTexImage latches the newest decoded frame into the external texture before it is
        // drawn.
        surfaceTexture.updateTexImage();

        int currentWindow = mPlayer.getCurrentWindowIndex();

        if (currentWindow != mCurrentWindow) {
            mCurrentWindow = currentWindow;
            onWindowChanged(mCurrentWindow);
        }

        mHandler.sendDrawFrame();
    };

    /**
     * Listener to give out a take cover frame
     */
    public interface OnCoverReadyCallback {
        void onCoverReady(final Bitmap bitmap, int windowSeek, long seekTo);
    }

    public CoverPlayerThread(@NonNull final IMaskRendererFactory maskFactory,
                             @NonNull final Context context,
                             @NonNull final SurfaceHolder holder,
                             @NonNull final List<VideoRecordRange> mediaDataProviderList,
                             @NonNull final Effects effects,
                             @NonNull final OnCoverReadyCallback readyCallback,
                             @NonNull final Size videoSize,
                             @NonNull final PlaybackErrorListener mPlaybackErrorListener) {
        // The base class receives a copy of the list, while the duration helper below is given the
        // caller's list.
        super(context, holder, new ArrayList<>(mediaDataProviderList), videoSize, mPlaybackErrorListener);
        mReadyCallback = readyCallback;
        mMaskFactory = maskFactory;
        mDurationHelper = new DurationHelper();
        mDurationHelper.setVideoRanges(mediaDataProviderList);
        mEffects = effects;
    }

    @Override
    protected void handleDrawFrame() {
        // Screen drawing uses framebuffer 0, skips the clear and swaps the result onto the window.
        draw2FrameBuffer(mScreenViewPort, 0, false, true);
    }

    private void draw2FrameBuffer(
            @NonNull GlViewPortSize viewPort,
            int frameBufferID,
            boolean makeClear,
            boolean swapResult
    ) {
        WindowSurface windowSurface = mWindowSurface;
        VideoRecordRange currentWindow = mTargetMediaDataProviderList.get(mPlayer.getCurrentWindowIndex());

        if (currentWindow == null) {
            return;
        }

        DecodeParams decodeParams = getDecodeParams(currentWindow);

        if (windowSurface != null && decodeParams != null) {
            // Rotation is taken from the current range on every draw.
            decodeParams.applyExternalRotate(currentWindow.getRotation().getAngle());

            TimeBundle timeBundle = new TimeBundle(mWindowSeek.first, mWindowSeek.second.intValue());
            // The seek bundle is turned into a total position in milliseconds by the duration
            // helper, then into seconds for the effects.
            float timeSec = (float) CoreTimeUtils.milli2sec(mDurationHelper.getPositionMsFromTimeBundle(timeBundle));

            mEffectsDrawer.drawExternalTexture(timeSec, mTextureID, timeBundle, viewPort, decodeParams, frameBufferID, makeClear);
            if (swapResult) {
                windowSurface.swapBuffers();
            }
        }
    }

    @Nullable
    private DecodeParams getDecodeParams(final @NonNull VideoRecordRange currentWindow) {
        DecodeParams params = mDecodeParamsMap.get(currentWindow.getMediaId());

        // A cached entry is reused only if it was built for the current render size and the
        // range's current draw params; otherwise it is rebuilt from the source's media format.
        if (params != null && mVideoSize.equals(params.getDrawSize()) && currentWindow.getDrawParams().equals(params.getDrawParams())) {
            params.applyExternalRotate(currentWindow.getRotation().getAngle());

            return params;
        }

        MediaFormat format = ContextExKt.getMediaFormat(mContext, currentWindow.getSourceUri());
        // If the format cannot be read, any earlier cached entry is returned unchanged. With no
        // cached entry the result is null, and draw2FrameBuffer then skips drawing.
        if (format != null) {
            params = new DecodeParams(format, currentWindow.getDrawParams(), mVideoSize);
            params.applyExternalRotate(currentWindow.getRotation().getAngle());
            mDecodeParamsMap.put(currentWindow.getMediaId(), params);
        }

        return mDecodeParamsMap.get(currentWindow.getMediaId());
    }

    @Override
    public SurfaceTexture.OnFrameAvailableListener getOnFrameAvailableListener() {
        return mSurfaceTextureListener;
    }

    @Override
    protected CoverPlayerHandler constructHandler() {
        return new CoverPlayerHandler(this);
    }

    @Override
    protected void preRunInit() {
        super.preRunInit();
        // The drawer is created here, sized to mVideoSize, and is replaced whenever setRenderSize
        // changes the size.
        mEffectsDrawer = GLEffectsDrawer.getEffectsDrawer(mMaskFactory,
                ConsistencyMode.SYNCHRONOUS,
                mDurationHelper,
                mEffects.getVisualStack(),
                mVideoSize.getWidth(),
                mVideoSize.getHeight(),
                true);

    }

    @Override
    protected MediaSource[] createMediaSourceArray(final DefaultMediaSourceFactory mediaSourceFactory) {
        final int mediaSourcesNum = mTargetMediaDataProviderList.size();

        Log.d(TAG, "Creating media sources to play, num = " + mediaSourcesNum);

        MediaSource[] mediaSources = new MediaSource[mediaSourcesNum];


        for (int i = 0; i < mediaSourcesNum; ++i) {
            VideoRecordRange mediaData = mTargetMediaDataProviderList.get(i);

            // Each source is clipped to playFromMs..playToMs, so window offsets count from the
            // clip start and not from the start of the file.
            mediaSources[i] = mediaSourceFactory.createMediaSource(
                    new MediaItem.Builder()
                        .setUri(mediaData.getSourceUri())
                        .setClipStartPositionMs(mediaData.getPlayFromMs())
                        .setClipEndPositionMs(mediaData.getPlayToMs())
                        .build());
        }

        return mediaSources;
    }

    @Override
    public void release() {
        super.release();
        // The callback is cleared so that a cover capture handled after release delivers nothing.
        mReadyCallback = null;
        if (mEffectsDrawer != null) {
            mEffectsDrawer.release();
        }
    }

    @Override
    protected void onPlayerPrepare(ExoPlayer exoPlayer) {
        // Exact seeks make the previewed and captured frame match the requested time instead of a
        // nearby keyframe; the player stays paused with repeat off.
        exoPlayer.setSeekParameters(SeekParameters.EXACT);
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void setRenderSize(Size size) {
        // The same size is a no-op. Otherwise the drawer is rebuilt from mVideoSize after the base
        // class has handled the new size. The vertex matrix is then recomputed if a window has
        // already been shown.
        if (mVideoSize.equals(size)) {
            return;
        }

        super.setRenderSize(size);
        if (mEffectsDrawer != null) {
            mEffectsDrawer.release();
        }
        mEffectsDrawer = GLEffectsDrawer.getEffectsDrawer(mMaskFactory,
                ConsistencyMode.SYNCHRONOUS,
                mDurationHelper,
                mEffects.getVisualStack(),
                mVideoSize.getWidth(),
                mVideoSize.getHeight(),
                true);
        if (mCurrentWindow >= 0) {
            onWindowChanged(mCurrentWindow);
        }
    }

    @Nullable
    @Override
    protected LoadControl provideCustomLoadControl() {
        return new DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                        MIN_BUFFER_PLAYER_DURATION,
                        MAX_BUFFER_PLAYER_DURATION,
                        30_000,
                        30_000)
                .build();
    }

    /**
     * Manages the necessary video window and sends a command to the
     * ExoPlayer to seek for a specified progress
     *
     * @param progress progress to seek
     */
    void handleSeekProgress(double progress) {
        if (mPlayer != null) {
            // The total duration is refreshed on each call and scaled by the progress, then
            // rounded. For example, 10_000 ms at progress 0.25 seeks to 2500 ms.
            prepareTotalDuration();
            handleSeekPosition(Math.round(mTotalVideoDuration * progress));
        }
    }

    /**
     * Manages the necessary video window and sends a command to the
     * {@link ExoPlayer} to seek for a specified progress
     *
     * @param progressSeek duration to seek
     */
    void handleSeekPosition(long progressSeek) {
        if (mPlayer != null) {
            // The position is narrowed to int. The helper returns a pair of window index and
            // offset in milliseconds, which is kept so that drawing and cover capture use the same
            // position.
            final int[] windowPositionFromTotalPosition = mDurationHelper.getWindowPositionFromTotalPosition((int) progressSeek);

            mWindowSeek = new Pair<>(windowPositionFromTotalPosition[0], (long)windowPositionFromTotalPosition[1]);
            mPlayer.seekTo(mWindowSeek.first, mWindowSeek.second);
        }
    }

    /**
     * Obtains the current position of the video and converts
     * it into a bitmap that will be returned via listener
     */
    void handleTakeCover() {
        int width = mVideoSize.getWidth();
        int height = mVideoSize.getHeight();

        RenderBuffer frameBuffer = RenderBuffer.prepareFrameBuffer(width, height, false);
        // Draws into an offscreen framebuffer with a clear and no swap. The pixels are read while
        // that framebuffer is still bound.
        draw2FrameBuffer(new GlViewPortSize(0, 0, width, height), frameBuffer.getFrameBufferId(), true, false);

        // Uses four bytes per RGBA pixel, so 1080x1920 needs 8_294_400 bytes. Rewinding sets the
        // position to 0 so copyPixelsFromBuffer starts at the first pixel.
        ByteBuffer pixelBuffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);

        pixelBuffer.rewind();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixelBuffer);

        // The framebuffer is released only after the pixels have been copied into the bitmap.
        frameBuffer.release();

        if (mReadyCallback != null) {
            mReadyCallback.onCoverReady(bitmap, mWindowSeek.first, mWindowSeek.second);
        }
    }

    private void prepareTotalDuration() {
        mTotalVideoDuration = mDurationHelper.getTotalDuration();
    }

    private void onWindowChanged(int currentWindow) {
        // Updates rotation and the vertex matrix for the new range, using the render size's aspect
        // ratio; for example, 1080 / 1920 = 0.5625.
        mRotation = mTargetMediaDataProviderList.get(currentWindow).getRotation();
        double aspectRatio = (double) mVideoSize.getWidth() / mVideoSize.getHeight();
        MediaMatrix.calculateAspectVertexMatrix(mTargetMediaDataProviderList.get(currentWindow).getDrawParams(), mRotation.getAngle(), mPlayingSize, aspectRatio, mVertexMatrix);
    }

    /**
     * Walks the timeline windows, adding up their durations, and picks the first window whose end
     * is at or beyond the position. With windows of 3000 and 5000 ms, a position of 4000 gives
     * window 1 at offset 1000, while exactly 3000 gives window 0 at 3000.
     */
    private Pair<Integer, Long> findWindowSeek(long progressSeek) {
        Timeline currentTimeline = mPlayer.getCurrentTimeline();
        // With no timeline the result is (0, 0).
        if (currentTimeline == null) {
            return new Pair<>(0, 0L);
        }

        int windowCount = currentTimeline.getWindowCount();

        long windowStart = 0;
        long windowEnd = 0;

        Timeline.Window tmp = new Timeline.Window();
        for (int i = 0; i < windowCount; i++) {
            windowEnd = windowStart + currentTimeline.getWindow(i, tmp).getDurationMs();
            if (progressSeek <= windowEnd) {
                return new Pair<>(i, progressSeek - windowStart);
            } else {
                windowStart = windowEnd;
            }
        }

        // A position past the last window falls back to window 0 with the unchanged position, and
        // a warning is logged.
        Log.w(TAG, "Cannot find window seek by = " + progressSeek);
        return new Pair<>(0, progressSeek);
    }
}
