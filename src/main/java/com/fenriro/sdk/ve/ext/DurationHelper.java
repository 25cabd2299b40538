package com.fenriro.sdk.ve.ext;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.fenriro.sdk.core.ext.CoreTimeUtils;
import com.fenriro.sdk.ve.domain.TimeBundle;
import com.fenriro.sdk.ve.domain.VideoRecordRange;
import com.fenriro.sdk.ve.player.ITotalPosCalculation;

import java.util.List;

public class DurationHelper implements ITotalPosCalculation {
    private final SparseIntArray mDurations = new SparseIntArray();
    private int mTotalDuration;

    /**
     * Get total player position in ms based on window and range player positions
     *
     * @param playerWindowPosition - current player  playerWindowPosition
     * @param playerRangePosition  - current player playerRangePosition position
     * @return total player position in ms
     */
    @Override
    public int getTotalPositionFromWindowPosition(int playerWindowPosition, int playerRangePosition) {
        return playerRangePosition + calculateDurationTillWindow(playerWindowPosition);
    }

    /**
     * Get actual position in the whole video in ms from timebundle
     *
     * @param timeBundle time bundle
     * @return position in timeBundle video
     */
    public int getPositionMsFromTimeBundle(@NonNull TimeBundle timeBundle) {
        return timeBundle.getTime() + calculateDurationTillWindow(timeBundle.getWindow());
    }

    /**
     * Set video duration
     *
     * @param windowIndex - window index, based on video range timaline
     * @param duration    - window duration in ms
     */
    public void ensureWindowDuration(int windowIndex, int duration) {
        // An unknown window reads as 0, so a new window with duration 0 is not stored and the
        // total stays the same.
        if (mDurations.get(windowIndex, 0) != duration) {
            mDurations.put(windowIndex, duration);
            // Passing the window count sums every stored window into the total.
            mTotalDuration = calculateDurationTillWindow(mDurations.size());
        }
    }

    public double getDurationSecForWindow(int windowIndex) {
        // A window that is not stored reads as 0 ms, so this returns 0.0.
        return CoreTimeUtils.milli2sec(mDurations.get(windowIndex));
    }

    /**
     * @return total duration of all videos
     */
    public int getTotalDuration() {
        return mTotalDuration;
    }

    /**
     * Set video's ranges
     *
     * @param videoRanges - range of total video
     */
    public void setVideoRanges(@NonNull List<VideoRecordRange> videoRanges) {
        mDurations.clear();

        for (int i = 0; i < videoRanges.size(); i++) {
            // The playback duration is cut to an int of milliseconds.
            final int duration = (int) videoRanges.get(i).providePlaybackDurationMs();
            mDurations.put(i, duration);
        }
        mTotalDuration = calculateDurationTillWindow(mDurations.size());
    }

    /**
     * Get window playerRangePosition based on current total player playerRangePosition
     *
     * @param positionTotalMs current total player position in ms
     * @return {playerWindowPosition, playerRangePosition}
     */
    public int[] getWindowPositionFromTotalPosition(int positionTotalMs) {
        int foundDuration = 0;
        int indexInRange = 0;
        int positionMs = 0;

        // Positions past the total are clamped to the end of the last window.
        if (positionTotalMs <= mTotalDuration) {
            for (int i = 0; i < mDurations.size(); i++) {
                final int durationCurrent = foundDuration + mDurations.get(mDurations.keyAt(i));
                // An end boundary belongs to the earlier window: durations {1000, 2000} map 1000
                // to {0, 1000} and 1500 to {1, 500}.
                if (positionTotalMs <= durationCurrent) {
                    indexInRange = i;
                    positionMs = positionTotalMs - foundDuration;
                    break;
                } else {
                    foundDuration = durationCurrent;
                }
            }

        } else {
            indexInRange = mDurations.size() - 1;
            positionMs = mDurations.get(mDurations.keyAt(indexInRange));
        }
        return new int[]{indexInRange, positionMs};
    }

    // Sums the durations of all windows before the given one.
    private int calculateDurationTillWindow(int window) {
        int totalDuration = 0;
        // Adds by entry order, not by key, and SparseIntArray keeps keys ascending: durations
        // {1000, 2000, 500} with window 2 give 3000.
        for (int i = 0; i < window; i++) {
            totalDuration += mDurations.get(mDurations.keyAt(i));
        }
        return totalDuration;
    }
}
