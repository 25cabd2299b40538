/*
 * Hides the given ImageView when the animation it listens to ends, so the view is gone once the
 * animation has played. The start and repeat callbacks do nothing.
 */
package com.dradetra.musictok.marketplace

import android.view.View
import android.view.animation.Animation
import android.widget.ImageView

class ShowHeartOnDoubleTapAnimationListener(private val iv: ImageView): Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation) {
        iv.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {

    }

    override fun onAnimationStart(animation: Animation) {

    }
}
