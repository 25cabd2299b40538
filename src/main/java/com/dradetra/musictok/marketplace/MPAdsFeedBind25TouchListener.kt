/*
 * Sends each touch on a row view through a GestureDetector built around
 * MPAdsFeedBind25GestureListener for this holder, item and position.
 */
package com.dradetra.musictok.marketplace

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.lordato.model.svf.response.Feed

class MPAdsFeedBind25TouchListener(context: Context, private val holder: MPAdsFeedViewHolder, private val item: Feed, private val position: Int):
    View.OnTouchListener {

    private val gestureDetector =
        GestureDetector(context, MPAdsFeedBind25GestureListener(holder,item,position))

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        // Returns true so the detector sees every event of the gesture.
        return true
    }

}
