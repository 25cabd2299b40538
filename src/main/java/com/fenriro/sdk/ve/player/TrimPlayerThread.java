/*
 * Runs video playback for a trimming screen on a player thread, driven by the handle methods that
 * TrimPlayerHandler calls from its messages. In preview mode (mMode 0) every video plays in a
 * repeating sequence and each is clipped to its playFrom..playTo range; in trim mode (mMode 1)
 * only mWindowToTrim plays, looping inside its range. The frame listener enforces these ranges on
 * every frame and reports window and position changes through mSender. mVideoRecordRanges must
 * stay index-aligned with the player's windows, so each edit to it is paired with the matching
 * base-class call.
 */
package com.fenriro.sdk.ve.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.fenriro.sdk.ve.domain.MediaDataProvider;
import com.fenriro.sdk.ve.domain.VideoRecordRange;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public class TrimPlayerThread extends BasePlayer<TrimPlayerHandler, VideoRecordRange> {

    private static final String TAG = "TrimPlayerThread";
    /**
     * 5 seconds, so 5000 ms; the maximum buffer below is 10000 ms.
     */
    private static final int MIN_BUFFER_PLAYER_DURATION_MS = (int) TimeUnit.SECONDS.toMillis(5);
    private static final int MAX_BUFFER_PLAYER_DURATION_MS = 2 * MIN_BUFFER_PLAYER_DURATION_MS;
    /**
     * Tolerance used by the trim-mode range check, so playback is sent back to the start roughly
     * one frame before it would pass the end.
     */
    private static final int ONE_FRAME_TIME_MS = 33;

    /**
     * This is the caller's own list, not a copy, so edits here are visible to the caller; index i
     * matches player window i.
     */
    @NonNull
    private final List<VideoRecordRange> mVideoRecordRanges;
    @NonNull
    private final PlayerStateChangedSender mSender;
    @NonNull
    private final SurfaceTexture.OnFrameAvailableListener mSurfaceTextureListener;
    private final boolean mLogPlayingInRanges = false;
    /**
     * Tracks whether playback was last requested; while true, the frame listener reports the
     * position on each frame.
     */
    private boolean mPlaying;
    /**
     * Window whose rotation was last applied; -1 makes the next preview frame apply it again.
     */
    private int mCurrentWindow = -1;
    /**
     * Only valid in trim mode; -1 otherwise.
     */
    private int mWindowToTrim = -1;
    /**
     * Last window reported to mSender, kept apart from mCurrentWindow because deleteVideo and
     * handlePosition reset or overwrite that one.
     */
    private int mLastWindow = -1;
    // 0 - preview mode, 1 - trim mode
    private int mMode = 0;

    public TrimPlayerThread(
            @NonNull Context context,
            @NonNull SurfaceHolder surfaceHolder,
            @NonNull PlayerStateChangedSender sender,
            @NonNull List<VideoRecordRange> videoRecordRanges,
            @NonNull Size videoSize,
            @NonNull PlaybackErrorListener playbackErrorListener) {

        // The base class gets its own copy of the list.
        super(
                context,
                surfaceHolder,
                new ArrayList<>(videoRecordRanges),
                videoSize,
                playbackErrorListener);

        mVideoRecordRanges = videoRecordRanges;
        mSender = sender;
        mSurfaceTextureListener = surfaceTexture -> {
            try {
                // Latches the newest frame; if this fails, the rest is skipped, including the next
                // draw request.
                surfaceTexture.updateTexImage();
            } catch (Exception e) {
                Log.e(TAG, " ERROR on updateTexImage. E = " + e.getMessage());
                return;
            }

            if (mPlayer != null) {
                final int currentPosition = (int) mPlayer.getCurrentPosition();
                boolean isPlaying;
                if (mMode == 1) {
                    // Trim mode requires handleSwitchToTrimmer to have set the window first.
                    if (mWindowToTrim == -1) {
                        throw new IllegalStateException("Invalid window to trim!");
                    }

                    isPlaying = handlePlayingInTrimmerRanges(currentPosition);
                } else if (mMode == 0) {
                    final int window = mPlayer.getCurrentWindowIndex();
                    if (window != mCurrentWindow) {
                        onWindowChanged(window);
                        mCurrentWindow = window;
                    }
                    if (mLastWindow != window) {
                        mLastWindow = window;
                        notifyWindowChanged(mLastWindow);
                    }

                    isPlaying = handlePlayingInPreviewRanges(currentPosition, window);
                } else {
                    throw new IllegalStateException("Not supported mode = " + mMode);
                }

                // The range handlers return true only after seeking and reporting themselves, so
                // the position is reported here only while playing and no such report was made.
                if (mPlaying && !isPlaying) {
                    notifyPositionChanged(currentPosition);
                }
            }

            // A draw is requested after every frame, even before the player exists.
            mHandler.sendDrawFrame();
        };
    }

    @Override
    protected TrimPlayerHandler constructHandler() {
        return new TrimPlayerHandler(this);
    }

    @Override
    public SurfaceTexture.OnFrameAvailableListener getOnFrameAvailableListener() {
        return mSurfaceTextureListener;
    }

    @Override
    protected void startPlayer() {
        super.startPlayer();
        mPlaying = true;
    }

    @Override
    protected LoadControl provideCustomLoadControl() {
        final DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
        // Minimum buffer, then maximum, then the two buffers needed to start or resume playback;
        // -1 leaves the byte target to the library, and time thresholds take priority over size.
        return new DefaultLoadControl.Builder()
                .setBufferDurationsMs(MIN_BUFFER_PLAYER_DURATION_MS, MAX_BUFFER_PLAYER_DURATION_MS, MIN_BUFFER_PLAYER_DURATION_MS, MIN_BUFFER_PLAYER_DURATION_MS)
                .setAllocator(allocator)
                .setTargetBufferBytes(-1)
                .setPrioritizeTimeOverSizeThresholds(true)
                .build();
    }

    @Override
    protected MediaSource[] createMediaSourceArray(final DefaultMediaSourceFactory mediaSourceFactory) {
        // One source per entry of the base class's copy, in list order, so window indexes match
        // list indexes.
        final int mediaSourcesCount = mTargetMediaDataProviderList.size();
        Log.d(TAG, "Creating media sources to play, num = " + mediaSourcesCount);

        final MediaSource[] mediaSourceArray = new MediaSource[mediaSourcesCount];
        for (int i = 0; i < mediaSourcesCount; i++) {
            mediaSourceArray[i] = mediaSourceFactory.createMediaSource(MediaItem.fromUri(buildVideoUri(mTargetMediaDataProviderList.get(i))));
        }

        return mediaSourceArray;
    }

    @Override
    protected void onPlayerPrepare(@NonNull ExoPlayer player) {
        // Exact seeks make trim boundaries land on the requested time, and repeat-all lets preview
        // wrap from the last video back to the first. The list must contain an entry at the
        // current window index.
        mLastWindow = player.getCurrentWindowIndex();

        player.setSeekParameters(SeekParameters.EXACT);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.seekTo(mLastWindow, mVideoRecordRanges.get(mLastWindow).getPlayFromMs());
        notifyWindowChanged(mLastWindow);
    }

    void handleTrimRange(Range<Long> range, long position, boolean stopOnPosition, final MediaDataProvider mediaDataProvider) {
        // Range changes are ignored outside trim mode.
        if (mMode != 1) {
            Log.w(TAG, "Mode = " + mMode + " does not support video trim range changes.");
            return;
        }

        VideoRecordRange trimmedVideoRecord = null;
        // The first entry with the same media id is the one updated; the record is changed in
        // place.
        for (VideoRecordRange videoRecordRange : mVideoRecordRanges) {
            if (videoRecordRange.getMediaId().equals(mediaDataProvider.getMediaId())) {
                trimmedVideoRecord = videoRecordRange;
                break;
            }
        }

        Log.d(TAG, "handleTrimRange mode: stopPlayback: " + stopOnPosition + ",\n trimmedVideoRecord = " + trimmedVideoRecord + ", range = " + range);

        if (trimmedVideoRecord != null) {
            trimmedVideoRecord.setPlayFromMs(range.getLower());
            trimmedVideoRecord.setPlayToMs(range.getUpper());
            // stopOnPosition true leaves the player paused on the new position.
            mPlaying = !stopOnPosition;
            // step back 48 ms from the end of the video
            long maxPosition = mPlayer.getDuration() - 2 * 24;
            mPlayer.seekTo(Math.min(position, maxPosition));
            mPlayer.setPlayWhenReady(mPlaying);
        }

        // Redraws even when no record matched.
        mHandler.sendDrawFrame();
    }

    /**
     * Reads the rotation for a window; an out-of-range index, such as -1 after deleteVideo, is
     * printed and ignored.
     */
    protected void onWindowChanged(int windowPosition) {
        try {
            mRotation = mVideoRecordRanges.get(windowPosition).getRotation();
            applyRotation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void handlePlaying(boolean playWhenReady) {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(playWhenReady);
            mPlaying = playWhenReady;
        }
    }

    void handleSwapVideo(int oldPosition, int newPosition) {
        // The list is swapped before the rotation is applied again because mCurrentWindow may now
        // hold a different video; the playing state taken before the player-side swap is applied
        // again afterwards.
        Collections.swap(mVideoRecordRanges, newPosition, oldPosition);
        onWindowChanged(mCurrentWindow);

        boolean currentlyPlaying = mPlaying;
        swapVideoIndex(oldPosition, newPosition);

        handlePlaying(currentlyPlaying);
    }

    void handleSwitchToTrimmer(int windowToTrim) {
        // The mode is set before the player switches windows so the next frame already checks the
        // trim range.
        mMode = 1;
        mWindowToTrim = windowToTrim;
        playWindow(windowToTrim);
        onWindowChanged(mWindowToTrim);
    }

    void handleSwitchToPreview() {
        // Does nothing if already in preview; otherwise it clears the trim window, takes the first
        // video's rotation and plays all windows again.
        if (mMode != 0) {
            mMode = 0;
            mWindowToTrim = -1;
            mRotation = mVideoRecordRanges.get(0).getRotation();
            playAll();
            cancelDrawFrame();
        }
    }

    void addNewVideoRecordRanges(final List<VideoRecordRange> videoRecordRanges) {
        // New entries go to the end of both the list and the player, in the same order, and the
        // earlier playing state is applied again.
        mVideoRecordRanges.addAll(videoRecordRanges);

        boolean currentlyPlaying = mPlaying;
        addMediaData(videoRecordRanges);
        handlePlaying(currentlyPlaying);
    }

    void replaceVideoRecordRanges(final List<VideoRecordRange> videoRecordRanges) {
        // Clearing and refilling keeps the same list object that is shared with the caller.
        mVideoRecordRanges.clear();
        mVideoRecordRanges.addAll(videoRecordRanges);

        final boolean currentlyPlaying = mPlaying;
        replaceMediaData(videoRecordRanges);
        handlePlaying(currentlyPlaying);
    }

    void updateVideoRecordRange(final VideoRecordRange videoRecordRange) {
        // Replaces the first entry whose media id matches; with no match nothing changes and no
        // redraw is requested.
        for (int i = 0; i < mVideoRecordRanges.size(); i++) {
            if (mVideoRecordRanges.get(i).getMediaId().equals(videoRecordRange.getMediaId())) {
                mVideoRecordRanges.set(i, videoRecordRange);

                onWindowChanged(mCurrentWindow);
                mHandler.sendDrawFrame();

                return;
            }
        }
    }

    void deleteVideo(final int index) {
        // Removes the same index from the list and the player; resetting mCurrentWindow makes the
        // next preview frame apply the rotation again.
        mVideoRecordRanges.remove(index);
        deleteWindow(index);
        mCurrentWindow = -1;
    }

    /**
     * Turns a position on the whole timeline into a window and an offset, seeks there, reports
     * both values and applies that window's rotation.
     */
    final void handlePosition(long position) {
        if (mPlayer != null) {
            final long[] windowPositionFromTotalPosition = getWindowPositionFromTotalPosition(position);

            mCurrentWindow = (int) windowPositionFromTotalPosition[0];
            mPlayer.seekTo(mCurrentWindow, windowPositionFromTotalPosition[1]);
            mSender.sendWindowChanged(mCurrentWindow);
            mSender.sendPositionChanged(windowPositionFromTotalPosition[1]);
            onWindowChanged(mCurrentWindow);

            mHandler.sendDrawFrame();
        }
    }

    /**
     * Example: durations 3000, 2000 and 4000 with position 4500: the running total reaches 5000 at
     * index 1, so the result is {1, 1500}. Positions of 9000 or more give the last window at its
     * full duration {2, 4000}; an empty list gives {0, 0}.
     */
    public long[] getWindowPositionFromTotalPosition(final long position) {
        int windowIndex = mVideoRecordRanges.isEmpty() ? 0 : mVideoRecordRanges.size() - 1;
        long windowPosition = mVideoRecordRanges.isEmpty() ? 0 : mVideoRecordRanges.get(windowIndex).getDurationMs();
        long totalDuration = 0L;
        for (int i = 0; i < mVideoRecordRanges.size(); i++) {
            long previousTotalDuration = totalDuration;
            totalDuration += mVideoRecordRanges.get(i).getDurationMs();

            if (position < totalDuration) {
                windowIndex = i;
                windowPosition = position - previousTotalDuration;
                break;
            }
        }

        return new long[]{windowIndex, windowPosition};
    }

    private boolean handlePlayingInTrimmerRanges(final long position) {
        VideoRecordRange trimmedVideoRecord = mVideoRecordRanges.get(mWindowToTrim);
        long trimFrom = trimmedVideoRecord.getPlayFromMs();
        long trimTo = trimmedVideoRecord.getPlayToMs();

        boolean isChangedPosition = false;

        // Example: range 1000..5000. Position 4970 plus 33 gives 5003, which is past 5000, so
        // playback seeks back to 1000; position 960 gives 993, which is below 1000, so it also
        // seeks.
        if (position + ONE_FRAME_TIME_MS < trimFrom || position + ONE_FRAME_TIME_MS > trimTo) {
            mPlayer.seekTo(trimFrom);
            notifyPositionChanged(trimFrom);
            isChangedPosition = true;
        }

        return isChangedPosition;
    }

    private boolean handlePlayingInPreviewRanges(final long positionInCurrentWindow, final int windowPosition) {
        VideoRecordRange trimmedVideoRecord = mVideoRecordRanges.get(windowPosition);
        long trimFrom = trimmedVideoRecord.getPlayFromMs();
        long trimTo = trimmedVideoRecord.getPlayToMs();

        boolean isChangedPosition = false;

        // Before the range start, playback seeks forward and reports the new position; past the
        // end, it jumps to the next window's start and wraps from the last window to window 0,
        // returning false so the caller reports the position.
        if (positionInCurrentWindow < trimFrom) {
            mPlayer.seekTo(windowPosition, trimFrom);
            notifyPositionChanged(trimFrom);
            isChangedPosition = true;
        } else if (positionInCurrentWindow > trimTo) {

            final int nextWindowIndex = windowPosition == mVideoRecordRanges.size() - 1 ? 0 : windowPosition + 1;
            final long nextWindowTrimFrom = mVideoRecordRanges.get(nextWindowIndex).getPlayFromMs();
            mPlayer.seekTo(nextWindowIndex, nextWindowTrimFrom);
        }

        return isChangedPosition;
    }

    private void notifyWindowChanged(final int windowPosition) {
        // Window changes are only reported in preview mode.
        if (mMode != 0) {
            Log.w(TAG, "Mode = " + mMode + " does not support notifying player window changes.");
            return;
        }
        Log.d(TAG, "notifyWindowChanged = " + windowPosition);
        mSender.sendWindowChanged(windowPosition);
    }

    private void notifyPositionChanged(long position) {
        mSender.sendPositionChanged(position);
    }

    @NonNull
    private Uri buildVideoUri(@NonNull final MediaDataProvider mediaDataProvider) {
        return mediaDataProvider.getSourceUri();
    }
}
