package ai.movi.internal

import ai.movi.MoviPlayer
import ai.movi.MoviPlayerPlaybackListener
import ai.movi.internal.utils.MoviFloat2

/** A listener that can be attached to a [ai.movi.MoviPlayer] to receive event callbacks. */
internal interface PlayerListener : MoviPlayerPlaybackListener
{
    /**
     * Called whenever detected [GestureEvent]s change.
     *
     * @param player The player that observed the gesture event.
     * @param state An enum object that describes what type of [GestureEvent] occurred.
     * @param timestamp The timestamp of when the gesture event occurred.
     */
    fun onGestureEvent(player: MoviPlayer, state: GestureState, timestamp: Long)
    {
    }

    /**
     * Called whenever the internet connection status changes.
     *
     * @param player The player that observed the internet connection change.
     * @param internetAvailable A boolean to detect if internet connection is available.
     */
    fun onInternetConnectionChanged(player: MoviPlayer, internetAvailable: Boolean)
    {
    }

    /**
     * Called whenever the number of available streams change.
     *
     * @param player The player that observed the number of available streams change.
     * @param noOfStreams An integer set to the new number of available of streams.
     */
    fun onNoOfStreamsAvailableChanged(player: MoviPlayer, noOfStreams: Int)
    {
    }

    /**
     * Called whenever a new [Remix] is playing.
     *
     * @param player The player that observed the new [Remix].
     * @param playingRemix The new playing [Remix].
     */
    fun onRemixPlayingChanged(player: MoviPlayer, playingRemix: Remix?)
    {
    }

    /**
     * Called whenever the position of the current playing [Remix] changes.
     *
     * @param player The player that observed the new remix position.
     * @param remixPosition The new time of the current playing [Remix].
     */
    fun onRemixPositionChanged(player: MoviPlayer, remixPosition: Long)
    {
    }


    /**
     * Called whenever the buffering of the current playing [Remix] changes.
     *
     * @param player The player that observed the new buffer changes.
     * @param bufferRanges Represents the time range(s) of a media source which can be played back currently.
     */
    fun onBufferChanged(player: MoviPlayer, bufferRanges: Array<MoviFloat2>)
    {
    }

    /**
     * Called when the remix is returning to its origin.
     *
     * @param player The player that observed the returning to origin.
     */
    fun isReturningToForward(player: MoviPlayer)
    {
    }

    /**
     * Called when the remix is limiting the playback rate.
     *
     * @param player The player that observed the limiting playback rate.
     */
    fun isLimitingPlaybackRate(player: MoviPlayer)
    {
    }

    /** Called whenever the pan position changes. */
    fun onPanChanged(player: MoviPlayer, panPosition: MoviFloat2)
    {
    }
}
