/*
 * Numbers the four gesture hints 1 to 4 by ordinal, from TAP through LONG_PRESS. Any other hint
 * constant keeps 0 and matches none of those cases.
 */
package ai.movi.ui;

public final class HintTypeSwitchMap {
    public static final int[] gestureHintOrdinals = new int[InteractionHintView.GestureHint.values().length];

    static {
        gestureHintOrdinals[InteractionHintView.GestureHint.TAP.ordinal()] = 1;
        gestureHintOrdinals[InteractionHintView.GestureHint.PINCH.ordinal()] = 2;
        gestureHintOrdinals[InteractionHintView.GestureHint.SWIPE.ordinal()] = 3;
        gestureHintOrdinals[InteractionHintView.GestureHint.LONG_PRESS.ordinal()] = 4;
    }
}
