/*
 * Marks a Track as audio; only code in this module can construct one.
 */
package ai.movi

class AudioTrack internal constructor(): Track()
