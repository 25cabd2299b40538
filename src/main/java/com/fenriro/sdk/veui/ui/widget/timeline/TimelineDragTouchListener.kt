package com.fenriro.sdk.veui.ui.widget.timeline

import android.os.Handler
import android.view.MotionEvent
import android.view.View

class TimelineDragTouchListener(private val actionCallback: ActionCallback) : View.OnTouchListener {

    /**
     * Returns the reference to the view that is currently dragging or null if there is no dragging
     *
     * @see [ViewGroup.startDrag]
     */
    var currentViewInDrag: View? = null
        private set

    private var previousEvent: MotionEvent? = null

    val isDragInProgress: Boolean
        get() = currentViewInDrag != null

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this listener.
     */
    private val handler = Handler()

    /**
     * Starts dragging for a [view]
     */
    fun startDrag(view: View) {
        currentViewInDrag = view
        actionCallback.onStart(view)
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Only the view passed to startDrag is handled; touches on any other view are left
        // unconsumed.
        if (view != currentViewInDrag) {
            return false
        }

        // A copy of the event is kept, and RepetitiveLocationUpdate reads its coordinates later.
        previousEvent?.recycle()
        previousEvent = MotionEvent.obtain(event)

        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Clearing first keeps at most one pending update; each move restarts the loop.
                handler.removeCallbacksAndMessages(null)
                // handler is used here to repetitively send out onLocation event
                // during pressing on effect element during dragging
                handler.post(RepetitiveLocationUpdate())
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (isDragInProgress) {
                    actionCallback.onEnd(view, event.rawY)
                }
                currentViewInDrag = null
            }
            else -> {
                return isDragInProgress
            }
        }

        return true
    }

    interface ActionCallback {
        fun onStart(view: View)

        fun onLocation(
            view: View,
            x: Float,
            y: Float,
            fingerX: Float,
            fingerY: Float
        )

        fun onEnd(view: View, fingerY: Float)
    }

    private inner class RepetitiveLocationUpdate : Runnable {
        override fun run() {
            val move = previousEvent ?: return
            val view = currentViewInDrag ?: return

            // Once the last event is UP or CANCEL, the loop stops instead of reposting.
            if (move.actionMasked != MotionEvent.ACTION_MOVE) {
                return
            }

            actionCallback.onLocation(view, move.x, move.y, move.rawX, move.rawY)

            // Reposts every 30 ms, so onLocation keeps firing while the finger holds still.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(RepetitiveLocationUpdate(), LOCATION_UPDATE_DELAY_MS)
        }
    }

    companion object {
        private const val LOCATION_UPDATE_DELAY_MS = 30L
    }
}
