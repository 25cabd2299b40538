/*
 * Selects FILL for code 0 and FIT for every other integer.
 */
package ai.movi

enum class ZoomMode {
    FILL, FIT;

    companion object {
        fun fromInteger(x: Int): ZoomMode = when(x) {
            0 -> FILL
            1 -> FIT
            else -> FIT
        }
    }
}
