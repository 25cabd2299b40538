/*
 * Playback contract for one track prepared from a Uri: play from a position, pause, resume, seek,
 * change speed or repeat, and get position updates through a listener.
 */
package com.fenriro.sdk.core.data

import android.net.Uri

interface AudioPlayer {

    fun play(repeat: Boolean, fromMs: Long)

    fun pause()

    fun resume()

    fun seekTo(positionMs: Long)

    fun setSpeed(speed: Float)

    fun prepareTrack(uri: Uri)

    fun setPositionUpdateListener(listener: (position: Long) -> Unit)

    fun removePositionUpdateListener()

    fun isPlaying(): Boolean

    fun repeat(flag: Boolean)

    fun release()

    fun reset()

    fun hasTrack(): Boolean
}
