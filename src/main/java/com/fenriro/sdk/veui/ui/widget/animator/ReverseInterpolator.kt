package com.fenriro.sdk.veui.ui.widget.animator

import android.view.animation.Interpolator

/** Runs an animation backwards (input 0..1 becomes 1..0). */
open class ReverseInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float = 1f - input

    /** A shared instance. */
    companion object : ReverseInterpolator()
}
