package com.fenriro.sdk.core.data

/**
 * An implementation may answer differently on each read.
 */
interface MusicPlaybackParams {
    /**
     * Specifies whether music will be played in loop mode or not. 'False' means that music
     * will be played only once.
     */
    val shouldLoopPlayback: Boolean

    /**
     * Allows to restart music stream when any track effect is applied.
     */
    val shouldRestartAfterPutEffect: Boolean
}
