/*
 * Immutable snapshot of a view's alpha, position, size and animation flags, each defaulted.
 */
package ai.movi.internal.viewAnimator

data class ViewProperties(
    val alpha: Float = 1f,
    val x: Float = 0f,
    val y: Float = 0f,
    val width: Float = 0f,
    val height: Float = 0f,
    val animationOptions: AnimationFlags = AnimationFlags(true, true)
)
