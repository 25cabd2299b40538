package com.fenriro.sdk.ve.player;

/**
 * Represents interface to calculate the total position from a window position.
 */
public interface ITotalPosCalculation {
    /**
     * Both the position inside the window and the returned total position are int milliseconds.
     */
    int getTotalPositionFromWindowPosition(int windowIndex, int windowPositionMs);
}
