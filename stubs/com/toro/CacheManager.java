// Stand-in for the Toro video-list player helper (repackaged, not served): picks which rows of a list play, over ExoPlayer.
package com.toro;

/**
 * Maps a player's order (adapter position) to the key its playback position is kept under.
 */
public interface CacheManager {

    Object getKeyForOrder(int order);

    CacheManager DEFAULT = order -> order;
}
