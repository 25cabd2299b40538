/*
 * Shows errors reported by a player or transcoder as formatted text in a scrollable text view,
 * with a restart button and an optional copy-log button. As a PlayerEventListener and
 * TranscoderListener it passes most callbacks to the interface defaults. When the player or
 * transcoder enters the ERROR state, it rebuilds the message from that source's error list. It
 * also records the last non-null remix, a weak player reference and the last transcode state.
 * Children are placed by hand in onSizeChanged, and touch handling depends on alpha so that a
 * fully transparent view lets touches through.
 */
package ai.movi.ui

import ai.movi.GestureEvent
import ai.movi.MoviError
import ai.movi.MoviPlayer
import ai.movi.MoviStreamQuality
import ai.movi.MoviTranscoder
import ai.movi.PlayerState
import ai.movi.Time
import ai.movi.internal.PlayerEventListener
import ai.movi.internal.Remix
import ai.movi.internal.TranscodeState
import ai.movi.internal.TranscoderListener
import ai.movi.internal.utils.DisplayUtils
import ai.movi.internal.utils.MoviFloat2
import ai.movi.internal.viewAnimator.AbsoluteLayout
import ai.movi.movitech.R

import android.content.Context
import android.graphics.Color
import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import android.widget.Button
import android.widget.TextView

import java.io.File
import java.lang.ref.WeakReference

/**
 * View that shows the errors reported by a player or transcoder, with a button to restart.
 */
internal class ErrorView(context: Context) : AbsoluteLayout(context), PlayerEventListener, TranscoderListener {

    /**
     * Set only from onRemixPlayingChanged, which ignores null, so this keeps the last remix
     * reported.
     */
    private var playingRemix: Remix? = null
    /**
     * Weak, so this view does not keep the player alive; the getter below returns null once it is
     * collected or after unsubscribedFrom.
     */
    private var playerRef: WeakReference<MoviPlayer>? = null
    private var player: MoviPlayer?
        get() = playerRef?.get()
        set(value) { playerRef = if (value != null) WeakReference(value) else null }
    /**
     * Applied to both buttons, including the copy-log button when it has not been added.
     */
    internal var accentColor = Color.BLUE
        set(value) {
            field = value
            restartButton.setTextColor(field)
            copyLogButton.setTextColor(field)
        }

    private val errorText: TextView = TextView(context).apply {
        setTextColor(Color.WHITE)
    }
    private val restartButton: Button = Button(context).apply {
        text = "Restart"
    }
    private val copyLogButton: Button = Button(context).apply {
        text = "Copy log"
    }
    /**
     * Last state passed to onTranscodeStateChanged, starting at STOPPED; player states are not
     * stored here.
     */
    private var state : TranscodeState = TranscodeState.STOPPED

    init {
        // Set the background to use the drawable errorview_style.xml
        setBackgroundResource(R.drawable.errorview_style)

        // onSizeChanged casts each child's layoutParams to AbsoluteLayout.LayoutParams, so every
        // child must be added to this layout here, before the first size change.
        addView(errorText)
        // Let the text view be scrollable.
        errorText.movementMethod = ScrollingMovementMethod()
        // This inner padding adds to the PADDING offset that onSizeChanged applies to the text
        // view's position.
        errorText.setPadding(PADDING, PADDING, PADDING, PADDING)
        // SHOW_COPY_LOG is false, so the copy-log button is neither added nor given a listener.
        if (SHOW_COPY_LOG) {
            addView(copyLogButton)
        }
        addView(restartButton)

        // Initial text message.
        errorText.text = "An error has occurred:"

        // The listener receives this view and can read its private state through the companion
        // accessors.
        restartButton.setOnClickListener(ErrorRetryClickListener(this))
        if (SHOW_COPY_LOG) {
            copyLogButton.setOnClickListener(CopyLogClickListener(this))
        }
    }

    /**
     * This and the other overrides that only call super keep the interface's default behaviour.
     */
    override fun isLimitingPlaybackRate(player: MoviPlayer) {
        super.isLimitingPlaybackRate(player)
    }

    override fun isLiveChanged(player: MoviPlayer, isLive: Boolean) {
        super.isLiveChanged(player, isLive)
    }

    override fun isPlayingRemix(player: MoviPlayer, isPlayingRemix: Boolean) {
        super.isPlayingRemix(player, isPlayingRemix)
    }

    override fun isReturningToForward(player: MoviPlayer) {
        super.isReturningToForward(player)
    }

    override fun onBufferChanged(player: MoviPlayer, bufferRanges: List<MoviFloat2>) {
        super.onBufferChanged(player, bufferRanges)
    }

