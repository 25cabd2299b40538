/*
 * Mutable size and position of a frame, both zero by default.
 */
package ai.movi.internal.utils

data class MoviFrame(
    var size: MoviFloat2 = MoviFloat2(),
    var position: MoviFloat2 = MoviFloat2(),
)
