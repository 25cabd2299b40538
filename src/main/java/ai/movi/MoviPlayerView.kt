/*
 * Stacks a video display view and a set of overlay views (subtitles, hints, timeline, loading,
 * error, play button, settings, prompts) in one absolute layout, and wires them to the player and
 * transcoder taken from a controller built on the display view. The constructors create every
 * child, add them in a fixed order, register them as player or transcoder listeners and hand
 * several of them to a PlayerControlsAnimator with a layout each. Each public flag setter keeps
 * its backing field and its view, listener and animator registrations in step, and applyState
 * replays the flags once during construction. onSizeChanged gives the animator the canvas size in
 * dp and sizes the full-size children in pixels, and release tears down the children, then the
 * transcoder, then the player.
 */
package ai.movi

import ai.movi.internal.MoviPlayerController
import ai.movi.internal.PlayerTouchView
import ai.movi.internal.settings.SettingsMenu
import ai.movi.internal.utils.DisplayUtils
import ai.movi.internal.viewAnimator.AbsoluteLayout
import ai.movi.ui.DefaultCoreComponent
import ai.movi.ui.ErrorView
import ai.movi.ui.GestureHintView
import ai.movi.ui.GestureHintView.GestureHint
import ai.movi.ui.HintListener
import ai.movi.ui.LoadingOverlay
import ai.movi.ui.NetworkIndicator
import ai.movi.ui.PlayButton
import ai.movi.ui.PlaybackHaptics
import ai.movi.ui.PlaybackIndicators
import ai.movi.ui.PlayerControlsAnimator
import ai.movi.ui.RemixTextOverlay
import ai.movi.ui.SubtitleView

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

/** The video player view. */
public class MoviPlayerView : AbsoluteLayout {

    // === Components =========================================================================================================================
    private val displayView : MoviPlayerDisplayView
    /**
     * Built from displayView; the player and transcoder properties read through it, so it must be
     * assigned before either of them is used.
     */
    private val playerController : MoviPlayerController
    private val inputView : PlayerTouchView
    private val timelineView : TimelineView
    private val mixerPanel : RemixTextOverlay
    private val loadingOverlay : LoadingOverlay
    private val promptView : DefaultCoreComponent
    private val loadingIndicator : ProgressBar
    private val playbackIndicator : PlaybackIndicators
    private val gestureHintView : GestureHintView
    private val subtitleView : SubtitleView
    private val errorView : ErrorView
    private val playButton : PlayButton
    private val playbackHaptics : PlaybackHaptics
    private val settingsMenu : SettingsMenu

    /**
     * Null while sharing is off. enableSharing clears any previous helper first, so at most one
     * helper is registered on the transcoder at a time.
     */
    private var shareHelper : ShareHelper? = null
    private val networkIndicator : NetworkIndicator
    private val synchronisedFader : PlayerControlsAnimator

    /**
     * Backing flags for the public setters. applyState pushes their starting values into the child
     * views; playbackIndicatorsEnabled starts false, so the indicators begin hidden and
     * unregistered.
     */
    private var playButtonEnabled : Boolean = true
    private var timelineEnabled : Boolean = true
    private var loadingIndicatorEnabled : Boolean = true
    private var settingsEnabled : Boolean = true
    private var promptsEnabled : Boolean = true
    /**
     * isErrorViewEnabled is not replayed by applyState; the constructors wire errorView directly,
     * and the setter only acts when the value changes, so assigning true at start does nothing.
     */
    private var errorViewEnabled : Boolean = true
    private var playbackIndicatorsEnabled : Boolean = false
    private var playbackHapticsEnabled : Boolean = true

    /**
     * An 8 dp inset converted to pixels and truncated; at a density of 2.0 it is 16 px.
     * onSizeChanged uses it to pull the playback indicators in from the edges.
     */
    private val cornerInset : Int = (DisplayUtils.density * 8.0f).toInt()

