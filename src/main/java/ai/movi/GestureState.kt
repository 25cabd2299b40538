/*
 * Pairs each gesture state with an integer code; unknown codes decode to POSSIBLE rather than
 * throwing.
 */
package ai.movi

enum class GestureState(val value: Int) {
	POSSIBLE(0),
	BEGAN(1),
	RECOGNIZED(2),
	CHANGED(3),
	ENDED(4),
	CANCELED(5);

	companion object {
		@JvmStatic
		fun fromInteger(x: Int) = when (x) {
			0 -> POSSIBLE
			1 -> BEGAN
			2 -> RECOGNIZED
			3 -> CHANGED
			4 -> ENDED
			5 -> CANCELED
			else -> POSSIBLE
		}
	}
}
