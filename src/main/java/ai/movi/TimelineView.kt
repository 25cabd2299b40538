/*
 * Builds the player's timeline strip from four children: a progress bar, a settings button, a
 * playback info view and a buffering spinner. Each child is registered with one TimelineController
 * together with a transform from TimelineViewKt that maps state and canvas size to position, size
 * and alpha. Two children also get a phase handler that changes flags or visibility around each
 * animation. Resizes feed the controller its canvas size in dp, and subscribing to a player routes
 * its events to the controller, the bar and the info view.
 */
package ai.movi

import ai.movi.internal.PlayerEventListener
import ai.movi.internal.utils.DisplayUtils
import ai.movi.internal.utils.forEachNonNull
import ai.movi.internal.viewAnimator.AbsoluteLayout
import ai.movi.internal.viewAnimator.AnimationPhase
import ai.movi.ui.CoreComponentView
import ai.movi.ui.PlayerUIView
import ai.movi.ui.SettingsButton
import ai.movi.ui.TimelineController
import ai.movi.ui.TimelineController.TimelineViewState

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

internal class TimelineView : AbsoluteLayout, PlayerEventListener {
  /**
   * Both constructors repeat the same setup, so a change here must be made in the AttributeSet
   * constructor too.
   */
  constructor(context: Context) : super(context) {
    // The child views already exist at this point, because property initializers run after the
    // super call and before this body. timelineController has no initializer, so it is assigned
    // first, before the lines that use it.
    timelineController = TimelineController(Time.milliseconds(200.0))

    // The safe call skips the filter when the spinner has no indeterminate drawable.
    loadingIndicator.indeterminateDrawable?.setColorFilter(
      Color.WHITE,
      PorterDuff.Mode.MULTIPLY
    )

    addView(loadingIndicator)
    addView(timelineBar)
    addView(settingsButton)
    addView(playbackInfoView)
    // onSettingsTriggered is read at press time, so a callback assigned later still takes effect.
    // While it is null, a press does nothing.
    settingsButton.onPress = {
      onSettingsTriggered?.invoke()
    }

    // Timeline bar
    timelineController.addView(timelineBar, timelineTransform) { phase, state, view ->
      TimelineActionHandler.applyAction(phase, state, view)
    }

    // Settings button
    timelineController.addView(settingsButton, settingsButtonTransform)

    // Spinner ProgressBar
    timelineController.addView(
      loadingIndicator,
      loadingTransform
    ) { phase, state, view ->
      VisibilityActionHandler.applyVisibility(phase, state, view)
    }

    // Remaining time
    timelineController.addView(playbackInfoView, remainingTimeTransform)
  }

  constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
    timelineController = TimelineController(Time.milliseconds(200.0))

    loadingIndicator.indeterminateDrawable?.setColorFilter(
      Color.WHITE,
      PorterDuff.Mode.MULTIPLY
    )

    addView(loadingIndicator)
    addView(timelineBar)
    addView(settingsButton)
    addView(playbackInfoView)
    settingsButton.onPress = {
      onSettingsTriggered?.invoke()
    }

    // Timeline bar
    timelineController.addView(timelineBar, timelineTransform) { phase, state, view ->
      TimelineActionHandler.applyAction(phase, state, view)
    }

    // Settings button
    timelineController.addView(settingsButton, settingsButtonTransform)

    // Spinner ProgressBar
    timelineController.addView(loadingIndicator,
                               loadingTransform) { phase, state, view ->
      VisibilityActionHandler.applyVisibility(phase, state, view)
    }

