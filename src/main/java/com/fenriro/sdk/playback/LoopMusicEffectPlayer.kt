/*
 * Drives one ExoPlayer that plays a slice of a music source, starting at startOnSourceMs and
 * lasting effectDurationMs, in step with the video. Video positions are reduced modulo the effect
 * duration and offset by the source start, so the music loops over its slice. initWithEffect
 * reloads the player whenever the effect changes. updatePlayerPosition, fed with video positions,
 * starts the music once the timeline reaches startOnTimelineMs and seeks back to the slice start
 * when playback runs past its end; isVideoPlaying, set by videoHasStarted and videoHasStopped,
 * gates that logic.
 */
package com.fenriro.sdk.playback

import android.content.Context
import android.os.ParcelUuid
import android.util.Log

import com.fenriro.sdk.ve.player.MusicEffect
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import kotlin.LazyThreadSafetyMode

/**
 * Plays a [MusicEffect] with positions wrapped into the effect duration.
 */
class LoopMusicEffectPlayer constructor(
    context: Context,
    musicEffect: MusicEffect,
) : MusicEffectPlayer {
    /**
     * Replaced by putMusicEffect; all position arithmetic reads the current value.
     */
    private var musicEffect: MusicEffect = musicEffect

    /**
     * Taken once from the constructor effect; putMusicEffect does not change it, so lookups by
     * trackId keep using the original uuid.
     */
    override val trackId: ParcelUuid = musicEffect.uuid

    private val player: ExoPlayer = SimpleExoPlayer.Builder(context).build()

    private var isVideoPlaying = false

    /**
     * Declared before the init block, so player and this delegate exist before initWithEffect
     * runs; constant-bitrate seeking lets the extractor seek in files that have no seek table.
     */
    private val extractorFactory: ProgressiveMediaSource.Factory by lazy(LazyThreadSafetyMode.NONE) {
        ProgressiveMediaSource.Factory(
            DefaultDataSourceFactory(context),
            DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true),
        )
    }

    init {
        initWithEffect(musicEffect)
    }

    override fun setSeekParameters(parameters: SeekParameters) {
        player.setSeekParameters(parameters)
    }

    override fun setSpeed(speed: Float) {
        player.setPlaybackParameters(PlaybackParameters(speed))
    }

    override fun seekTo(pos: Long) {
        Log.d(LOG_TAG, "seekTo $pos")

        // Example: duration 10000 ms, source start 2000 ms, pos 23500 gives 3500, so the player
        // seeks to 5500 on the source.
        val posInMusicEffectRange = pos % musicEffect.effectDurationMs
        player.seekTo(musicEffect.startOnSourceMs + posInMusicEffectRange)
    }

    override fun videoHasStarted(videoPos: Long) {
        Log.d(LOG_TAG, "videoHasStarted $videoPos")

        isVideoPlaying = true

        // Same wrapping as seekTo, followed by starting playback.
        val posInMusicEffectRange = videoPos % musicEffect.effectDurationMs
        player.seekTo(musicEffect.startOnSourceMs + posInMusicEffectRange)
        player.playWhenReady = true
    }

    override fun videoHasStopped() {
        Log.d(LOG_TAG, "stop")

        isVideoPlaying = false

        player.playWhenReady = false
    }

    /**
     * Parks paused at the slice start; playback resumes only through videoHasStarted or
     * updatePlayerPosition.
     */
    override fun restart() {
        player.playWhenReady = false
        player.seekTo(musicEffect.startOnSourceMs)
    }

    override fun release() {
        Log.d(LOG_TAG, "release()")
        player.release()
    }

    override fun setVolume(volume: Float) {
        Log.d(LOG_TAG, "setVolume trackid ${musicEffect.uuid}, volume $volume")
        player.setVolume(volume.adjustVolume())
    }

    override fun putMusicEffect(effect: MusicEffect) {
        Log.d(LOG_TAG, "putMusicEffect ${effect.uuid}")

        this.musicEffect = effect
        initWithEffect(effect)
    }

    override fun updatePlayerPosition(posMs: Int) {
        // Position updates are ignored while the video is stopped, so they never restart paused
        // music.
        if (!isVideoPlaying) return

        // Starts the music once the video position reaches where this effect begins on the
        // timeline.
        if (!player.isPlaying && posMs >= musicEffect.startOnTimelineMs) {
            player.playWhenReady = true
        }

        // Manual looping: with source start 2000 and duration 10000, reaching source position
        // 12000 jumps back to 2000.
        if (player.isPlaying &&
            (player.currentPosition - musicEffect.startOnSourceMs) >= musicEffect.effectDurationMs
        ) {
            player.seekTo(musicEffect.startOnSourceMs)
        }
    }

    /**
     * Stops current playback before swapping the source; repeat is off because looping is done by
     * hand above, and exact seeks make the slice start at the requested millisecond.
     */
    private fun initWithEffect(effect: MusicEffect) {
        val mediaItem = MediaItem.fromUri(effect.playUri)
        val mediaSource: ProgressiveMediaSource = extractorFactory.createMediaSource(mediaItem)

        with(player) {
            stop()
            setMediaSource(mediaSource)
            prepare()
            repeatMode = Player.REPEAT_MODE_OFF
            setSeekParameters(SeekParameters.EXACT)
            setVolume(effect.volume.adjustVolume())
            seekTo(effect.startOnSourceMs)
        }
    }

    /**
     * Clamps into the 0..1 range, e.g. 1.4 becomes 1.0 and -0.2 becomes 0.
     */
    private fun Float.adjustVolume() = this.coerceIn(0f, 1f)

    companion object {
        private const val LOG_TAG = "LoopMusicEffectPlayer"
    }

}
