/*
 * Handles only double taps for one row. Each double tap goes to the listener with the item, the
 * row's like image, the event, the position and the like text view. Unlike the Bind12 listener, it
 * neither toggles playback nor takes flings.
 */
package com.dradetra.musictok.marketplace

import android.view.GestureDetector
import android.view.MotionEvent
import com.lordato.model.svf.response.Feed

class MPAdsFeedBind13GestureListener(private val listener: MPAdsFeedViewHolder.OnItemClickListener?, private val item: Feed, private val holder: MPAdsFeedViewHolder, private val position: Int):
    GestureDetector.SimpleOnGestureListener(){

    override fun onLongPress(e: MotionEvent) {
        super.onLongPress(e)
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        listener?.onDoubleTap(
            item,
            this!!.holder.like_image,
            e,
            position,
            holder.like_txt
        )
        return super.onDoubleTap(e)
    }
}
