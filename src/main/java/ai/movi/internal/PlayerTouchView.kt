/*
 * Forwards touches and its own size to a weakly held player, converting all coordinates and sizes
 * from pixels to dp first. Each handled action calls the player's touchDown, touchMoved or touchUp
 * with the pointer id and the event time. The player's answer becomes the return value and also
 * decides whether the parent may intercept the gesture. With no player set, every event returns
 * false and nothing is forwarded.
 */
package ai.movi.internal

import ai.movi.MoviPlayer
import ai.movi.internal.utils.DisplayUtils
import android.content.Context
import android.view.MotionEvent
import android.view.View
import java.lang.ref.WeakReference

internal class PlayerTouchView(context: Context) : View(context) {
    /**
     * Backed by playerRef, so reading it gives null once the player is collected or if it was
     * never set.
     */
    internal var player: MoviPlayer?
        set(value) {
            playerRef = if (value != null) WeakReference(value) else null
        }
        get() {
            return playerRef?.get()
        }

    private var playerRef: WeakReference<MoviPlayer>? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        player?.setInputViewSize(DisplayUtils.pxToDp(w), DisplayUtils.pxToDp(h))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        var res = false
        val player = player
        if (player != null) {
            val parent = parent
            val index = event.actionIndex
            // actionMasked drops the pointer index bits, and actionIndex then names the pointer
            // that went down or up, which is 0 for a plain ACTION_DOWN or ACTION_UP.
            val action = event.actionMasked
            val pointerCount = event.pointerCount
            val eventTime = event.eventTime

            when (action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                    res = player.touchDown(
                        event.getPointerId(index),
                        DisplayUtils.pxToDp(event.getX(index)),
                        DisplayUtils.pxToDp(event.getY(index)),
                        eventTime
                    )
                }
                MotionEvent.ACTION_MOVE -> {
                    // Every pointer is reported, but res keeps only the last pointer's result.
                    for (i in 0 until pointerCount) {
                        res = player.touchMoved(
                            event.getPointerId(i),
                            DisplayUtils.pxToDp(event.getX(i)),
                            DisplayUtils.pxToDp(event.getY(i)),
                            eventTime
                        )
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                    res = player.touchUp(
                        event.getPointerId(index),
                        DisplayUtils.pxToDp(event.getX(index)),
                        DisplayUtils.pxToDp(event.getY(index)),
                        eventTime
                    )
                }
                // A cancel is reported to the player as every pointer being lifted.
                MotionEvent.ACTION_CANCEL -> {
                    for (i in 0 until pointerCount) {
                        res = player.touchUp(
                            event.getPointerId(i),
                            DisplayUtils.pxToDp(event.getX(i)),
                            DisplayUtils.pxToDp(event.getY(i)),
                            eventTime
                        )
                    }
                }
            }
            parent.requestDisallowInterceptTouchEvent(res)
        }
        // Returning false on ACTION_DOWN means this view receives no further events of that
        // gesture.
        return res
    }
}
