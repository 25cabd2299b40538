/*
 * Plays one audio track with ExoPlayer for the track editing screen and keeps a start and end
 * window inside it. setSource must run before prepare, because prepare builds the player from the
 * media source stored there; setSource also resets the window to the whole track. seekTo and
 * setRange turn their inputs into milliseconds using the stored track duration. A coroutine loop
 * reports the playback position on the main thread and, when repeat is on, jumps back to the
 * window start once playback leaves the window.
 */
package com.fenriro.android.sdk.ve.timeline.music.data

import android.content.Context
import android.net.Uri
import android.util.Log
import android.util.Range
import com.fenriro.android.sdk.ve.timeline.music.EditMusicPlayer
import com.fenriro.sdk.core.ext.CalculationsUtils
import com.fenriro.sdk.core.media.DurationExtractor
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import java.io.IOException
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Audio player for edit tracks screen
 */
class EditMusicExoPlayer(
    val context: Context
) : EditMusicPlayer {

    companion object {
        private const val TAG = "EditMusicExoPlayer"
    }

    private var isRepeat = false
    private var startPos: Long = 0L
    private var endPos: Long = 0L
    private var player: ExoPlayer? = null
    private var videoSource: MediaSource? = null

    private var trackDuration: Long = 0L
    private var repeatJob: Job? = null
    override var currentUri: Uri = Uri.EMPTY

    override fun setSource(context: Context, uri: Uri, sourceDurationMs: Long) {
        currentUri = uri
        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(context)
        // enable seeking in constant bitrate streams
        val extractorsFactory = DefaultExtractorsFactory().apply {
            setConstantBitrateSeekingEnabled(true)
        }
        videoSource = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
            .createMediaSource(MediaItem.fromUri(uri))

        var durationMs = sourceDurationMs
        // A caller duration of zero or less falls back to reading it from the file; if that
        // throws, the duration stays 0, so seekTo always targets 0 and the window collapses to [0,
        // 0].
        if (durationMs <= 0) {
            try {
                durationMs = DurationExtractor(false).extractDurationMilliSec(context, uri)
            } catch (e: IllegalArgumentException) {
                Log.w(TAG, "DurationExtractor exception: ${e.message}")
                durationMs = 0L
            } catch (e: IOException) {
                Log.w(TAG, "DurationExtractor exception: ${e.message}")
                durationMs = 0L
            }
        }

        trackDuration = durationMs
        // Each new source resets the window to the whole track, discarding any earlier setRange.
        startPos = 0L
        endPos = trackDuration
    }

    override val isPlaying: Boolean get() = player?.isPlaying ?: false

    override fun prepare() {
        val exoPlayer = SimpleExoPlayer.Builder(context).build().also {
            // If setSource has not run, the player is built but gets no source and is not
            // prepared.
            videoSource?.let { source ->
                it.setMediaSource(source)
                it.prepare()
            }
        }

        player = exoPlayer
    }

    override fun start() {
        player?.playWhenReady = true
    }

    override fun pause() {
        player?.playWhenReady = false
    }

    override fun release() {
        // Stops and clears before releasing, then drops the reference, so isPlaying reads false
        // and the other player calls do nothing until prepare runs again.
        player?.run {
            stop()
            clearMediaItems()
            release()
        }
        player = null
    }

    override fun repeat(isRepeat: Boolean) {
        this.isRepeat = isRepeat
    }

    override fun seekTo(progressPos: Int) {
        // progressPos is a percentage: with trackDuration 200000 ms, 25 gives 25 * 200000 / 100 =
        // 50000 ms; multiplying before dividing keeps integer precision.
        val currentPosition = progressPos * trackDuration / 100
        player?.seekTo(currentPosition)
    }

    override fun requestCurrentPositionUpdates(frequency: Long, tick: (Long) -> Unit) {
        repeatJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                val exoPlayer = player ?: continue
                // The loop only times ticks on the IO dispatcher; each position read, seek and
                // tick is posted to Main.
                launch(Dispatchers.Main) {
                    // checks start / end positions if set non default values
                    val currentPos = exoPlayer.currentPosition
                    // Outside [startPos, endPos) the player seeks back to startPos only when
                    // repeat is on; tick still receives the position read before any seek.
                    if (currentPos >= endPos || currentPos < startPos) {
                        if (isRepeat) player?.seekTo(startPos)
                    }

                    tick.invoke(currentPos)
                }
                delay(frequency)
            }
        }
    }

    override fun removeCurrentPositionUpdates() {
        // Cancelling ends the loop at its next isActive check or delay.
        repeatJob?.cancel()
    }
    
    override fun setVolume(volume: Float) {
        player?.setVolume(volume)
    }

    override fun setRange(range: Range<Float>) {
        // Bounds go through correlatePosition against trackDuration and are rounded to whole
        // milliseconds.
        startPos = CalculationsUtils.correlatePosition(range.lower, trackDuration).roundToLong()
        endPos = CalculationsUtils.correlatePosition(range.upper, trackDuration).roundToLong()
    }
}
