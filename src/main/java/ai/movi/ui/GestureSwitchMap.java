/*
 * Maps constants of the player-state, gesture-state and gesture-hint enums to small case numbers,
 * with each table an int array indexed by a constant's ordinal. Every array is sized from
 * values().length, so any constant of its enum falls inside it. Constants that are not assigned
 * keep Java's default of 0, which matches none of the listed cases. The static initializer fills
 * the tables once, and after that they are only read.
 */
package ai.movi.ui;

import ai.movi.PlayerState;
import ai.movi.internal.GestureState;

public final class GestureSwitchMap {
    public static final int[] playerStateOrdinals = new int[PlayerState.values().length];
    public static final int[] gestureStateOrdinals;
    public static final int[] gestureStateEndOrdinals;
    public static final int[] gestureStateSwipeOrdinals;
    public static final int[] gestureStateLongPressOrdinals;
    public static final int[] gestureHintOrdinals;
    public static final int[] gestureHintOrdinals2;

    static {
        // This runs after the field initializer above has created the array. For example, LOADING
        // reads 3, while an unlisted state such as PAUSED reads 0.
        playerStateOrdinals[PlayerState.ERROR.ordinal()] = 1;
        playerStateOrdinals[PlayerState.STOPPED.ordinal()] = 2;
        playerStateOrdinals[PlayerState.LOADING.ordinal()] = 3;
        playerStateOrdinals[PlayerState.PLAYING.ordinal()] = 4;
        gestureStateOrdinals = new int[GestureState.values().length];
        gestureStateOrdinals[GestureState.TAPPED.ordinal()] = 1;

        gestureStateEndOrdinals = new int[GestureState.values().length];
        gestureStateEndOrdinals[GestureState.PINCH_ENDED.ordinal()] = 1;

        gestureStateSwipeOrdinals = new int[GestureState.values().length];
        gestureStateSwipeOrdinals[GestureState.HORIZONTAL_FAST_SWIPE_ENDED.ordinal()] = 1;
        gestureStateSwipeOrdinals[GestureState.HORIZONTAL_SWIPE_ENDED.ordinal()] = 2;

        gestureStateLongPressOrdinals = new int[GestureState.values().length];
        gestureStateLongPressOrdinals[GestureState.LONG_PRESSED.ordinal()] = 1;

        gestureHintOrdinals = new int[InteractionHintView.GestureHint.values().length];
        gestureHintOrdinals[InteractionHintView.GestureHint.TAP.ordinal()] = 1;
        gestureHintOrdinals[InteractionHintView.GestureHint.PINCH.ordinal()] = 2;
        gestureHintOrdinals[InteractionHintView.GestureHint.SWIPE.ordinal()] = 3;
        gestureHintOrdinals[InteractionHintView.GestureHint.LONG_PRESS.ordinal()] = 4;
        // Holds the same four numbers as gestureHintOrdinals, from TAP at 1 through LONG_PRESS at
        // 4.
        gestureHintOrdinals2 = new int[InteractionHintView.GestureHint.values().length];
        gestureHintOrdinals2[InteractionHintView.GestureHint.TAP.ordinal()] = 1;

        gestureHintOrdinals2[InteractionHintView.GestureHint.PINCH.ordinal()] = 2;

        gestureHintOrdinals2[InteractionHintView.GestureHint.SWIPE.ordinal()] = 3;

        gestureHintOrdinals2[InteractionHintView.GestureHint.LONG_PRESS.ordinal()] = 4;
    }
}
