package com.fenriro.sdk.core.data

import com.fenriro.sdk.core.ui.AnimatorCallback

/**
 * A view with an animation that the caller starts, pauses and cancels, and whose end it hears.
 */
interface AnimationProvider : ViewProvider {
    fun animate()

    fun pause()

    fun cancel()

    fun setCallback(listener: AnimatorCallback?)
}
