/*
 * Gives PLAYING, BUFFERING and BUFFERING_AFTER_SEEK the case numbers 1, 2 and 3 by ordinal. Every
 * other player state reads 0.
 */
package ai.movi.ui;

import ai.movi.PlayerState;

public final class PlaybackStateSwitchMap {
    public static final int[] playerStateOrdinals = new int[PlayerState.values().length];

    static {
        playerStateOrdinals[PlayerState.PLAYING.ordinal()] = 1;
        playerStateOrdinals[PlayerState.BUFFERING.ordinal()] = 2;
        playerStateOrdinals[PlayerState.BUFFERING_AFTER_SEEK.ordinal()] = 3;
    }
}
