package ai.movi

/**
 * Different quality levels to play back. These allow the player to
 * automatically switch between qualities or pick a fixed level.
 */
enum class Quality (internal val intValue: Int) {
    /**
     * Pick the qualities automatically.
     */
    AUTO(0),

    /**
     * Ultra quality.
     */
    ULTRA(4),

    /**
     * High quality.
     */
    HIGH(3),

    /**
     * Mid quality.
     */
    MID(2),

    /**
     * Low quality.
     */
    LOW(1);

    /**
     * Labels are for display, and MID reads "Medium".
     */
    override fun toString(): String {
        return when(this) {
            AUTO -> "Auto"
            LOW -> "Low"
            MID -> "Medium"
            HIGH -> "High"
            ULTRA -> "Ultra"
        }
    }

    companion object {
        @JvmStatic
        private fun fromInteger(x: Int): Quality {
            // Unknown values fall back to AUTO rather than null. For example, 7 gives AUTO.
            return when(x) {
                0 -> AUTO
                1 -> LOW
                2 -> MID
                3 -> HIGH
                4 -> ULTRA
                else -> AUTO
            }
        }
    }
}
