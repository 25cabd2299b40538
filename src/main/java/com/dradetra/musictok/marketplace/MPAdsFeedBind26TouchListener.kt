/*
 * Passes every touch on a row view to a GestureDetector driving MPAdsFeedBind26GestureListener, so
 * double taps on that view reach the holder's listener.
 */
package com.dradetra.musictok.marketplace

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.lordato.model.svf.response.Feed

class MPAdsFeedBind26TouchListener(context: Context, private val holder: MPAdsFeedViewHolder, private val item: Feed, private val position: Int):
    View.OnTouchListener {

    private val gestureDetector =
        GestureDetector(context, MPAdsFeedBind26GestureListener(holder,item,position))

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        // Returning true keeps the remaining events of each gesture coming to this view.
        return true
    }
}
