// Stand-in for the Toro video-list player helper (repackaged, not served): picks which rows of a list play, over ExoPlayer.
package com.toro.media;

/**
 * Where a player stands: the window and the position in it (C.TIME_UNSET when unknown).
 */
public class PlaybackInfo {

    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private int resumeWindow;
    private long resumePosition;

    public PlaybackInfo() {
        this(-1, TIME_UNSET);
    }

    public PlaybackInfo(int resumeWindow, long resumePosition) {
        this.resumeWindow = resumeWindow;
        this.resumePosition = resumePosition;
    }

    public int getResumeWindow() {
        return resumeWindow;
    }

    public long getResumePosition() {
        return resumePosition;
    }
}