    override fun onDurationChanged(player: MoviPlayer, duration: Time) {
        super.onDurationChanged(player, duration)
    }

    override fun onEdgeReached(player: MoviPlayer, edge: MoviPlayer.MediaEdge) {
        super.onEdgeReached(player, edge)
    }

    override fun onErrorProduced(player: MoviPlayer, error: MoviError) {
        super.onErrorProduced(player, error)
    }

    override fun onFrameSizeChanged(player: MoviPlayer, width: Int, height: Int) {
        super.onFrameSizeChanged(player, width, height)
    }

    override fun onGestureEvent(player: MoviPlayer, gestureEvent: GestureEvent) {
        super.onGestureEvent(player, gestureEvent)
    }

    override fun onInternetConnectionChanged(player: MoviPlayer, connected: Boolean) {
        super.onInternetConnectionChanged(player, connected)
    }

    override fun onLoop(player: MoviPlayer, loopDirection: MoviPlayer.LoopDirection) {
        super.onLoop(player, loopDirection)
    }

    override fun onNoOfStreamsAvailableChanged(player: MoviPlayer, available: Int) {
        super.onNoOfStreamsAvailableChanged(player, available)
    }

    override fun onPositionChanged(player: MoviPlayer, position: Time) {
        super.onPositionChanged(player, position)
    }

    override fun onRateChanged(player: MoviPlayer, rate: Float) {
        super.onRateChanged(player, rate)
    }

    override fun onRemixPlayingChanged(player: MoviPlayer, remix: Remix?) {
        // A null remix leaves the previous value in place.
        if (remix != null) {
            playingRemix = remix
        }
    }

    override fun onRemixPositionChanged(player: MoviPlayer, value: Long) {
        super.onRemixPositionChanged(player, value)
    }

    override fun onRemixTextEditClear(player: MoviPlayer) {
        super.onRemixTextEditClear(player)
    }

    override fun onRemixTextEditDone(player: MoviPlayer) {
        super.onRemixTextEditDone(player)
    }

    override fun onRemixTextEditStart(player: MoviPlayer) {
        super.onRemixTextEditStart(player)
    }

    override fun onStateChanged(player: MoviPlayer, state: PlayerState) {
        if (state == PlayerState.ERROR) {
            var showError = false
            // Each ERROR state rebuilds the text from the start, so repeated errors are not added
            // twice.
            var errorMessage = "An error has occurred:"
            for (error in player.errors) {
                // Each error is appended, but the text changes only if at least one error's
                // severity orders below MINOR. For example, if every error is MINOR or above, the
                // previous text stays.
                if (error.severity < MoviError.Severity.MINOR) {
                    showError = true
                }
                errorMessage = Companion.appendError(errorMessage, error)
            }
            if (showError) {
                errorText.text = errorMessage
            }
        }
    }

    override fun onStreamQualitiesChanged(player: MoviPlayer, streamQualities: Array<MoviStreamQuality>) {
        super.onStreamQualitiesChanged(player, streamQualities)
    }

    override fun onZoomFactorChanged(player: MoviPlayer, factor: Float) {
        super.onZoomFactorChanged(player, factor)
    }

    override fun subscribedTo(player: MoviPlayer) {
        this.player = player
    }

    override fun unsubscribedFrom(player: MoviPlayer) {
        this.player = null
    }

    override fun onTranscodeEnabledChanged(transcoder: MoviTranscoder, enabled: Boolean) {
        super.onTranscodeEnabledChanged(transcoder, enabled)
    }

    override fun onTranscodeFailed(transcoder: MoviTranscoder, error: MoviError) {
        super.onTranscodeFailed(transcoder, error)
    }

    override fun onTranscodeFinished(transcoder: MoviTranscoder) {
        super.onTranscodeFinished(transcoder)
    }

    override fun onTranscodeProgress(transcoder: MoviTranscoder, progress: Float) {
        super.onTranscodeProgress(transcoder, progress)
    }

    override fun onTranscodeStarted(transcoder: MoviTranscoder) {
        super.onTranscodeStarted(transcoder)
    }

    override fun onTranscodeStateChanged(transcoder: MoviTranscoder, state: TranscodeState) {
        // Same rule as onStateChanged, applied to the transcoder's errors.
        if (state == TranscodeState.ERROR) {
            var showError = false
            var errorMessage = "An error has occurred:"
            for (error in transcoder.errors) {
                if (error.severity < MoviError.Severity.MINOR) {
                    showError = true
                }
                errorMessage = Companion.appendError(errorMessage, error)
            }
            if (showError) {
                errorText.text = errorMessage
            }
        }
        // Recorded for every state, after any error text has been built.
        this.state = state
    }

