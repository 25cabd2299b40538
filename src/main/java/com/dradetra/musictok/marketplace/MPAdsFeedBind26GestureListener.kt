/*
 * Reacts only to double taps. It reports them, with the item, the position and the row's like
 * image and like text, to whatever onMpItemClickListener the holder has at that moment. If that
 * listener is null, the tap is ignored.
 */
package com.dradetra.musictok.marketplace

import android.view.GestureDetector
import android.view.MotionEvent
import com.lordato.model.svf.response.Feed

class MPAdsFeedBind26GestureListener(private val holder: MPAdsFeedViewHolder, private val item: Feed, private val position: Int):
    GestureDetector.SimpleOnGestureListener(){

    override fun onLongPress(e: MotionEvent) {
        super.onLongPress(e)
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        holder.onMpItemClickListener?.onDoubleTap(
            item,
            holder.like_image,
            e, position,
            holder.like_txt
        )
        return super.onDoubleTap(e)
    }
}