    // Pushes the current settings back through their setters so the child views match them
    private fun applyState() {
        // Every value is read before any setter runs, so the writes below replay exactly the state
        // captured here.
        val hints = isGestureHintsEnabled
        val play = playButtonEnabled
        val timeline = timelineEnabled
        val loading = loadingIndicatorEnabled
        val indicators = playbackIndicatorsEnabled
        val settings = settingsEnabled
        val haptics = playbackHapticsEnabled
        val prompts = promptsEnabled
        val color = accentColor
        // Each assignment runs the setter's side effects. For the timeline, the flag is already
        // true, so neither transition branch fires and only setUIEnabled(true) runs.
        isGestureHintsEnabled = hints
        isPlayButtonEnabled = play
        isTimelineEnabled = timeline
        isLoadingIndicatorEnabled = loading
        isPlaybackIndicatorsEnabled = indicators
        isSettingsEnabled = settings
        isPlaybackHapticsEnabled = haptics
        isPromptsEnabled = prompts
        accentColor = color
    }

    // === Init ===============================================================================================================================
    public constructor(context : Context) : super(context) {
        displayView = MoviPlayerDisplayView(context)

        playerController = MoviPlayerController(displayView)
        inputView = PlayerTouchView(context)
        timelineView = TimelineView(context)
        mixerPanel = RemixTextOverlay(context)
        loadingOverlay = LoadingOverlay(context)
        promptView = DefaultCoreComponent(context)
        loadingIndicator = ProgressBar(context)
        playbackIndicator = PlaybackIndicators(context)
        gestureHintView = GestureHintView(context)
        subtitleView = SubtitleView(context)
        errorView = ErrorView(context)
        playButton = PlayButton(context)
        playbackHaptics = PlaybackHaptics(context)
        settingsMenu = SettingsMenu(context)
        networkIndicator = NetworkIndicator(context)
        synchronisedFader = PlayerControlsAnimator(animationDuration)

        // Views added after inputView sit above it and receive touches before it does, while the
        // subtitle, indicator and hint views lie beneath it.
        addView(displayView)
        addView(subtitleView)
        addView(playbackIndicator)
        addView(gestureHintView)
        addView(inputView)
        addView(timelineView)
        addView(mixerPanel)
        addView(loadingOverlay)
        addView(loadingIndicator)
        addView(errorView)
        addView(playButton)
        addView(networkIndicator)
        addView(settingsMenu)
        addView(promptView)

        // The player is given its touch and subtitle views here, before any listeners are
        // attached.
        player.inputView = inputView
        player.subtitleView = subtitleView
        transcoder.initialiseSubtitleView(subtitleView)
        // These views receive playback events from the player, and the group below receives events
        // from the transcoder; errorView, synchronisedFader and mixerPanel are in both groups.
        player.addPlaybackListener(synchronisedFader)
        player.addPlaybackListener(errorView)
        player.addPlaybackListener(timelineView)
        player.addPlaybackListener(mixerPanel)

        transcoder.addListener(synchronisedFader)
        transcoder.addListener(errorView)
        transcoder.addListener(loadingOverlay)
        transcoder.addListener(mixerPanel)

        // Runs after the listeners are attached. The loading indicator and play button setters add
        // those views to synchronisedFader from here.
        applyState()

        // The animator tracks whether the settings menu is showing: the timeline's settings
        // trigger reports it open and the menu's close callback reports it closed.
        settingsMenu.onClose = { synchronisedFader.setSettingsMenuDisplayed(false) }
        player.addListener(settingsMenu)

        timelineView.onSettingsTriggered = { synchronisedFader.setSettingsMenuDisplayed(true) }

        // Views handed to the animator with their own layout; the error view setter re-adds
        // errorView with the same errorIconLayout when it is switched back on.
        synchronisedFader.addView(errorView, errorIconLayout)
        synchronisedFader.addView(networkIndicator, networkIndicatorLayout)
        synchronisedFader.addView(settingsMenu, settingsMenuLayout)
        synchronisedFader.addView(subtitleView, subtitleLayout)
        synchronisedFader.addView(timelineView, timelineLayout)
        synchronisedFader.addView(loadingOverlay, transcodingLayout)

        // While a hint plays, the animator is told a hint is in progress and gestures are cut down
        // to the hinted one.
        gestureHintView.listener = object : HintListener {
            override fun willStartHint(interactionHintView : GestureHintView, hint : GestureHint) {
                synchronisedFader.setHintInProgress(true)
                // Leave only the hinted gesture enabled while the hint runs
                player.disableGestures(255)

                // Each hint maps to the value passed to enableGestures; PINCH passes 16 and
                // LONG_PRESS 32.
                player.enableGestures(when (hint) {
                    GestureHint.TAP -> 1
                    GestureHint.PINCH -> 16
                    GestureHint.SWIPE -> 12
                    GestureHint.LONG_PRESS -> 32
                })
            }

            // Re-enables with 255, the same value disabled at the start of the hint, so gestures
            // blocked by the hint come back when it ends.
            override fun willStopHint(interactionHintView : GestureHintView, hint : GestureHint) {
                synchronisedFader.setHintInProgress(false)
                player.enableGestures(255)
            }
        }

        // Pressing the central play button starts playback on the player.
        playButton.onPress = { player.play() }
    }

