/*
 * Lists the aspect ratio modes a player can be set to and maps integer codes onto them.
 */
package ai.movi

enum class AspectRatioMode {
    DEFAULT_RATIO,
    FILL_DISPLAY,
    SQUARE,
    TRADITIONAL_TV,
    EARLY_TV,
    ACADEMY,
    IMAX,
    WIDESCREEN_MONITOR,
    WIDESCREEN_TV,
    US_CINEMA,
    WIDESCREEN_CINEMA;

    companion object {
        /**
         * Codes 0 to 10 follow declaration order, so fromInteger(x) equals values()[x] there; any
         * other code, negative included, yields DEFAULT_RATIO.
         */
        fun fromInteger(x: Int): AspectRatioMode {
            return when (x) {
                0 -> DEFAULT_RATIO
                1 -> FILL_DISPLAY
                2 -> SQUARE
                3 -> TRADITIONAL_TV
                4 -> EARLY_TV
                5 -> ACADEMY
                6 -> IMAX
                7 -> WIDESCREEN_MONITOR
                8 -> WIDESCREEN_TV
                9 -> US_CINEMA
                10 -> WIDESCREEN_CINEMA
                else -> DEFAULT_RATIO
            }
        }
    }
}
