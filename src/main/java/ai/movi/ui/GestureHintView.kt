/*
 * Shows a one-time sequence of gesture hints over the player and records in shared preferences
 * which hints the user has completed. Player callbacks drive it. The first PLAYING state loads the
 * unseen hints into a queue and shows the first one. A matching gesture or a zoom change completes
 * the active hint and stores it as seen. Later player events then advance the queue, with
 * activeHint and previousHint deciding which event may do so.
 */
package ai.movi.ui

import ai.movi.GestureEvent
import ai.movi.GestureState
import ai.movi.GestureType
import ai.movi.Movi
import ai.movi.MoviPlayer
import ai.movi.PlayerState
import ai.movi.internal.PlayerEventListener
import ai.movi.ui.componentBase.UIComponent
import ai.movi.ui.componentBase.UIView
import ai.movi.ui.drawing.ContainerView

import android.content.Context
import android.view.View

import androidx.collection.LongSparseArray

import java.util.LinkedList

class GestureHintView(context: Context) : UIComponent(context), PlayerEventListener {

    /**
     * The toString values double as preference keys, so renaming them makes every hint count as
     * unseen again.
     */
    enum class GestureHint {
        TAP,
        PINCH,
        SWIPE,
        LONG_PRESS;

        override fun toString(): String {
            return when (this) {
                TAP -> "MoviTap"
                PINCH -> "MoviPinch"
                SWIPE -> "MoviSwipe"
                LONG_PRESS -> "MoviLongPress"
            }
        }
    }

    companion object {
        /**
         * Marks all four hints unseen, and does nothing if Movi.instance or its context is null.
         */
        fun resetHints() {
            val sharedPreferences = Movi.instance?.applicationContext?.getSharedPreferences("MoviGestureHints", Context.MODE_PRIVATE)
            val editor = sharedPreferences?.edit()
            for (hint in GestureHint.values()) {
                editor?.putBoolean(hint.toString(), false)
            }
            editor?.apply()
        }

        /**
         * Builds the queue in the fixed order TAP, PINCH, SWIPE and skips hints stored as seen.
         * LONG_PRESS is never queued here, and the list stays empty when no preferences are
         * available.
         */
        private fun getPendingHints(): LinkedList<GestureHint> {
            val sharedPreferences = Movi.instance?.applicationContext?.getSharedPreferences("MoviGestureHints", Context.MODE_PRIVATE)
            val pendingHints = LinkedList<GestureHint>()
            sharedPreferences?.let {
                if (!it.getBoolean(GestureHint.TAP.toString(), false)) pendingHints.add(GestureHint.TAP)
                if (!it.getBoolean(GestureHint.PINCH.toString(), false)) pendingHints.add(GestureHint.PINCH)
                if (!it.getBoolean(GestureHint.SWIPE.toString(), false)) pendingHints.add(GestureHint.SWIPE)
            }
            return pendingHints
        }

        private fun saveHintSeen(hint: GestureHint) {
            val sharedPreferences = Movi.instance?.applicationContext?.getSharedPreferences("MoviGestureHints", Context.MODE_PRIVATE)
            val editor = sharedPreferences?.edit()
            editor?.putBoolean(hint.toString(), true)
            editor?.apply()
        }
    }

    override val baseView: ContainerView = this

    override val cVerbose = false

    override val children = LongSparseArray<UIView>()

    override val coreCreateFunc: (Float, Float, Any, Float) -> Long = InteractionHintsRef(MoviUICore)

    /**
     * Only onStateChanged checks this flag; the other callbacks react whenever a hint is active or
     * was just completed.
     */
    internal var hintingEnabled: Boolean = false
    private var pendingHints: LinkedList<GestureHint> = LinkedList()
    private var activeHint: GestureHint? = null
    /**
     * Set to the hint just completed and cleared when the next one starts, so each completion
     * allows at most one advance.
     */
    private var previousHint: GestureHint? = null
    /**
     * False until the queue is read on PLAYING, and reset on loading, stop or error so that the
     * queue is rebuilt.
     */
    private var hintsLoaded :Boolean = false
    internal var listener: HintListener? = null
    /**
     * Clearing previousHint stops the rate, zoom and state callbacks from advancing again until
     * another hint completes. An empty queue does nothing.
     */
    private fun showNextHint() {
        if (pendingHints.size > 0) {
            val hint = pendingHints.pop()
            previousHint = null
            activeHint = hint
            showHint(hint)
        }
    }