    /**
     * Repeats the setup of the single-argument constructor step for step; the attribute set is
     * only passed to super. A change to one constructor must be copied to the other.
     */
    public constructor(context : Context, attributeSet : AttributeSet) : super(context, attributeSet) {
        displayView = MoviPlayerDisplayView(context)

        playerController = MoviPlayerController(displayView)
        inputView = PlayerTouchView(context)
        timelineView = TimelineView(context)
        mixerPanel = RemixTextOverlay(context)
        loadingOverlay = LoadingOverlay(context)
        promptView = DefaultCoreComponent(context)
        loadingIndicator = ProgressBar(context)
        playbackIndicator = PlaybackIndicators(context)
        gestureHintView = GestureHintView(context)
        subtitleView = SubtitleView(context)
        errorView = ErrorView(context)
        playButton = PlayButton(context)
        playbackHaptics = PlaybackHaptics(context)
        settingsMenu = SettingsMenu(context)
        networkIndicator = NetworkIndicator(context)
        synchronisedFader = PlayerControlsAnimator(animationDuration)

        addView(displayView)
        addView(subtitleView)
        addView(playbackIndicator)
        addView(gestureHintView)
        addView(inputView)
        addView(timelineView)
        addView(mixerPanel)
        addView(loadingOverlay)
        addView(loadingIndicator)
        addView(errorView)
        addView(playButton)
        addView(networkIndicator)
        addView(settingsMenu)
        addView(promptView)

        player.inputView = inputView
        player.subtitleView = subtitleView
        transcoder.initialiseSubtitleView(subtitleView)
        player.addPlaybackListener(synchronisedFader)
        player.addPlaybackListener(errorView)
        player.addPlaybackListener(timelineView)
        player.addPlaybackListener(mixerPanel)

        transcoder.addListener(synchronisedFader)
        transcoder.addListener(errorView)
        transcoder.addListener(loadingOverlay)
        transcoder.addListener(mixerPanel)

        applyState()

        settingsMenu.onClose = { synchronisedFader.setSettingsMenuDisplayed(false) }
        player.addListener(settingsMenu)

        timelineView.onSettingsTriggered = { synchronisedFader.setSettingsMenuDisplayed(true) }

        synchronisedFader.addView(errorView, errorIconLayout)
        synchronisedFader.addView(networkIndicator, networkIndicatorLayout)
        synchronisedFader.addView(settingsMenu, settingsMenuLayout)
        synchronisedFader.addView(subtitleView, subtitleLayout)
        synchronisedFader.addView(timelineView, timelineLayout)
        synchronisedFader.addView(loadingOverlay, transcodingLayout)

        gestureHintView.listener = object : HintListener {
            override fun willStartHint(interactionHintView : GestureHintView, hint : GestureHint) {
                synchronisedFader.setHintInProgress(true)
                // Leave only the hinted gesture enabled while the hint runs
                player.disableGestures(255)

                player.enableGestures(when (hint) {
                    GestureHint.TAP -> 1
                    GestureHint.PINCH -> 16
                    GestureHint.SWIPE -> 12
                    GestureHint.LONG_PRESS -> 32
                })
            }

            override fun willStopHint(interactionHintView : GestureHintView, hint : GestureHint) {
                synchronisedFader.setHintInProgress(false)
                player.enableGestures(255)
            }
        }

        playButton.onPress = { player.play() }
    }

    /**
     * The flag lives in gestureHintView. The view is registered as a playback listener only while
     * hints are enabled, and it is removed again when they are turned off.
     */
    public var isGestureHintsEnabled : Boolean
        get() = gestureHintView.hintingEnabled

        set(enabled) {
            gestureHintView.hintingEnabled = enabled
            if (enabled) player.addPlaybackListener(gestureHintView)
            else player.removePlaybackListener(gestureHintView)
        }

