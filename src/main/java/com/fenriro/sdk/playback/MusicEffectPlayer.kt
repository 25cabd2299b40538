/*
 * Contract for a player of one music effect kept in step with the video; it also receives video
 * positions as a PlayerPositionListener, and trackId is the key the choreographer matches against
 * effect uuids.
 */
package com.fenriro.sdk.playback

import android.os.ParcelUuid

import com.fenriro.sdk.ve.player.MusicEffect
import com.google.android.exoplayer2.SeekParameters

interface MusicEffectPlayer : PlayerPositionListener {

    val trackId: ParcelUuid?

    fun setSeekParameters(parameters: SeekParameters)

    fun setSpeed(speed: Float)

    fun setVolume(volume: Float)

    fun seekTo(pos: Long)

    fun videoHasStarted(videoPos: Long)

    fun videoHasStopped()

    fun restart()

    fun release()

    /**
     * Replaces the [MusicEffect] played by this player
     */
    fun putMusicEffect(effect: MusicEffect)

}