    private fun showHint(hint: GestureHint) {
        listener?.willStartHint(this, hint)
        when (hint) {
            GestureHint.TAP -> showTapHint()
            GestureHint.PINCH -> showPinchHint()
            GestureHint.SWIPE -> showSwipeHint()
            GestureHint.LONG_PRESS -> showLongPressHint()
        }
    }

    private fun showTapHint() {
        visibility = View.VISIBLE
        MoviUICore.playTapHint(coreNativeUIObjRef);
    }

    private fun showPinchHint() {
        visibility = View.VISIBLE
        MoviUICore.playPinchHint(coreNativeUIObjRef);
    }

    private fun showSwipeHint() {
        visibility = View.VISIBLE
        MoviUICore.playSwipeHint(coreNativeUIObjRef);
    }

    private fun showLongPressHint() {
        visibility = View.VISIBLE
        MoviUICore.playLongPressHint(coreNativeUIObjRef);
    }

    private fun hideHint() {
        activeHint?.let {
            listener?.willStopHint(this, it)
        }
        visibility = View.INVISIBLE
        MoviUICore.stopInteractionHints(coreNativeUIObjRef)
    }

    /**
     * Order matters: hideHint reports willStopHint for activeHint, which must still be set at that
     * point. previousHint then records the hint so a later event can start the next one.
     */
    private fun completeHint(hint: GestureHint) {
        hideHint()
        saveHintSeen(hint)
        previousHint = activeHint
        activeHint = null
    }

    // EVENTS FROM THE PLAYER
    override fun onStateChanged(player: MoviPlayer, state: PlayerState) {
        if (!hintingEnabled) return

        when (state) {
            PlayerState.LOADING,
            PlayerState.STOPPED,
            PlayerState.ERROR -> {
                // Forces the queue to be reloaded from preferences, so hints not yet completed
                // reappear on the next PLAYING.
                hintsLoaded = false
                hideHint()
            }
            PlayerState.PLAYING -> {
                if (!hintsLoaded){
                    pendingHints = getPendingHints()
                    hintsLoaded = true
                    showNextHint()
                } else if (previousHint == GestureHint.TAP) {
                    showNextHint()
                }
            }
            else -> Unit
        }
    }

    override fun onZoomFactorChanged(player: MoviPlayer, zoomFactor: Float) {
        // Any zoom change completes the pinch hint, since onGestureEvent never completes PINCH.
        // For example, zoom 2.0 completes it, and a later 1.0 with no hint active shows SWIPE.
        if (activeHint == GestureHint.PINCH) {
            completeHint(GestureHint.PINCH)
        } else if ((activeHint == null) && (zoomFactor == 1f) && (previousHint == GestureHint.PINCH)) {
            showNextHint()
        }
    }

    override fun onRateChanged(player: MoviPlayer, rate: Float) {
        // An active hint blocks advancing; this return leaves the whole function, not just the let
        // block.
        activeHint?.let{
            return
        }
        // The next hint appears only when playback returns to normal speed, in either direction,
        // after the swipe hint was completed.
        if ((rate == 1f || rate == -1f) && previousHint == GestureHint.SWIPE) {
            showNextHint()
        }
    }

    override fun onGestureEvent(player: MoviPlayer, gestureEvent: GestureEvent) {
        activeHint?.let {
            // TAP and LONG_PRESS complete as soon as the gesture begins, while SWIPE completes
            // only when a fast or speed swipe ends.
            val shouldCompleteActiveHint: Boolean= when (it) {
                GestureHint.TAP -> gestureEvent.type == GestureType.TAP && gestureEvent.state == GestureState.BEGAN
                GestureHint.PINCH -> false
                GestureHint.SWIPE -> (gestureEvent.type == GestureType.FASTSWIPE || gestureEvent.type == GestureType.SWIPESPEED) && gestureEvent.state == GestureState.ENDED
                GestureHint.LONG_PRESS -> gestureEvent.type == GestureType.LONGPRESS && gestureEvent.state == GestureState.BEGAN
            }
            if (shouldCompleteActiveHint) {
                completeHint(it)
            }
        }
    }
}
