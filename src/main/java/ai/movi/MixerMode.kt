/*
 * Maps integer codes to mixer modes; codes other than 1 or 2 decode to NONE.
 */
package ai.movi

enum class MixerMode(val value: Int) {
	NONE(0),
	INTERACTIVE(1),
	LINEAR(2);

	companion object {
		@JvmStatic
		fun fromInteger(x: Int) = when (x) {
			0 -> NONE
			1 -> INTERACTIVE
			2 -> LINEAR
			else -> NONE
		}
	}
}
