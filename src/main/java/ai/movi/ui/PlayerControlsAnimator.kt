/*
 * Drives the player controls' visibility and content mode from player, gesture, remix, connection
 * and transcoder events. Every handler writes into the shared stateData, then calls animate().
 * toState reduces that data to one ContentState by a fixed priority order, and applyState forwards
 * its kind's integer value to each registered ViewAnimatorListener. A main-thread style Handler
 * runs a single delayed hide task, which gestures and player state changes schedule or cancel.
 */
package ai.movi.ui

import ai.movi.GestureEvent
import ai.movi.GestureState
import ai.movi.GestureType
import ai.movi.MoviPlayer
import ai.movi.MoviTranscoder
import ai.movi.PlayerState
import ai.movi.Time
import ai.movi.ViewAnimatorListener
import ai.movi.internal.PlayerEventListener
import ai.movi.internal.Remix
import ai.movi.internal.TranscodeState
import ai.movi.internal.TranscoderListener
import ai.movi.internal.viewAnimator.StateAnimator
import android.os.Handler

class PlayerControlsAnimator(animationDuration: Time) : StateAnimator<PlayerControlsAnimator.ContentState, PlayerControlsAnimator.StateData>(StateData(), animationDuration), PlayerEventListener, TranscoderListener {
    /**
     * Used only for the delayed hide task, so clearing every message it holds cancels just that
     * task.
     */
    private val handler = Handler()
    /**
     * Milliseconds to wait before auto-hiding; the value is read each time a hide is scheduled, so
     * a change affects only later schedules.
     */
    var hideDelay = 5000L
    /**
     * A linked set, so listeners are notified in the order they were added and a duplicate add is
     * ignored.
     */
    private var listeners: MutableSet<ViewAnimatorListener> = linkedSetOf()

    fun addListener(listener: ViewAnimatorListener) = listeners.add(listener)

    fun removeListener(listener: ViewAnimatorListener) = listeners.remove(listener)

    private fun scheduleHide() {
        // Cancelling first keeps at most one pending hide, so repeated calls restart the countdown
        // instead of stacking hides.
        cancelHide()
        handler.postDelayed({
            stateData.shouldUIBeVisible = false
            animate()
        }, hideDelay)
    }

    private fun cancelHide() {
        handler.removeCallbacksAndMessages(null)
    }

    override fun onGestureEvent(player: MoviPlayer, event: GestureEvent) {
        // An INACTIVE gesture beginning starts the hide countdown. Any other gesture cancels the
        // countdown, shows the controls and closes the settings menu.
        if (event.type == GestureType.INACTIVE && event.state == GestureState.BEGAN) {
            scheduleHide()
        } else {
            cancelHide()
            stateData.shouldUIBeVisible = true
            stateData.settingsMenuDisplayed = false
        }
        animate()
    }

    override fun onStateChanged(player: MoviPlayer, state: PlayerState) {
        val oldState = stateData.playerState
        stateData.playerState = state
        // Leaving SEEKING, LOADING or SLIDING reveals the controls. If the new state is a playback
        // state, the auto-hide timer also starts. For example, LOADING to PLAYING shows the UI and
        // hides it after hideDelay ms.
        when (oldState) {
            PlayerState.SEEKING,
            PlayerState.LOADING,
            PlayerState.SLIDING -> {
                stateData.shouldUIBeVisible = true
                when (state) {
                    PlayerState.PLAYING,
                    PlayerState.PAUSED,
                    PlayerState.BUFFERING,
                    PlayerState.BUFFERING_AFTER_SEEK,
                    PlayerState.SLIDING -> scheduleHide()
                    else -> {
                    }
                }
            }
            else -> {
            }
        }
        // Runs after the block above, so SEEKING to LOADING first reveals the UI without a timer,
        // and this block then cancels any pending hide and resets the menu and remix flags.
        when (state) {
            PlayerState.STOPPED,
            PlayerState.LOADING,
            PlayerState.ERROR -> {
                cancelHide()
                stateData.shouldUIBeVisible = true
                stateData.settingsMenuDisplayed = false
                stateData.playingRemix = false
            }
            else -> {
            }
        }
        animate()
    }

    override fun onRemixPlayingChanged(player: MoviPlayer, remix: Remix?) {
        // Any non-null remix counts as playing, and the settings menu is closed so it cannot hide
        // the remix view.
        stateData.playingRemix = remix != null
        stateData.settingsMenuDisplayed = false
        animate()
    }

    override fun onInternetConnectionChanged(player: MoviPlayer, available: Boolean) {
        stateData.connectionAvailable = available
        animate()
    }

    fun setUIEnabled(enabled: Boolean) {
        stateData.uiEnabled = enabled
        animate()
    }

    fun setSettingsMenuDisplayed(displayed: Boolean) {
        stateData.settingsMenuDisplayed = displayed
        // Closing the menu shows the controls and restarts the auto-hide countdown. Opening it
        // leaves any pending hide running.
        if (!displayed) {
            scheduleHide()
            stateData.shouldUIBeVisible = true
        }
        animate()
    }

    fun setHintInProgress(inProgress: Boolean) {
        stateData.hintInProgress = inProgress
        animate()
    }

    override fun onTranscodeStateChanged(transcoder: MoviTranscoder, state: TranscodeState) {
        stateData.transcoderState = state
        animate()
    }

    override fun applyState(state: ContentState) {
        listeners.forEach {
            // Listeners receive only the kind's integer code. The connectionAvailable flag is not
            // passed on.
            it.onContentStateChanged(state.contentState.value)
        }
    }

