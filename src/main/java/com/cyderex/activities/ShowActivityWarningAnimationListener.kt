/*
 * When the warning animation ends and autoRemove is set, the activity's hideWarningRunnable is
 * posted to run 2000 ms later through a Handler bound to the calling thread's looper.
 */
package com.cyderex.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Handler

class ShowActivityWarningAnimationListener internal constructor(private val autoRemove: Boolean, private val activity: ShowActivity) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {

        if (autoRemove)
            Handler().postDelayed(activity.hideWarningRunnable, 2000)
    }
}
