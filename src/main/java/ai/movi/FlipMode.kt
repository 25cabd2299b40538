/*
 * Lists flip modes; fromInteger maps codes 0 to 3 in declaration order and any other code to NONE.
 */
package ai.movi

enum class FlipMode {
    NONE, HORIZONTAL, VERTICAL, BOTH;

    companion object {
        fun fromInteger(x: Int): FlipMode  {
            return when (x) {
                0 -> NONE
                1 -> HORIZONTAL
                2 -> VERTICAL
                3 -> BOTH
                else -> NONE
            }
        }
    }
}