    /**
     * Both player and transcoder are read from playerController on each access, so no separate
     * reference is stored here.
     */
    public val player : MoviPlayer
        get() = playerController.player

    public val transcoder : MoviTranscoder
        get() = playerController.transcoder

    /**
     * Acts only when the value changes, and adds or removes the child view, the animator entry and
     * both listener registrations together so they stay paired.
     */
    public var isErrorViewEnabled : Boolean
        get() = errorViewEnabled

        set(enabled) {
            if (errorViewEnabled != enabled) {
                errorViewEnabled = enabled
                if (enabled) {
                    addView(errorView)
                    synchronisedFader.addView(errorView, errorIconLayout)
                    player.addPlaybackListener(errorView)
                    transcoder.addListener(errorView)
                } else {
                    removeView(errorView)
                    synchronisedFader.removeView(errorView)
                    player.removePlaybackListener(errorView)
                    transcoder.removeListener(errorView)
                }
            }
        }

    /**
     * The parent check keeps an already attached view from being added again, since a View can
     * have only one parent. Disabling removes both the view and the listener.
     */
    public var isPlaybackHapticsEnabled : Boolean
        get() = playbackHapticsEnabled

        set(enabled) {
            playbackHapticsEnabled = enabled
            if (enabled) {
                if (playbackHaptics.parent == null) addView(playbackHaptics)
                player.addListener(playbackHaptics)
            } else {
                removeView(playbackHaptics)
                player.removeListener(playbackHaptics)
            }
        }

    /**
     * Whether to display the set of "playback indicator" overlays.
     */
    public var isPlaybackIndicatorsEnabled : Boolean
        get() = playbackIndicatorsEnabled

        set(enabled) {
            // The indicators stay a child at all times; disabling sets them GONE and unregisters
            // them from the player.
            playbackIndicatorsEnabled = enabled
            playbackIndicator.visibility = if (enabled) View.VISIBLE else View.GONE
            if (enabled) player.addListener(playbackIndicator)
            else player.removeListener(playbackIndicator)
        }

    /**
     * Calls disableSharing first so a previous helper stops listening before the new one is
     * registered on the transcoder.
     */
    public fun enableSharing(context : Context, authorities : String) {
        disableSharing()

        val helper = ShareHelper(context, authorities)
        shareHelper = helper
        transcoder.addListener(helper)
    }

    /**
     * Does nothing while sharing is off.
     */
    public fun setShareTitle(shareTitle : String) {
        shareHelper?.setShareTitle(shareTitle)
    }

    /**
     * Inside apply, this is the helper, so it is removed from the transcoder before the field is
     * cleared.
     */
    public fun disableSharing() {
        shareHelper?.apply { transcoder.removeListener(this) }
        shareHelper = null
    }

    /**
     * See [MoviPlayer.release]
     * See [MoviTranscoder.release]
     */
    public fun release() {
        // Child views are released first, then the transcoder, and the player last.
        timelineView.release()
        mixerPanel.release()
        loadingOverlay.release()
        promptView.release()
        gestureHintView.release()
        playbackIndicator.release()
        subtitleView.release()
        playButton.release()
        settingsMenu.release()
        networkIndicator.release()
        playbackHaptics.release()
        transcoder.release()
        player.release()
    }

    /**
     * Release also runs when the object is finalized.
     */
    protected fun finalize() {
        release()
    }

    // === Responders =========================================================================================================================
    public var synchronisedFadeDelay : Time
        get() = Time.milliseconds(synchronisedFader.hideDelay.toDouble())
        set(delay) {
            // The delay is kept as whole milliseconds: 2500.7 ms is stored as 2500 and read back
            // as 2500.0 ms.
            synchronisedFader.hideDelay = delay.asMilliseconds.toLong()
        }

    /**
     * Lets outside views fade along with the player controls, placed with controlsFadeLayout.
     */
    public fun addSynchronisedFadeToView(view: View) {
        synchronisedFader.addView(view, controlsFadeLayout)
    }

    public fun removeSynchronisedFadeFromView(view: View) {
        synchronisedFader.removeView(view)
    }

    /**
     * Whether the timeline controls are enabled.
     */
    public var isTimelineEnabled : Boolean
        get() = timelineEnabled