    override fun onVideoEncoded(transcoder: MoviTranscoder, video: File) {
        super.onVideoEncoded(transcoder, video)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // At alpha 0 the event is not consumed, so it passes to views below this one.
        return if (alpha > 0) super.onTouchEvent(event) else false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (alpha > 0) {
            // While visible, the parent is asked not to take gestures, so the scrolling text and
            // buttons keep them; false lets children receive the events.
            parent.requestDisallowInterceptTouchEvent(true)
            return false
        } else {
            // While transparent, events are taken from the children, and onTouchEvent then
            // declines them.
            true
        }
    }

    /**
     * If dpToPx gave PADDING=6, BUTTON_HEIGHT=50 and BUTTON_WIDTH=100 with w=400 and h=300, the
     * text sits at (6,6) and is 388x238. Its bottom at 244 meets the top of the button row.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val textLP = errorText.layoutParams as AbsoluteLayout.LayoutParams
        textLP.x = PADDING
        textLP.y = PADDING
        textLP.width = w - PADDING * 2
        textLP.height = h - BUTTON_HEIGHT - PADDING * 2

        val retryLP = restartButton.layoutParams as AbsoluteLayout.LayoutParams
        val hCenter = 0.5f
        if (SHOW_COPY_LOG) {
            // The restart button moves right of centre by two-thirds of its width. With w=400 and
            // width 100, it goes to x≈216, while the copy button below goes to x≈83 and ends at
            // 183, leaving a gap of about 33.
            val hCenterWithSpace = ((w - BUTTON_WIDTH) * hCenter + BUTTON_WIDTH / 1.5f)
            retryLP.x = hCenterWithSpace.toInt()
            retryLP.y = h - BUTTON_HEIGHT - PADDING
            retryLP.width = BUTTON_WIDTH
            retryLP.height = BUTTON_HEIGHT

            val copyLP = copyLogButton.layoutParams as AbsoluteLayout.LayoutParams
            val hCenterWithSpace2 = ((w - COPY_BUTTON_WIDTH) * hCenter - COPY_BUTTON_WIDTH / 1.5f)
            copyLP.x = hCenterWithSpace2.toInt()
            copyLP.y = h - COPY_BUTTON_HEIGHT - PADDING
            copyLP.width = COPY_BUTTON_WIDTH
            copyLP.height = COPY_BUTTON_HEIGHT
        } else {
            // Centred, for example (400-100)*0.5 = 150, and PADDING above the bottom edge.
            retryLP.x = ((w - BUTTON_WIDTH) * hCenter).toInt()
            retryLP.y = h - BUTTON_HEIGHT - PADDING
            retryLP.width = BUTTON_WIDTH
            retryLP.height = BUTTON_HEIGHT
        }
    }

    companion object {
        /**
         * Read-only access to private state for other classes in the package.
         */
        @JvmStatic fun getErrorText(view: ErrorView): TextView = view.errorText
        @JvmStatic fun getPlayingRemix(view: ErrorView): Remix? = view.playingRemix
        @JvmStatic fun getState(view: ErrorView): TranscodeState = view.state
        @JvmStatic fun getPlayerOf(view: ErrorView): MoviPlayer? = view.player

        /**
         * Compile-time switch that removes the copy-log button from the view, its layout and its
         * click handling.
         */
        private val SHOW_COPY_LOG = false
        /**
         * These pixel sizes are computed once, when the companion object is initialized, and are
         * shared by all instances.
         */
        private val PADDING: Int = DisplayUtils.dpToPx(6f)
        private val BUTTON_HEIGHT: Int = DisplayUtils.dpToPx(50f)
        private val BUTTON_WIDTH: Int = DisplayUtils.dpToPx(100f)
        private val COPY_BUTTON_HEIGHT: Int = DisplayUtils.dpToPx(50f)
        private val COPY_BUTTON_WIDTH: Int = DisplayUtils.dpToPx(100f)

        /**
         * Each error adds a line break, then "Source: …" and "Type: …", each followed by a blank
         * line, then the error message and a trailing blank line. The header stays only at the
         * start of the text.
         */
        private fun appendError(message: String, error: MoviError): String {
            // Append a new error to the existing message with some formatting
            return message + "\n" +
                    "Source: " + error.source + "\n\n" +
                    "Type: " + error.type + "\n\n" +
                    error.errorMessage + "\n\n"
        }
    }
}
