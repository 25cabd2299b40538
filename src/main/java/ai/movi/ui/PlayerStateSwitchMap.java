/*
 * Holds three player-state tables indexed by ordinal. Each table gives its listed states case
 * numbers counting up from 1, and gives every other state 0.
 */
package ai.movi.ui;

import ai.movi.PlayerState;

public final class PlayerStateSwitchMap {
    public static final int[] playerStateOrdinals = new int[PlayerState.values().length];
    public static final int[] playerStateSeekOrdinals;
    public static final int[] playerStateStopOrdinals;

    static {
        playerStateOrdinals[PlayerState.PLAYING.ordinal()] = 1;
        playerStateOrdinals[PlayerState.PAUSED.ordinal()] = 2;
        playerStateOrdinals[PlayerState.BUFFERING.ordinal()] = 3;
        playerStateOrdinals[PlayerState.BUFFERING_AFTER_SEEK.ordinal()] = 4;
        playerStateSeekOrdinals = new int[PlayerState.values().length];
        playerStateSeekOrdinals[PlayerState.SEEKING.ordinal()] = 1;
        // LOADING is numbered here and again in the stop table below. Each array numbers its own
        // cases, so one state can appear in several tables.
        playerStateSeekOrdinals[PlayerState.LOADING.ordinal()] = 2;
        playerStateStopOrdinals = new int[PlayerState.values().length];
        playerStateStopOrdinals[PlayerState.STOPPED.ordinal()] = 1;
        playerStateStopOrdinals[PlayerState.LOADING.ordinal()] = 2;
        playerStateStopOrdinals[PlayerState.ERROR.ordinal()] = 3;
    }
}
