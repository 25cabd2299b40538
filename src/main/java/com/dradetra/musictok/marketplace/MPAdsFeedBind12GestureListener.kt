/*
 * Turns gestures on one feed row into actions for a fixed Feed item and position. A confirmed
 * single tap switches the holder's player between playing and paused. A double tap goes to the
 * listener together with the row's like image and like text views. Fling and long press are taken
 * without any effect.
 */
package com.dradetra.musictok.marketplace

import android.view.GestureDetector
import android.view.MotionEvent
import com.lordato.model.svf.response.Feed
import kotlin.math.abs

class MPAdsFeedBind12GestureListener(private val holder: MPAdsFeedViewHolder, private val listener: MPAdsFeedViewHolder.OnItemClickListener?, private val item: Feed, private val position: Int):
    GestureDetector.SimpleOnGestureListener(){

    override fun onFling(
        e1: MotionEvent,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        super.onFling(e1, e2, velocityX, velocityY)
        // Only the horizontal distance in pixels counts, for example moving from x 50 to x 300
        // gives 250.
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
        // Returning true marks the fling as handled.
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {

        super.onSingleTapConfirmed(e)
            // Setting playWhenReady to the opposite of isPlaying pauses a playing video and starts
            // a paused one; with no player attached, nothing happens.
            holder.playerView.player?.playWhenReady =
                !holder.isPlaying()
        return true
    }



    override fun onLongPress(e: MotionEvent) {
        super.onLongPress(e)
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        listener?.onDoubleTap(
            item,
            holder.like_image,
            e,
            position,
            holder.like_txt
        )
        return super.onDoubleTap(e)
    }
}
