package com.fenriro.sdk.playback

/**
 * Notifies about track current position in ms.
 * */
interface PlayerPositionListener {
    /**
     * posMs is a position on the video timeline, compared with a music effect's timeline start and
     * end.
     */
    fun updatePlayerPosition(posMs: Int)
}
