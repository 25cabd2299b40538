/*
 * Keeps the timeline's view flags in a mutable TimelineViewStateData and calls
 * StateAnimator.animate after each change. The flags are live source, track availability,
 * buffering, and a settings flag set from outside. Player facts are seeded in subscribedTo, then
 * kept current by onStateChanged and by the two track-update callbacks. toState reduces the data
 * to a TimelineViewState that omits tracksAvailable, and applyState is empty. Player callbacks
 * that do not touch the data forward to the MoviPlayerPlaybackListener defaults.
 */
package ai.movi.ui

import ai.movi.AudioTrack
import ai.movi.MoviError
import ai.movi.MoviPlayer
import ai.movi.MoviPlayerPlaybackListener
import ai.movi.MoviPlayerTrackListener
import ai.movi.MoviStreamQuality
import ai.movi.PlayerState
import ai.movi.SubtitleTrack
import ai.movi.Time
import ai.movi.internal.viewAnimator.StateAnimator

/**
 * The initial data has all four flags false until subscribedTo or a callback sets them.
 */
class TimelineController(animationDuration: Time) :
    StateAnimator<TimelineController.TimelineViewState, TimelineController.TimelineViewStateData>(
        TimelineController.TimelineViewStateData(),
        animationDuration
    ),
    MoviPlayerPlaybackListener,
    MoviPlayerTrackListener {

    /**
     * The fields are mutated in place, so the hash changes with them; equals and hashCode cover
     * all four fields.
     */
    class TimelineViewStateData(
        var tracksAvailable: Boolean = false,
        var liveSource: Boolean = false,
        var settingsEnabled: Boolean = false,
        var buffering: Boolean = false,
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TimelineViewStateData) return false

            if (tracksAvailable != other.tracksAvailable) return false
            if (liveSource != other.liveSource) return false
            if (settingsEnabled != other.settingsEnabled) return false
            return buffering == other.buffering
        }

        override fun hashCode(): Int {
            // Example: only tracksAvailable true gives 1*31*31*31 = 29791, and all four true gives
            // 30784.
            var result = if (tracksAvailable) 1 else 0
            result = 31 * result + (if (liveSource) 1 else 0)
            result = 31 * result + (if (settingsEnabled) 1 else 0)
            result = 31 * result + (if (buffering) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "TimelineViewStateData(tracksAvailable=$tracksAvailable, liveSource=$liveSource, settingsEnabled=$settingsEnabled, buffering=$buffering)"
        }
    }

    /**
     * An immutable snapshot of the three flags that reach the view; tracksAvailable is
     * deliberately absent, so a track change alone yields an equal state.
     */
    class TimelineViewState(
        val liveSource: Boolean,
        val buffering: Boolean,
        val settingsEnabled: Boolean
    ) {
        override fun equals(other: Any?): Boolean {
            if (other !is TimelineViewState) return false
            return other.buffering == this.buffering
                    && other.liveSource == this.liveSource
                    && other.settingsEnabled == this.settingsEnabled
        }

        override fun hashCode(): Int {
            // The field order here differs from the constructor's but still agrees with equals;
            // for example, live true, buffering false, settings true gives 962.
            var result = if (liveSource) 1 else 0
            result = 31 * result + (if (buffering) 1 else 0)
            result = 31 * result + (if (settingsEnabled) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "TimelineViewState(isLiveSource=$liveSource, isBuffering=$buffering, isSettingsEnabled=$settingsEnabled)"
        }
    }

    /**
     * The flag is only ever written by setSettingsEnabled.
     */
    fun isSettingsEnabled(): Boolean {
        return stateData.settingsEnabled
    }

    override fun isLiveChanged(player: MoviPlayer, isLive: Boolean) =
        super<MoviPlayerPlaybackListener>.isLiveChanged(player, isLive)

    override fun isPlayingRemix(player: MoviPlayer, isPlaying: Boolean) =
        super<MoviPlayerPlaybackListener>.isPlayingRemix(player, isPlaying)

    /**
     * The flag is read from player.hasTracks rather than from the array, so audio and subtitle
     * updates share one flag.
     */
    override fun onAudioTracksUpdated(player: MoviPlayer, audioTracks: Array<AudioTrack>) {
        stateData.tracksAvailable = player.hasTracks
        animate()
    }

    override fun onDurationChanged(player: MoviPlayer, duration: Time) =
        super<MoviPlayerPlaybackListener>.onDurationChanged(player, duration)

    override fun onEdgeReached(player: MoviPlayer, edge: MoviPlayer.MediaEdge) =
        super<MoviPlayerPlaybackListener>.onEdgeReached(player, edge)

    override fun onErrorProduced(player: MoviPlayer, error: MoviError) =
        super<MoviPlayerPlaybackListener>.onErrorProduced(player, error)

    override fun onFrameSizeChanged(player: MoviPlayer, width: Int, height: Int) =
        super<MoviPlayerPlaybackListener>.onFrameSizeChanged(player, width, height)

    override fun onLoop(player: MoviPlayer, loopDirection: MoviPlayer.LoopDirection) =
        super<MoviPlayerPlaybackListener>.onLoop(player, loopDirection)

    override fun onPositionChanged(player: MoviPlayer, position: Time) =
        super<MoviPlayerPlaybackListener>.onPositionChanged(player, position)

    override fun onRateChanged(player: MoviPlayer, rate: Float) =
        super<MoviPlayerPlaybackListener>.onRateChanged(player, rate)

    /**
     * PLAYING refreshes live and track flags and clears buffering; both buffering states set it;
     * every other state clears it. animate runs even when nothing changed.
     */
    override fun onStateChanged(player: MoviPlayer, state: PlayerState) {
        when (state) {
            PlayerState.PLAYING -> {
                stateData.liveSource = player.isLiveSource
                stateData.tracksAvailable = player.hasTracks
                stateData.buffering = false
            }
            PlayerState.BUFFERING, PlayerState.BUFFERING_AFTER_SEEK -> stateData.buffering = true

            else -> stateData.buffering = false
        }
        animate()
    }

    override fun onStreamQualitiesChanged(
        player: MoviPlayer,
        streamQualities: Array<MoviStreamQuality>
    ) = super<MoviPlayerPlaybackListener>.onStreamQualitiesChanged(player, streamQualities)

    override fun onSubtitleTracksUpdated(player: MoviPlayer, subtitleTracks: Array<SubtitleTrack>) {
        stateData.tracksAvailable = player.hasTracks
        animate()
    }

    override fun onZoomFactorChanged(player: MoviPlayer, zoomFactor: Float) =
        super<MoviPlayerPlaybackListener>.onZoomFactorChanged(player, zoomFactor)

    /**
     * Seeds every player-derived flag at once, so the state is right before any callback arrives.
     */
    override fun subscribedTo(player: MoviPlayer) {
        stateData.liveSource = player.isLiveSource
        stateData.tracksAvailable = player.hasTracks
        stateData.buffering = player.state.isBufferingState
        animate()
    }

    /**
     * The last values stay in stateData after unsubscribing.
     */
    override fun unsubscribedFrom(player: MoviPlayer) =
        super<MoviPlayerPlaybackListener>.unsubscribedFrom(player)

    fun setSettingsEnabled(enabled: Boolean) {
        stateData.settingsEnabled = enabled
        animate()
    }

    /**
     * Example: data (tracks=true, live=false, settings=true, buffering=false) becomes
     * TimelineViewState(false, false, true).
     */
    override fun toState(data: TimelineViewStateData): TimelineViewState {
        return TimelineViewState(data.liveSource, data.buffering, data.settingsEnabled)
    }

    override fun applyState(state: TimelineViewState) {}
}
