/*
 * Keeps a list of MusicEffectPlayer instances, one per music effect added, and fans each playback
 * command out to all of them. Players are matched by trackId against the effect uuid, so put,
 * remove and setVolume act only on the first match. The last speed passed to setSpeed is stored
 * and applied to each player created later, so new tracks join at the current speed.
 * setupWithMusicEffectList and release free every player before clearing the list.
 */
package com.fenriro.sdk.playback

import android.content.Context
import android.os.ParcelUuid

import com.fenriro.sdk.ve.player.MusicEffect
import com.google.android.exoplayer2.SeekParameters

/**
 * This class gathers all players to play and control different [MusicEffect]s
 */
internal class MusicEffectChoreographer(private val context: Context) {

    /**
     * Starts at normal speed; reused by provideMusicPlayer.
     */
    private var speed: Float = 1.0f

    private val musicEffectPlayers = mutableListOf<MusicEffectPlayer>()

    fun setSpeed(speed: Float) {
        this.speed = speed
        musicEffectPlayers.forEach {
            it.setSpeed(speed)
        }
    }

    fun seekTo(pos: Long) {
        musicEffectPlayers.forEach {
            it.seekTo(pos)
        }
    }

    fun setSeekParameters(parameters: SeekParameters) {
        musicEffectPlayers.forEach {
            it.setSeekParameters(parameters)
        }
    }

    fun videoHasStarted(videoPos: Long) {
        musicEffectPlayers.forEach {
            it.videoHasStarted(videoPos)
        }
    }

    fun videoHasStopped() {
        musicEffectPlayers.forEach {
            it.videoHasStopped()
        }
    }

    fun restart() {
        musicEffectPlayers.forEach {
            it.restart()
        }
    }

    fun setupWithMusicEffectList(effects: List<MusicEffect>) {
        musicEffectPlayers.forEach {
            it.release()
        }
        musicEffectPlayers.clear()
        // Duplicate uuids in the input each get a player, but later lookups reach only the first.
        effects.forEach { effect -> musicEffectPlayers.add(provideMusicPlayer(effect)) }
    }

    /**
     * Updates an existing player in place when its trackId matches, otherwise creates and appends
     * a new one.
     */
    fun putMusicEffect(effect: MusicEffect) {
        musicEffectPlayers.firstOrNull { it.trackId == effect.uuid }
            ?.let {
                it.putMusicEffect(effect)
            } ?: musicEffectPlayers.add(provideMusicPlayer(effect))
    }

    /**
     * Releases the player before removing it; an unknown id changes nothing.
     */
    fun removeMusicEffect(effectId: ParcelUuid) {
        musicEffectPlayers.firstOrNull { it.trackId == effectId }
            ?.let {
                it.release()
                musicEffectPlayers.remove(it)
            }
    }

    fun release() {
        musicEffectPlayers.forEach {
            it.release()
        }
        musicEffectPlayers.clear()
    }

    fun setVolume(musicEffectId: ParcelUuid, volume: Float) {
        musicEffectPlayers.firstOrNull { it.trackId == musicEffectId }?.setVolume(volume)
    }

    fun updatePlayerPosition(posMs: Int) {
        musicEffectPlayers.forEach {
            it.updatePlayerPosition(posMs)
        }
    }

    /**
     * Builds a SingleMusicEffectPlayer and applies the stored speed right after construction.
     */
    private fun provideMusicPlayer(effect: MusicEffect): MusicEffectPlayer = SingleMusicEffectPlayer(
        context,
        effect
    ).apply {
        this.setSpeed(speed)
    }

    companion object {
        private const val LOG_TAG = "MusicChoreographer"
    }
}
