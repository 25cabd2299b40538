// Stand-in for the Toro video-list player helper (repackaged, not served): picks which rows of a list play, over ExoPlayer.
package com.toro;

import android.view.View;

import com.toro.media.PlaybackInfo;
import com.toro.widget.Container;

/**
 * A list row that plays a video. The Container asks each row whether it wants to play and starts
 * the first that does.
 */
public interface ToroPlayer {

    View getPlayerView();

    PlaybackInfo getCurrentPlaybackInfo();

    void initialize(Container container, PlaybackInfo playbackInfo);

    void play();

    void pause();

    boolean isPlaying();

    void release();

    boolean wantsToPlay();

    int getPlayerOrder();

    interface EventListener {
        void onFirstFrameRendered();

        void onBuffering();

        void onPlaying();

        void onPaused();

        void onCompleted();
    }
}
