package com.fenriro.sdk.ve.player;

/**
 * Implemented by listeners that need a callback when playback ends.
 */
public interface NeedExtraPositionUpdate {
    /**
     * Method informs that the Player has reached the end of the video
     */
    void playEnded();
}
