package com.fenriro.sdk.ve.player

/**
 * A listener to notify about video editor playback errors.
 */
interface PlaybackErrorListener {
    /**
     * Gets either a PlaybackError.Video subclass with a codeName, or Effects.
     */
    fun onError(e: PlaybackError)
}
