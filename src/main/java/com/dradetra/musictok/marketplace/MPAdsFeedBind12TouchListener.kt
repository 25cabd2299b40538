/*
 * Sends every touch on a row view into a GestureDetector backed by MPAdsFeedBind12GestureListener,
 * which gets the holder, listener, item and position given here.
 */
package com.dradetra.musictok.marketplace

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.lordato.model.svf.response.Feed

class MPAdsFeedBind12TouchListener(context: Context, private val holder: MPAdsFeedViewHolder, private val listener: MPAdsFeedViewHolder.OnItemClickListener?, private val item: Feed, private val position: Int):
    View.OnTouchListener {

    private val gestureDetector =
        GestureDetector(context, MPAdsFeedBind12GestureListener(holder,listener,item,position))

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        // Always returning true keeps the rest of each gesture arriving, which the detector needs
        // to recognise taps. It also stops the view's own touch handling from running.
        return true
    }
}
