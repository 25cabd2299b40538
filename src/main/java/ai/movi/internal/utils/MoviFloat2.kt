/*
 * Mutable 2D float pair; times returns a new scaled instance.
 */
package ai.movi.internal.utils

data class MoviFloat2(
    var x: Float = 0.0f,
    var y: Float = 0.0f
) {

    operator fun times(value: Float) = MoviFloat2(x * value, y * value)
}
