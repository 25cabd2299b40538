/*
 * Holds the State and canvas size passed to transforms; width and height mirror the canvas fields.
 */
package ai.movi.internal.viewAnimator

data class TransformData<State>(var state: State, var canvasWidth: Float, var canvasHeight: Float) {
    val width: Float get() = canvasWidth
    val height: Float get() = canvasHeight
}
