/*
 * Pairs each gesture type with an integer code from 0 to 10 and decodes codes back.
 */
package ai.movi

enum class GestureType(val value: Int) {
	INACTIVE(0),
	TAP(1),
	DOUBLETAP(2),
	DOUBLETAPSWIPE(3),
	LONGPRESS(4),
	LONGPRESSHORIZONTALSWIPE(5),
	LONGPRESSVERTICALSWIPE(6),
	FASTSWIPE(7),
	SWIPESPEED(8),
	PINCH(9),
	VERTICALSWIPE(10);

	companion object {
		/**
		 * Any code outside 0 to 10, such as -1 or 11, decodes to INACTIVE.
		 */
		@JvmStatic
		fun fromInteger(x: Int) = when (x) {
			0 -> INACTIVE
			1 -> TAP
			2 -> DOUBLETAP
			3 -> DOUBLETAPSWIPE
			4 -> LONGPRESS
			5 -> LONGPRESSHORIZONTALSWIPE
			6 -> LONGPRESSVERTICALSWIPE
			7 -> FASTSWIPE
			8 -> SWIPESPEED
			9 -> PINCH
			10 -> VERTICALSWIPE
			else -> INACTIVE
		}
	}
}