    /**
     * Value equality over both fields, so two states with the same kind and the same connection
     * flag compare equal.
     */
    class ContentState constructor(val contentState: ContentStateKind, val connectionAvailable: Boolean) {
        override fun equals(other: Any?): Boolean {
            return this === other ||
                (other is ContentState && contentState == other.contentState && connectionAvailable == other.connectionAvailable)
        }

        override fun hashCode(): Int {
            var result = contentState.hashCode()
            result = 31 * result + (if (connectionAvailable) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "State(contentState=$contentState, connectionAvailable=$connectionAvailable)"
        }
    }

    /**
     * value is the integer code handed to listeners by applyState; Error is the only negative
     * code.
     */
    enum class ContentStateKind constructor(val value: Int) {
        Error(-1),
        Stopped(0),
        Loading(1),
        PlayingUI(2),
        PlayingNoUI(3),
        PlayingRemix(4),
        SettingsMenu(5),
        Transcoding(6),
        TranscodingDone(7),
        TranscodingCancel(8);

        companion object
    }

    // Maps the combined player and transcoder state to the content state to display.
    override fun toState(data: StateData): ContentState {
        val playerState = data.playerState
        val transcoderState = data.transcoderState
        // A player error always wins. A transcoder error counts only while the player state is
        // declared before LOADING, since enum comparison uses declaration order.
        if (playerState == PlayerState.ERROR || (transcoderState == TranscodeState.ERROR && playerState < PlayerState.LOADING)) {
            return ContentState(ContentStateKind.Error, data.connectionAvailable)
        } else if (transcoderState == TranscodeState.LOADING || transcoderState == TranscodeState.TRANSCODING) {
            // Active transcoding outranks every player state except the error cases above.
            return ContentState(ContentStateKind.Transcoding, data.connectionAvailable)
        } else if (transcoderState == TranscodeState.CANCELED && playerState <= PlayerState.STOPPED) {
            // Cancel and done screens show only while the player state is STOPPED or declared
            // before it.
            return ContentState(ContentStateKind.TranscodingCancel, data.connectionAvailable)
        } else if (transcoderState == TranscodeState.DONE && playerState <= PlayerState.STOPPED) {
            return ContentState(ContentStateKind.TranscodingDone, data.connectionAvailable)
        } else if (playerState == PlayerState.STOPPED) {
            return ContentState(ContentStateKind.Stopped, data.connectionAvailable)
        } else if (playerState == PlayerState.LOADING) {
            return ContentState(ContentStateKind.Loading, data.connectionAvailable)
        } else if (data.playingRemix) {
            // Remix and settings menu both outrank the playback UI decision, and remix is checked
            // first when both are set.
            return ContentState(ContentStateKind.PlayingRemix, data.connectionAvailable)
        } else if (data.settingsMenuDisplayed) {
            return ContentState(ContentStateKind.SettingsMenu, data.connectionAvailable)
        } else if (((playerState == PlayerState.SEEKING || playerState == PlayerState.SLIDING)
                && data.uiEnabled && !data.hintInProgress)
            || (data.shouldUIBeVisible && data.uiEnabled && !data.hintInProgress)
        ) {
            // The controls show during SEEKING or SLIDING even after an auto-hide, but only when
            // the UI is enabled and no hint is running.
            return ContentState(ContentStateKind.PlayingUI, data.connectionAvailable)
        } else {
            // For example, PLAYING with shouldUIBeVisible false, or with a hint in progress, falls
            // through to here.
            return ContentState(ContentStateKind.PlayingNoUI, data.connectionAvailable)
        }
    }

    /**
     * Defaults describe a stopped player with controls visible and enabled, no menu, no remix and
     * a connection available. equals and hashCode cover all eight fields.
     */
    class StateData constructor(
        var playerState: PlayerState = PlayerState.STOPPED,
        var transcoderState: TranscodeState = TranscodeState.STOPPED,
        var playingRemix: Boolean = false,
        var shouldUIBeVisible: Boolean = true,
        var settingsMenuDisplayed: Boolean = false,
        var uiEnabled: Boolean = true,
        var hintInProgress: Boolean = false,
        var connectionAvailable: Boolean = true
    ) {

        override fun equals(other: Any?): Boolean {
            return this === other || (other is StateData &&
                playerState == other.playerState &&
                transcoderState == other.transcoderState &&
                playingRemix == other.playingRemix &&
                shouldUIBeVisible == other.shouldUIBeVisible &&
                settingsMenuDisplayed == other.settingsMenuDisplayed &&
                uiEnabled == other.uiEnabled &&
                hintInProgress == other.hintInProgress &&
                connectionAvailable == other.connectionAvailable)
        }

        override fun hashCode(): Int {
            var result = playerState.hashCode()
            result = 31 * result + transcoderState.hashCode()
            result = 31 * result + (if (playingRemix) 1 else 0)
            result = 31 * result + (if (shouldUIBeVisible) 1 else 0)
            result = 31 * result + (if (settingsMenuDisplayed) 1 else 0)
            result = 31 * result + (if (uiEnabled) 1 else 0)
            result = 31 * result + (if (hintInProgress) 1 else 0)
            result = 31 * result + (if (connectionAvailable) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "StateData(playerState=$playerState, transcoderState=$transcoderState, isPlayingRemix=$playingRemix, shouldUIBeVisible=$shouldUIBeVisible, settingsMenuDisplayed=$settingsMenuDisplayed, UIEnabled=$uiEnabled, hintInProgress=$hintInProgress, connectionAvailable=$connectionAvailable)"
        }
    }
}
