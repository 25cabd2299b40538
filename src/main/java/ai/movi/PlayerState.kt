package ai.movi

/**
 * Holds the current state of the movi Player object.
 */
enum class PlayerState(internal val intValue: Int) {

    /**
     * Indicates that a problem occurred.
     */
    ERROR(-1),

    /**
     * Indicates that no videos are being played and no data is loaded.
     */
    STOPPED(0),

    /**
     * The player is not ready to start playing.
     */
    LOADING(1),

    /**
     * The player is playing.
     */
    PLAYING(2),

    /**
     * The playback is paused by the user.
     */
    PAUSED(3),

    /**
     * The player is sliding.
     */
    SLIDING(4),

    /**
     * The player is seeking.
     */
    SEEKING(5),

    /**
     * The player is waiting for data to be decoded.
     */
    BUFFERING(6),

    /**
     * The player is waiting for data to be decoded after a seek.
     */
    BUFFERING_AFTER_SEEK(7);

    /**
     * Used to decide whether to show a loading animation.
     */
    internal val isBufferingState: Boolean
        get() = when (this) {
            // The `when` has no else branch, so adding a state stops compilation until the state
            // is classified here.
            ERROR, STOPPED, LOADING, SEEKING, PLAYING, PAUSED, SLIDING -> false
            BUFFERING, BUFFERING_AFTER_SEEK -> true
        }

    /**
     * Identifies whether the user should be able to play and pause
     * playback.
     */
    internal val isPlayingState: Boolean
        get() = when (this) {
            // SEEKING and SLIDING count as playing states, so play and pause stay available while
            // they run.
            ERROR, STOPPED, LOADING -> false
            PLAYING, PAUSED, SEEKING,
            BUFFERING, BUFFERING_AFTER_SEEK, SLIDING -> true
        }

    companion object {
        /**
         * Returns the state with the given integer value, or null if
         * there is none.
         */
        internal fun fromInteger(x: Int): PlayerState? {
            // Any value outside -1..7 returns null, so callers must handle an unknown state.
            if (x == ERROR.intValue)
                return ERROR
            if (x == STOPPED.intValue)
                return STOPPED
            if (x == LOADING.intValue)
                return LOADING
            if (x == PLAYING.intValue)
                return PLAYING
            if (x == PAUSED.intValue)
                return PAUSED
            if (x == SLIDING.intValue)
                return SLIDING
            if (x == SEEKING.intValue)
                return SEEKING
            if (x == BUFFERING.intValue)
                return BUFFERING
            return if (x == BUFFERING_AFTER_SEEK.intValue) BUFFERING_AFTER_SEEK else null
        }
    }
}
