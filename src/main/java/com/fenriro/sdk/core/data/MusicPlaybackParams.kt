package com.fenriro.sdk.core.data

/**
 * Both values come from functions, so an implementation may answer differently on each call.
 */
interface MusicPlaybackParams {
    /**
     * Specifies whether music will be played in loop mode or not. 'False' means that music
     * will be played only once.
     */
    fun getShouldLoopPlayback(): Boolean

    /**
     * Allows to restart music stream when any track effect is applied.
     */
    fun getShouldRestartAfterPutEffect(): Boolean
}
