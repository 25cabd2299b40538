/*
 * Passes every touch on a row view to a GestureDetector driving MPAdsFeedBind13GestureListener, so
 * on that view only double taps reach the listener.
 */
package com.dradetra.musictok.marketplace

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.lordato.model.svf.response.Feed

class MPAdsFeedBind13TouchListener(context: Context, private val listener: MPAdsFeedViewHolder.OnItemClickListener?, private val item: Feed, private val holder: MPAdsFeedViewHolder, private val position: Int):
    View.OnTouchListener {

    private val gestureDetector =
        GestureDetector(context, MPAdsFeedBind13GestureListener(listener,item,holder,position))

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        // Returning true claims the whole gesture for the detector and keeps the view's default
        // touch handling from running.
        return true
    }

}
