package ai.movi.internal.viewAnimator

/** Which view properties a state animation drives: the alpha, and the layout frame. */
data class AnimationFlags(val alpha: Boolean, val layout: Boolean)
