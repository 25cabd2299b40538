package ai.movi

/**
 * Represents the rotation modes which can be applied.
 */
enum class RotationMode {
    NONE,
    NINETY,
    ONE_EIGHTY,
    TWO_SEVENTY;

    companion object {
        /**
         * Converts an integer value to the matching [RotationMode],
         * falling back to [NONE] for unknown values.
         *
         * @param x: An integer value representing the RotationMode.
         */
        internal fun fromInteger(x: Int): RotationMode {
            // Codes follow declaration order, so 2 gives ONE_EIGHTY. Values such as -1 or 4 give
            // NONE.
            return when(x) {
                0 -> NONE
                1 -> NINETY
                2 -> ONE_EIGHTY
                3 -> TWO_SEVENTY
                else -> NONE
            }
        }
    }
}
