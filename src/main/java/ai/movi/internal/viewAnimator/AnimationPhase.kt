package ai.movi.internal.viewAnimator

/** The phase of a state animation that a view callback is told about. */
enum class AnimationPhase {
    PreAnimation,
    PostAnimation,
    CancelledAnimation
}
