package ai.movi

import ai.movi.internal.utils.DisplayUtils

/**
 * Stores x and y in dp; the pixel getters convert on every read instead of caching the result.
 */
data class GestureEvent(
	val type: GestureType,
	val state: GestureState,
	/** Coordinate in density-independent pixels (dp) */
	private val x: Float,
	/** Coordinate in density-independent pixels (dp) */
	private val y: Float,
	val pointerID: Long,
	val timestamp: Long
) {
	/** Returns x in device pixels */
	val coordinateX get() = DisplayUtils.dpToPx(x)

	/** Returns x in density-independent pixels (dp) */
	val coordinateXdp get() = x

	/** Returns y in device pixels */
	val coordinateY get() = DisplayUtils.dpToPx(y)

	/** Returns y in density-independent pixels (dp) */
	val coordinateYdp get() = y
}
