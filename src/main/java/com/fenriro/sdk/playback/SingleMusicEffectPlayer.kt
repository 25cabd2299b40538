/*
 * Plays one music effect on its own ExoPlayer in step with a video timeline. Timeline positions
 * inside the effect's window map to source positions as startOnSourceMs + (pos -
 * startOnTimelineMs) / effectDurationMs * normalSpeedEffectDurationMs. Two flags drive the flow:
 * videoHasStarted and videoHasStopped set isVideoPlaying, and isEffectPlayed marks the window as
 * done. While both allow it, updatePlayerPosition starts playback once the timeline reaches the
 * window and pauses it at the window's end. initWithEffect, run from init and from putMusicEffect,
 * loads the source and clears isEffectPlayed.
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
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

/**
 * [MusicEffectPlayer] implementation for single [MusicEffect] for audio track.
 *
 * @property musicEffect effect associated with the player.
 * */
internal class SingleMusicEffectPlayer(
    context: Context,
    private var musicEffect: MusicEffect
) : MusicEffectPlayer {
    private val player = SimpleExoPlayer.Builder(context).build()

    override val trackId: ParcelUuid = musicEffect.uuid
    private var isEffectPlayed = false
    private var isVideoPlaying = false

    /**
     * Builds [MediaSource] implementations from data source factory and extractors
     * with constant bitrate seeking enabled.
     */
    private val extractorFactory: ProgressiveMediaSource.Factory by lazy(LazyThreadSafetyMode.NONE) {
        val dataSourceFactory = DefaultDataSourceFactory(context)
        val extractorsFactory = DefaultExtractorsFactory().apply {
            setConstantBitrateSeekingEnabled(true)
        }
        ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
    }

    override fun setSeekParameters(parameters: SeekParameters) {
        player.setSeekParameters(parameters)
    }

    override fun setSpeed(speed: Float) {
        player.setPlaybackParameters(PlaybackParameters(speed))
    }

    /**
     * Declared after player, so the player already exists when initWithEffect runs.
     */
    init {
        initWithEffect(musicEffect)
    }

    override fun seekTo(pos: Long) {
        Log.d(LOG_TAG, "seekTo $pos")
        // The range includes both ends, so a position exactly at the window's end still seeks.
        val playTimeRange = musicEffect.startOnTimelineMs.let { startOffset ->
            startOffset..startOffset + musicEffect.effectDurationMs
        }
        if (pos in playTimeRange) {
            // Example: startOnTimelineMs 1000, effectDurationMs 2000, normalSpeedEffectDurationMs
            // 4000, startOnSourceMs 500 and pos 1500 give 500 / 2000 * 4000 = 1000, so the player
            // seeks to 1500.
            val posMs =
                (pos - musicEffect.startOnTimelineMs) / musicEffect.effectDurationMs.toDouble() *
                        musicEffect.normalSpeedEffectDurationMs
            player.seekTo(musicEffect.startOnSourceMs + posMs.toLong())
        }
        // The player pauses whether or not pos fell inside the window, so playback resumes only
        // through videoHasStarted or updatePlayerPosition.
        player.playWhenReady = false
    }

    override fun videoHasStarted(videoPos: Long) {
        Log.d(LOG_TAG, "videoHasStarted at $videoPos")
        isVideoPlaying = true
        val playTimeRange = musicEffect.startOnTimelineMs.let { startOffset ->
            startOffset..startOffset + musicEffect.effectDurationMs
        }
        when {
            // Before the effect window the player is rewound to startOnSourceMs so the effect
            // starts from the source start.
            videoPos < playTimeRange.first -> {
                isEffectPlayed = false
                player.seekTo(musicEffect.startOnSourceMs)
                //effect will start playing in updatePlayerPosition
            }
            videoPos in playTimeRange -> {
                isEffectPlayed = false
                val posMs = (videoPos - musicEffect.startOnTimelineMs) /
                        musicEffect.effectDurationMs.toDouble() *
                        musicEffect.normalSpeedEffectDurationMs
                player.seekTo(musicEffect.startOnSourceMs + posMs.toLong())
                // Inside the window playback starts at once instead of waiting for
                // updatePlayerPosition.
                player.playWhenReady = true
            }
            videoPos > playTimeRange.last -> {
                // Past the window the effect counts as finished, so updatePlayerPosition never
                // starts it during this run.
                isEffectPlayed = true
            }
        }
    }

    override fun videoHasStopped() {
        Log.d(LOG_TAG, "stop")
        isVideoPlaying = false
        player.playWhenReady = false
    }

    override fun restart() {
        Log.d(LOG_TAG, "restart")
        player.playWhenReady = false
        // Clearing the flag lets updatePlayerPosition start the effect again on the next run.
        isEffectPlayed = false
        player.seekTo(musicEffect.startOnSourceMs)
    }

    override fun release() {
        Log.d(LOG_TAG, "release()")
        player.release()
    }

    override fun setVolume(volume: Float) {
        Log.d(LOG_TAG, "setVolume trackid ${musicEffect.uuid}, volume $volume")
        player.volume = adjustVolume(volume)
    }

    /**
     * Replaces the source and resets seek parameters, volume and position from the new effect.
     */
    override fun putMusicEffect(effect: MusicEffect) {
        musicEffect = effect
        initWithEffect(effect)
    }

    /**
     * Synchronize player position with music effect position
     * */
    override fun updatePlayerPosition(posMs: Int) {
        // Each run starts playback at most once, because isEffectPlayed stays true until restart,
        // videoHasStarted or putMusicEffect clears it.
        if (isVideoPlaying && !isEffectPlayed) {
            if (!player.isPlaying && posMs >= musicEffect.startOnTimelineMs) {
                player.playWhenReady = true
            }
            if (player.isPlaying && posMs >= musicEffect.startOnTimelineMs + musicEffect.effectDurationMs) {
                player.playWhenReady = false
                isEffectPlayed = true
            }
        }
    }

    private fun initWithEffect(effect: MusicEffect) {
        val mediaSource = extractorFactory.createMediaSource(
            MediaItem.fromUri(effect.playUri)
        )
        // The player stops before setMediaSource, so the new source replaces any playback in
        // progress.
        player.stop()
        player.setMediaSource(mediaSource)
        player.prepare()
        player.repeatMode = Player.REPEAT_MODE_ALL
        // Overrides any value set earlier through setSeekParameters.
        player.setSeekParameters(SeekParameters.EXACT)
        player.volume = adjustVolume(effect.volume)
        player.seekTo(effect.startOnSourceMs)
        player.playWhenReady = false
        isEffectPlayed = false
    }

    /**
     * Clamps to the range the player accepts, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
     */
    private fun adjustVolume(volume: Float) = volume.coerceIn(0.0f, 1.0f)

    companion object {
        private const val LOG_TAG = "SingleMusicEffectPlayer"
    }
}
