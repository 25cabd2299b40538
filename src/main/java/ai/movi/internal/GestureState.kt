/*
 * Gives each gesture state an Int code, and fromInteger turns a code back into its state; codes 0
 * to 13 map one-to-one, and fromInteger never throws.
 */
package ai.movi.internal

import kotlin.jvm.JvmStatic

/**
 * Enum that represents the state of a gesture.
 */
internal enum class GestureState(val value: Int)
{
    INACTIVE(0),
    TAPPED(1),
    DOUBLE_TAPPED(2),
    LONG_PRESSED(3),

    /**
     * Pinch, swipe and drag states come in STARTED/ENDED pairs with consecutive codes, the STARTED
     * code always even.
     */
    PINCH_STARTED(4),
    PINCH_ENDED(5),

    HORIZONTAL_FAST_SWIPE_STARTED(6),
    HORIZONTAL_FAST_SWIPE_ENDED(7),

    HORIZONTAL_SWIPE_STARTED(8),
    HORIZONTAL_SWIPE_ENDED(9),

    HORIZONTAL_DRAG_STARTED(10),
    HORIZONTAL_DRAG_ENDED(11),

    LONG_PRESS_VERTICAL_DRAG_STARTED(12),
    LONG_PRESS_VERTICAL_DRAG_ENDED(13);

    companion object
    {
        // @JvmStatic lets Java callers write GestureState.fromInteger(x) directly, without going
        // through Companion.
        @JvmStatic
        fun fromInteger(x: Int): GestureState
        {
            // Each arm repeats a constant's value, so any code outside 0..13, such as -1 or 14,
            // falls through to INACTIVE.
            return when(x)
            {
                0 -> INACTIVE
                1 -> TAPPED
                2 -> DOUBLE_TAPPED
                3 -> LONG_PRESSED

                4 -> PINCH_STARTED
                5 -> PINCH_ENDED

                6 -> HORIZONTAL_FAST_SWIPE_STARTED
                7 -> HORIZONTAL_FAST_SWIPE_ENDED

                8 -> HORIZONTAL_SWIPE_STARTED
                9 -> HORIZONTAL_SWIPE_ENDED

                10 -> HORIZONTAL_DRAG_STARTED
                11 -> HORIZONTAL_DRAG_ENDED

                12 -> LONG_PRESS_VERTICAL_DRAG_STARTED
                13 -> LONG_PRESS_VERTICAL_DRAG_ENDED

                else -> INACTIVE
            }
        }
    }
}