    // Remaining time
    timelineController.addView(playbackInfoView, remainingTimeTransform)
  }

  // Embedded components
  private val timelineController: TimelineController
  private val timelineBar =
    PlayerUIView(context)
  private val playbackInfoView =
    CoreComponentView(context)
  private val settingsButton =
    SettingsButton(context)

  private val loadingIndicator =
    ProgressBar(context)

  internal var onSettingsTriggered: (() -> Unit)? = null

  // Variables
  /**
   * The accent color of the timeline bar.
   */
  var accentColor: Int
    get() = timelineBar.accentColor
    set(color) {
      timelineBar.accentColor = color
    }

  /**
   * Whether the settings button is enabled.
   */
  internal var isSettingsEnabled: Boolean
    get() = timelineController.isSettingsEnabled()
    set(enabled) {
      // The flag is stored in the controller, not in this view.
      timelineController.setSettingsEnabled(enabled)
    }

  // Lifecycle
  // Deallocate
  protected fun finalize() {
    release()
  }

  // Deallocate resources
  fun release() {
    // Only the three custom children are released here. The spinner and the controller get no
    // release call.
    timelineBar.release()
    playbackInfoView.release()
    settingsButton.release()
  }

  // Event listener
  override fun subscribedTo(player: MoviPlayer) {
    // The controller takes both playback and track events, while the info view and the bar are
    // plain listeners. unsubscribedFrom removes exactly these four registrations.
    player.addPlaybackListener(timelineController)
    player.addTrackListener(timelineController)
    player.addListener(playbackInfoView)
    player.addListener(timelineBar)
  }

  override fun unsubscribedFrom(player: MoviPlayer) {
    player.removePlaybackListener(timelineController)
    player.removeTrackListener(timelineController)
    player.removeListener(playbackInfoView)
    player.removeListener(timelineBar)
  }

  // Measurement
  override fun onSizeChanged(
    w: Int,
    h: Int,
    oldw: Int,
    oldh: Int
  ) {
    super.onSizeChanged(w, h, oldw, oldh)
    // The controller receives the size in dp, not pixels, and the fixed sizes in the transforms
    // are in the same units.
    timelineController.setCanvasSize(
      DisplayUtils.pxToDp(w),
      DisplayUtils.pxToDp(h)
    )
  }

  /**
   * Keeps the bar's live-content and remaining-time flags in step with the state around each of
   * its animations.
   */
  internal object TimelineActionHandler {
    fun applyAction(
      phase: AnimationPhase,
      state: TimelineViewState,
      view: View
    ) {
      (view as? PlayerUIView).forEachNonNull { timeline ->
        val isBuffering = state.buffering
        // For a live source that is not buffering, the bar is set live before the animation, and
        // nothing happens after it. The post step only acts when both flags are false.
        val isLiveSource = state.liveSource

        when (phase) {
          AnimationPhase.PostAnimation -> {
            if (!isLiveSource && !isBuffering) {
              timeline.setLiveContent(false)
              timeline.setRemainingTimeHidden(false)
            }
          }
          AnimationPhase.PreAnimation -> {
            when {
              // A live source is checked first, so it wins when both flags are set. With neither flag
              // set, nothing changes before the animation.
              isLiveSource -> timeline.setLiveContent(true)
              isBuffering -> {
                timeline.setLiveContent(false)
                timeline.setRemainingTimeHidden(true)
              }
            }
          }
          // Only the hidden flag snaps to buffering here. Live content is left as it was.
          AnimationPhase.CancelledAnimation -> timeline.setRemainingTimeHidden(
            isBuffering
          )
        }
      }
    }
  }

  /**
   * Makes the view VISIBLE before an animation into buffering and GONE only after an animation out
   * of it, so loadingTransform's alpha change plays while the view is on screen. A cancelled
   * animation jumps straight to the final visibility.
   */
  internal object VisibilityActionHandler {
    fun applyVisibility(
      phase: AnimationPhase,
      state: TimelineViewState,
      view: View
    ) {
      when (phase) {
        AnimationPhase.PostAnimation -> {
          if (!state.buffering) {
            view.visibility = View.GONE
          }
        }
        AnimationPhase.PreAnimation -> {
          if (state.buffering) {
            view.visibility = View.VISIBLE
          }
        }
        AnimationPhase.CancelledAnimation -> {
          if (state.buffering) {
            view.visibility = View.VISIBLE
          } else {
            view.visibility = View.GONE
          }
        }
      }
    }
  }
}
