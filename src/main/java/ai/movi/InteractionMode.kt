/*
 * Maps integer codes to interaction modes; any code other than 1 decodes to MOVI.
 */
package ai.movi

enum class InteractionMode(val value: Int) {
	MOVI(0),
	RETRO(1);

	companion object {
		@JvmStatic
		fun fromInteger(x: Int) = when (x) {
			0 -> MOVI
			1 -> RETRO
			else -> MOVI
		}
	}
}
