/*
 * Plays one-time gesture hints (tap, pinch, swipe) as a natively drawn overlay, driven entirely by
 * player callbacks. On the first PLAYING state after hinting is enabled, it reads which hints are
 * still unseen from shared preferences and queues them. onGestureEvent ends the running hint once
 * the matching gesture completes, marks it seen, and parks it in pendingHint. The rate, zoom and
 * state callbacks then start the next queued hint only after the player is back to normal for that
 * parked hint.
 */
package ai.movi.ui

import ai.movi.Movi
import ai.movi.MoviPlayer
import ai.movi.PlayerState
import ai.movi.internal.GestureEvent
import ai.movi.internal.GestureState
import ai.movi.internal.PlayerListener
import ai.movi.internal.utils.DisplayUtils
import ai.movi.ui.componentBase.UIView
import ai.movi.ui.drawing.BaseDrawingView
import ai.movi.ui.drawing.UIDrawer

import android.content.Context
import android.content.SharedPreferences
import android.util.AttributeSet

import androidx.collection.LongSparseArray

import java.util.LinkedList

/**
 * Displays interactive hints for gestures the user has not performed yet
 * Currently supported hints are: tap, pinch to zoom, swipe and long press
 */
class InteractionHintView(override val viewContext: Context, override val viewAttrs: AttributeSet) :
    BaseDrawingView(viewContext, viewAttrs),
    UIDrawer, PlayerListener {

    /**
     * The toString values double as SharedPreferences keys, so renaming them makes previously seen
     * hints show again.
     */
    enum class GestureHint {
        TAP, PINCH, SWIPE, LONG_PRESS;

        override fun toString(): String = when (this) {
            TAP -> "MoviTap"
            PINCH -> "MoviPinch"
            SWIPE -> "MoviSwipe"
            LONG_PRESS -> "MoviLongPress"
        }
    }

    // ======================================================================================
    // Configuration

    override var cVerbose = false
        private set

    /**
     * When enabled, pending hints are displayed once playback starts
     */
    internal var hintingEnabled = false

    /**
     * Adding the listener lets you know when a hint will start and stop
     */
    internal var listener: HintListener? = null

    // ======================================================================================
    // Internal State

    private var hintsLoaded = false
    /**
     * Holds the hint that just finished while waiting for the player to settle before the next one
     * starts; startNextHint sets it back to null.
     */
    private var pendingHint: GestureHint? = null
    /**
     * While this is non-null, onRateChanged and onZoomFactorChanged return early, so a running
     * hint is never replaced.
     */
    private var currentHint: GestureHint? = null

    // ======================================================================================
    // UIDrawer Implementation

    override val baseView: BaseDrawingView = this

    override val children = LongSparseArray<UIView>()

    /**
     * The native object is created at zero size and only gets real dimensions in onSizeChanged;
     * release sets the handle to 0 once it is deleted.
     */
    override var coreNativeUIObjRef: Long =
        MoviUICore.createInteractionHints(0f, 0f, this, DisplayUtils.density)
        private set

    // ======================================================================================
    // PlayerListener implementation

    override fun onStateChanged(player: MoviPlayer, state: PlayerState) {
        if (!hintingEnabled) return
        when (state) {
            PlayerState.PLAYING -> {
                if (!hintsLoaded) {
                    // hintsLoaded makes preferences load only once per playback session; LOADING,
                    // STOPPED or ERROR clear it, so the next PLAYING rebuilds the queue from what
                    // has been persisted.
                    hintQueue = readPendingHints()
                    hintsLoaded = true
                    // Start playing first hint
                    startNextHint()
                } else if (pendingHint === GestureHint.TAP) {
                    startNextHint()
                }
            }

            // Hides the overlay and stops the native animation; currentHint is left as it is here.
            PlayerState.LOADING, PlayerState.STOPPED, PlayerState.ERROR -> {
                hintsLoaded = false
                stopHint()
            }

            else -> {}
        }
    }

    override fun onRateChanged(player: MoviPlayer, rate: Float) {
        val hint = currentHint
        if (hint != null) return
        // After a swipe hint finishes, the next hint waits for normal speed in either direction;
        // for example, a rate of 2 does nothing, while a later 1 or -1 starts the next hint.
        if ((rate == 1f || rate == -1f) && pendingHint === GestureHint.SWIPE) {
            startNextHint()
        }
    }

    override fun onZoomFactorChanged(player: MoviPlayer, zoomFactor: Float) {
        val hint = currentHint
        if (hint != null) return
        // After a pinch hint finishes, the next hint starts only when zoom is back at exactly 1.
        if (zoomFactor == 1f && pendingHint === GestureHint.PINCH) {
            startNextHint()
        }
    }

    override fun onGestureEvent(player: MoviPlayer, state: GestureState, timestamp: Long) {

        val gesture = GestureEvent(state, timestamp)
        val hint = currentHint

        if (hint != null) {
            val finished = when (hint) {
                GestureHint.TAP -> gesture.gestureState === GestureState.TAPPED
                // A pinch counts only if it leaves the view zoomed in; a pinch ending at zoom 1.0
                // keeps the hint running.
                GestureHint.PINCH -> (gesture.gestureState === GestureState.PINCH_ENDED
                        && player.zoomFactor > 1.0f)

                // Either the fast or the normal horizontal swipe completes the swipe hint.
                GestureHint.SWIPE -> (gesture.gestureState === GestureState.HORIZONTAL_FAST_SWIPE_ENDED
                        || gesture.gestureState === GestureState.HORIZONTAL_SWIPE_ENDED)

                GestureHint.LONG_PRESS -> gesture.gestureState === GestureState.LONG_PRESSED
            }

            if (finished) {
                stopHint()
                persistHintSeen(hint)
                // The finished hint becomes pendingHint, which the player callbacks match to
                // decide when to advance; clearing currentHint lets their guards pass.
                pendingHint = currentHint
                currentHint = null
            }
        }
    }

    // ======================================================================================
    // View

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The resize is posted to run later on the view's message queue, after the size change
        // returns.
        this.post { MoviUICore.resizeObject(coreNativeUIObjRef, w, h) }
    }

    override fun release() {
        this.post {
            // Checking for 0 makes repeated release calls delete the native object only once.
            if (coreNativeUIObjRef != 0L) {
                MoviUICore.deleteObject(coreNativeUIObjRef)
                coreNativeUIObjRef = 0
            }
        }
    }

    // ======================================================================================
    // Private methods

    private var hintQueue = LinkedList<GestureHint>()

    /**
     * Start next hint in the queue if there are any available
     */
    private fun startNextHint() {

        // The queue is consumed from its head, so hints run in the order readPendingHints added
        // them.
        if (hintQueue.size > 0) {
            val hint = hintQueue.pop()
            pendingHint = null
            currentHint = hint
            startHint(hint)
        }
    }

    /**
     * Start the given hint
     *
     * @param hint Gesture hint to start
     */
    private fun startHint(hint: GestureHint) {
        listener?.let { it.willStartHint(this, hint) }
        when (hint) {
            GestureHint.TAP -> showTapHint()
            GestureHint.PINCH -> showPinchHint()
            GestureHint.SWIPE -> showSwipeHint()
            GestureHint.LONG_PRESS -> showLongPressHint()
        }
    }

    /**
     * Stop currently playing hint
     */
    private fun stopHint() {
        // The listener is told before the overlay is hidden, and only when a hint is recorded as
        // current.
        currentHint?.let { listener?.willStopHint(this, it) }
        visibility = INVISIBLE
        MoviUICore.stopInteractionHints(coreNativeUIObjRef)
    }

    // ======================================================================================
    // Hint implementations

    /**
     * Show the pinch-to-zoom hint
     */
    private fun showPinchHint() {
        visibility = VISIBLE
        MoviUICore.playPinchHint(coreNativeUIObjRef)
    }

    /**
     * Show the tap hint
     */
    private fun showTapHint() {
        visibility = VISIBLE
        MoviUICore.playTapHint(coreNativeUIObjRef)
    }

    /**
     * Show the swipe hint
     */
    private fun showSwipeHint() {
        visibility = VISIBLE
        MoviUICore.playSwipeHint(coreNativeUIObjRef)
    }

    /**
     * Show the long press hint
     */
    private fun showLongPressHint() {
        visibility = VISIBLE
        MoviUICore.playLongPressHint(coreNativeUIObjRef)
    }

    // ======================================================================================
    // Preferences

    companion object {
        /**
         * Writes false for every enum key, including LONG_PRESS, so the next preference load
         * treats those hints as unseen again.
         */
        fun resetHints() {
            val preferences: SharedPreferences? =
                Movi.instance?.applicationContext?.getSharedPreferences("MoviGestureHints", 0)
            val editor = preferences?.edit()
            for (hint in GestureHint.values()) {
                editor?.putBoolean(hint.toString(), false)
            }
            editor?.apply()
        }

        /**
         * Builds the queue in TAP, PINCH, SWIPE order, adding each one whose seen flag is missing
         * or false; with no preferences available it returns an empty queue, so no hints start.
         */
        private fun readPendingHints(): LinkedList<GestureHint> {
            val preferences: SharedPreferences? =
                Movi.instance?.applicationContext?.getSharedPreferences("MoviGestureHints", 0)
            val gestures = LinkedList<GestureHint>()
            preferences?.let {
                if (!it.getBoolean(
                        GestureHint.TAP.toString(),
                        false
                    )
                ) gestures.add(GestureHint.TAP)
                if (!it.getBoolean(
                        GestureHint.PINCH.toString(),
                        false
                    )
                ) gestures.add(GestureHint.PINCH)
                if (!it.getBoolean(
                        GestureHint.SWIPE.toString(),
                        false
                    )
                ) gestures.add(GestureHint.SWIPE)
            }
            return gestures
        }

        /**
         * Sets the hint's key to true; apply writes asynchronously, so a process killed right
         * after may show the hint again.
         */
        private fun persistHintSeen(hint: GestureHint) {
            val preferences: SharedPreferences? =
                Movi.instance?.applicationContext?.getSharedPreferences("MoviGestureHints", 0)
            val editor = preferences?.edit()
            editor?.putBoolean(hint.toString(), true)
            editor?.apply()
        }
    }
}
