package com.fenriro.android.sdk.ve.timeline.music

import android.content.Context
import android.net.Uri
import android.util.Range

/**
 * Music Player. Should be used to manage audio playback.
 */
interface EditMusicPlayer {

    /**
     * The equalizer sheet calls this after setSource and before repeat, setRange and start.
     */
    fun prepare()

    fun setSource(
        context: Context,
        uri: Uri,
        sourceDurationMs: Long
    )

    fun start()

    fun pause()

    fun setVolume(volume: Float)

    /**
     * The equalizer sheet turns looping on before it applies the track range and starts playback.
     */
    fun repeat(isRepeat: Boolean)

    fun setRange(range: Range<Float>)

    /**
     * Check the player current playback state.
     */
    val isPlaying: Boolean

    /**
     * [requestCurrentPositionUpdates] perform request for update current position with specific [frequency]
     * any subscriber **MUST** call this method, otherwise they will not receive updates.
     *
     * Each update is passed to the [tick] callee.
     */
    fun requestCurrentPositionUpdates(
        frequency: Long = 1L,
        tick: (Long) -> Unit = {}
    )

    /**
     * Release all previously allocated resources.
     */
    fun release()

    fun seekTo(progressPos: Int)

    /**
     * Should be used only to receive the current music track source uri.
     */
    val currentUri: Uri

    /**
     * Should be used to remove current position updates
     */
    fun removeCurrentPositionUpdates()
}