        set(enabled) {
            // The timeline is added to or removed from the player only on a real change, so
            // setting the same value twice does not register it twice; setUIEnabled still runs on
            // every assignment.
            if (!timelineEnabled && enabled) {
                player.addListener(timelineView)
            } else if (timelineEnabled && !enabled) {
                player.removeListener(timelineView)
            }

            timelineEnabled = enabled
            synchronisedFader.setUIEnabled(enabled)
        }

    public var isSettingsEnabled : Boolean
        get() = settingsEnabled

        set(enabled) {
            settingsEnabled = enabled
            // The flag is also forwarded to timelineView, which hosts the trigger that opens the
            // settings menu.
            timelineView.isSettingsEnabled = enabled
        }

    /**
     * This and the two properties below hold no state of their own and read and write mixerPanel
     * directly.
     */
    public var isMixerAudioEnabledByDefault : Boolean
        get() = mixerPanel.mixerAudioEnabledByDefault
        set(value) { mixerPanel.mixerAudioEnabledByDefault = value }

    public var isMixerAudioButtonVisible : Boolean
        get() = mixerPanel.mixerAudioButtonEnabled
        set(value) { mixerPanel.mixerAudioButtonEnabled = value }

    public var isMixerTextButtonVisible : Boolean
        get() = mixerPanel.mixerTextButtonEnabled
        set(value) { mixerPanel.mixerTextButtonEnabled = value }

    /**
     * Sets the tint colour of the player controls.
     */
    public var accentColor : Int
        get() = timelineView.accentColor

        set(color) {
            timelineView.accentColor = color

            loadingOverlay.accentColor = color
            errorView.accentColor = color

            // Skipped when the ProgressBar has no indeterminate drawable. MULTIPLY multiplies the
            // drawable's colours by the accent colour.
            loadingIndicator.indeterminateDrawable?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }

    /** Whether the large central loading indicator is displayed */
    public var isLoadingIndicatorEnabled : Boolean
        get() = loadingIndicatorEnabled

        set(enabled) {
            // The spinner always stays a child. Enabling registers it with the animator along with
            // visibilityAction, and disabling hides it and unregisters it.
            loadingIndicatorEnabled = enabled
            if (enabled) {
                synchronisedFader.addView(loadingIndicator, loadingSpinnerLayout, visibilityAction)
            } else {
                loadingIndicator.visibility = View.GONE
                synchronisedFader.removeView(loadingIndicator)
            }
        }

    /** Whether the large central play button is displayed */
    public var isPlayButtonEnabled : Boolean
        get() = playButtonEnabled

        set(enabled) {
            // The button always stays a child; the flag changes its visibility and whether the
            // animator manages it with stoppedIconLayout.
            playButtonEnabled = enabled
            if (enabled) {
                playButton.visibility = View.VISIBLE
                synchronisedFader.addView(playButton, stoppedIconLayout)
            } else {
                playButton.visibility = View.GONE
                synchronisedFader.removeView(playButton)
            }
        }

    /** Whether the player informational prompts are displayed */
    public var isPromptsEnabled : Boolean
        get() = promptsEnabled

        set(enabled) {
            // Prompts are shown and registered with the player only while enabled.
            promptsEnabled = enabled
            promptView.visibility = if (enabled) View.VISIBLE else View.GONE
            if (enabled) player.addListener(promptView)
            else player.removeListener(promptView)
        }

    /**
     * The animator works in dp, while the children here are sized in pixels. Views placed only
     * through animator layouts are not given layout params here.
     */
    override fun onSizeChanged(w : Int, h : Int, oldw : Int, oldh : Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        synchronisedFader.setCanvasSize(DisplayUtils.pxToDp(w), DisplayUtils.pxToDp(h))
        displayView.layoutParams = LayoutParams(0, 0, w, h)
        mixerPanel.layoutParams = LayoutParams(0, 0, w, h)
        inputView.layoutParams = LayoutParams(0, 0, w, h)

        // Inset by cornerInset from the top and taken off the w and h values; with w=1080, h=1920
        // and a 16 px inset this gives (0, 16, 1064, 1904).
        playbackIndicator.layoutParams = LayoutParams(0, cornerInset, w - cornerInset, h - cornerInset)

        gestureHintView.layoutParams = LayoutParams(0, 0, w, h)
        promptView.layoutParams = LayoutParams(0, 0, w, h)
    }
}
