/*
 * Coordinates a player and a transcoder that share one display. When the player reports a remix
 * ready, the remix is transcoded while the display shows the transcoder, and the display returns
 * to the player once transcoding ends. On success the player restarts playback and, on its next
 * PLAYING state, jumps to the end time saved before transcoding and pauses there. The last
 * non-null remix the player reported is kept so that a cancelled transcode can hand it back to the
 * player.
 */
package ai.movi.internal

import ai.movi.MoviPlayer
import ai.movi.MoviPlayerDisplayView
import ai.movi.MoviTranscoder
import ai.movi.PlayerState
import ai.movi.Time
import java.lang.ref.WeakReference

internal class MoviPlayerController(display: MoviPlayerDisplayView) : PlayerEventListener,
    RemixListener, TranscoderListener {
    val player = MoviPlayer()
    val transcoder = MoviTranscoder()

    /**
     * Held weakly so this controller does not keep the view alive; display reads null once the
     * view is collected, and swaps then do nothing.
     */
    private var displayRef: WeakReference<MoviPlayerDisplayView>? = null
    private val display: MoviPlayerDisplayView?
        get() = displayRef?.get()

    /**
     * Set when a remix is ready and applied once on the next PLAYING state, then cleared. A
     * failed or cancelled transcode clears it unused.
     */
    private var savedEndTime: Time? = null
    private var lastRemix: Remix? = null

    init {
        setDisplay(display)
        player.addDisplay(display)
        transcoder.display = display
        player.addRemixListener(this)
        player.addPlaybackListener(this)
        transcoder.addListener(this)
    }

    /**
     * A null remix leaves lastRemix unchanged, so it holds the latest non-null remix reported.
     */
    override fun onRemixPlayingChanged(player: MoviPlayer, remix: Remix?) {
        remix?.let {
            lastRemix = it
        }
    }

    override fun onStateChanged(player: MoviPlayer, state: PlayerState) {
        when (state) {
            PlayerState.PLAYING -> {
                savedEndTime?.let {
                    player.position = it
                    savedEndTime = null
                    player.pause()
                }
            }
            else -> {}
        }
    }

    override fun onRemixReady(player: MoviPlayer, remix: Remix) {
        savedEndTime = player.endTime
        transcoder.transcodeRemix(remix)
    }

    override fun onTranscodeStateChanged(transcoder: MoviTranscoder, state: TranscodeState) {
        when (state) {
            TranscodeState.TRANSCODING -> {
                swapRenderable(player, transcoder)
            }
            // onStateChanged applies savedEndTime on the next PLAYING state reported after this.
            TranscodeState.DONE -> {
                player.stopMixer()
                player.play()
                swapRenderable(transcoder, player)
            }
            TranscodeState.ERROR -> {
                savedEndTime = null
                swapRenderable(transcoder, player)
            }
            TranscodeState.CANCELED -> {
                savedEndTime = null
                swapRenderable(transcoder, player)
                lastRemix?.let {
                    player.setRemixMedia(it)
                }
            }
            else -> {}
        }
    }

    private fun setDisplay(display: MoviPlayerDisplayView?) {
        displayRef = if (display != null) WeakReference(display) else null
    }

    private fun swapRenderable(fromRenderable: Renderable, toRenderable: Renderable) {
        display?.unsubscribedFrom(fromRenderable)
        display?.subscribedTo(toRenderable)
    }
}
