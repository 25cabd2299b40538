/*
 * Extends the playback listener with further player callbacks covering stream count, remix
 * position and playing remix, playback-rate limiting, gestures, buffered ranges, connectivity,
 * remix text editing and returning to forward. Every method has an empty default body, so an
 * implementer overrides only the events it cares about.
 */
package ai.movi.internal

import ai.movi.GestureEvent
import ai.movi.MoviPlayer
import ai.movi.MoviPlayerPlaybackListener
import ai.movi.internal.utils.MoviFloat2

interface PlayerEventListener : MoviPlayerPlaybackListener {
    fun onNoOfStreamsAvailableChanged(player: MoviPlayer, noOfStreams: Int) {}
    fun onRemixPositionChanged(player: MoviPlayer, remixPosition: Long) {}
    fun isLimitingPlaybackRate(player: MoviPlayer) {}
    fun onGestureEvent(player: MoviPlayer, gestureEvent: GestureEvent) {}
    fun onBufferChanged(player: MoviPlayer, bufferRanges: List<MoviFloat2>) {}
    fun onInternetConnectionChanged(player: MoviPlayer, internetAvailable: Boolean) {}
    fun onRemixTextEditDone(player: MoviPlayer) {}
    fun onRemixTextEditStart(player: MoviPlayer) {}
    fun onRemixTextEditClear(player: MoviPlayer) {}
    fun onRemixPlayingChanged(player: MoviPlayer, playingRemix: Remix?) {}
    fun isReturningToForward(player: MoviPlayer) {}
}
