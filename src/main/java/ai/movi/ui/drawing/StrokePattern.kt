package ai.movi.ui.drawing

import kotlin.jvm.JvmStatic

/**
 * An enum used to represent the type of stroke to be used in the rendered view.
 */
enum class StrokePattern(val value: Int) {
    /**
     * None.
     */
    NONE(0),

    /**
     * Used when drawing a dashed line.
     */
    DASH(1),

    /**
     * Used when drawing a dotted line.
     */
    DOTTED(2),

    /**
     * Used when the pattern of the stroke isn't dotted or  dashed.
     */
    GENERATED(3);

    companion object {
        /**
         * Exposes this as a static method on StrokePattern for Java and JNI callers.
         */
        @JvmStatic
        fun fromInteger(value: Int): StrokePattern {
            return when (value) {
                0 -> NONE
                1 -> DASH
                2 -> DOTTED
                3 -> GENERATED
                else -> NONE
            }
        }
    }
}
