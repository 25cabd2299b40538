/*
 * Plays one audio URI at a time through ExoPlayer behind the AudioPlayer interface. Each control
 * method launches its work on a main-thread coroutine scope, so the call returns at once and the
 * work runs later, in call order. A lazily started IO coroutine polls the player's position and
 * posts it to the current listener on the main thread. release clears the listener, stops the
 * poller, frees the player and then cancels the scope, so control calls made afterwards never run.
 */
package com.fenriro.sdk.ve.data

import android.content.Context
import android.net.Uri
import android.util.Log
import com.fenriro.sdk.core.data.AudioPlayer
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.LazyThreadSafetyMode

class ExoAudioPlayer(private val context: Context) : AudioPlayer {

    /**
     * Built on first access, so the ExoPlayer instance is created on whichever thread first
     * touches this property.
     */
    internal val player: ExoPlayer by lazy {
        SimpleExoPlayer.Builder(context).build()
    }

    private val extractorFactory: ProgressiveMediaSource.Factory by lazy(LazyThreadSafetyMode.NONE) {
        ProgressiveMediaSource.Factory(
            DefaultDataSourceFactory(context), DefaultExtractorsFactory()
                .apply {
                    // Lets the player seek in files that have no seek index by assuming a constant
                    // bitrate, which gives an approximate position.
                    setConstantBitrateSeekingEnabled(true)
                }
        )
    }

    private var positionUpdateListener: ((Long) -> Unit)? = null
    private val playerScope = MainScope()
    /**
     * Starts only when a listener is first set, and a cancelled Job cannot restart, so no updates
     * are sent after release. The delay is 1000 / 30 = 33 ms in integer division, which is about
     * 30 updates per second.
     */
    private val positionUpdateJob = CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.LAZY) {
        while (isActive) {
            // The listener is read again on every tick, so removing it stops the callbacks while
            // the loop keeps running.
            positionUpdateListener?.let { listener ->
                launch(Dispatchers.Main) {
                    listener.invoke(player.currentPosition)
                }
            }
            delay(POSITION_UPDATE_DELAY_MS)
        }
    }

    override fun isPlaying(): Boolean {
        // Reports the requested play state, so it is true once play or resume has run, even while
        // the player is still buffering.
        return player.playWhenReady
    }

    override fun prepareTrack(uri: Uri) {
        Log.d(TAG, "prepareTrack - ${uri.path}")
        doInPlayerScope {
            val mediaSource = extractorFactory.createMediaSource(MediaItem.fromUri(uri))
            // The true flag resets the position to the start of the new source.
            player.setMediaSource(mediaSource, true)
            player.prepare()
        }
    }

    override fun reset() {
        Log.d(TAG, "stop")
        doInPlayerScope {
            player.stop()
            player.clearMediaItems()
        }
    }

    override fun play(repeat: Boolean, fromMs: Long) {
        Log.d(TAG, "play")
        doInPlayerScope {
            player.repeatMode = if (repeat) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
            // Seeks before playWhenReady is set, so playback starts at fromMs rather than at the
            // old position.
            player.seekTo(fromMs)
            player.playWhenReady = true
        }
    }

    override fun pause() {
        Log.d(TAG, "pause")
        doInPlayerScope {
            player.playWhenReady = false
        }
    }

    override fun resume() {
        Log.d(TAG, "resume")
        doInPlayerScope {
            player.playWhenReady = true
        }
    }

    override fun repeat(flag: Boolean) {
        doInPlayerScope {
            player.repeatMode = if (flag) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
        }
    }

    override fun seekTo(positionMs: Long) {
        doInPlayerScope {
            player.seekTo(positionMs)
        }
    }

    override fun setSpeed(speed: Float) {
        doInPlayerScope {
            player.playbackParameters = PlaybackParameters(speed)
        }
    }

    override fun hasTrack(): Boolean {
        // stop() in reset puts the player back in STATE_IDLE, so this reads false until
        // prepareTrack has run again.
        return player.playbackState != Player.STATE_IDLE
    }

    override fun release() {
        doInPlayerScope {
            removePositionUpdateListener()
            positionUpdateJob.cancel()
            player.release()
            // Cancelled last, from inside its own coroutine, so the steps above still finish, but
            // later doInPlayerScope launches are dropped.
            playerScope.cancel()
        }
    }

    override fun setPositionUpdateListener(listener: (Long) -> Unit) {
        positionUpdateListener = listener
        // Calling start on a Job that is already running does nothing, so setting a listener again
        // only swaps the callback.
        positionUpdateJob.start()
    }

    override fun removePositionUpdateListener() {
        positionUpdateListener = null
    }

    private fun doInPlayerScope(block: () -> Unit) = playerScope.launch {
        block()
    }

    companion object {
        private const val TAG = "ExoAudioPlayer"

        // position is reported ~30 times per second
        private const val POSITION_UPDATE_DELAY_MS = 1000L / 30
    }
}
