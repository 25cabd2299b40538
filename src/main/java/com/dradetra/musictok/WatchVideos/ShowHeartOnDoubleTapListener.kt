/*
 * Hides the given image when an animation using this listener ends; start and repeat do nothing.
 */
package com.dradetra.musictok.WatchVideos

import android.view.View
import android.view.animation.Animation
import android.widget.ImageView

class ShowHeartOnDoubleTapListener(private val imageView: ImageView) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        // Nothing to do
    }

    override fun onAnimationEnd(animation: Animation) {
        // GONE rather than INVISIBLE, so the image also stops taking layout space.
        imageView.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {
        // Nothing to do
    }

}
