/*
 * Handles gestures the same way as the Bind12 listener: a single tap toggles playback and a double
 * tap reports a like. The difference is that the double-tap callback is read from the holder's
 * onMpItemClickListener at the moment of the tap, not passed in.
 */
package com.dradetra.musictok.marketplace

import android.view.GestureDetector
import android.view.MotionEvent
import com.lordato.model.svf.response.Feed
import kotlin.math.abs

class MPAdsFeedBind25GestureListener(private val holder: MPAdsFeedViewHolder, private val item: Feed, private val position: Int):
    GestureDetector.SimpleOnGestureListener(){

    override fun onFling(
        e1: MotionEvent,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        super.onFling(e1, e2, velocityX, velocityY)
        val swipedDistanceX = abs(e1.x - e2.x)

        // the swipe distance is checked but not acted on
        when {
            swipedDistanceX > 100 && swipedDistanceX < 1000 -> {

            }
            swipedDistanceX == 1000f -> {
            }
            else -> {
            }
        }
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {

        super.onSingleTapConfirmed(e)
        // Inverting isPlaying pauses a playing video and resumes a stopped one; nothing happens
        // when no player is attached.
        holder.playerView.player?.playWhenReady = !holder.isPlaying()

        return true
    }


    override fun onLongPress(e: MotionEvent) {

        super.onLongPress(e)
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        // If the holder has no listener at tap time, the double tap is silently dropped.
        holder.onMpItemClickListener?.onDoubleTap(item, holder.like_image, e, position, holder.like_txt
        )
        return super.onDoubleTap(e)
    }
}
