package com.fenriro.sdk.core.encoding.sync

/**
 * Waits for both the video and the audio part of each frame.
 */
class EncoderVideoAudioSync : EncoderVideoSync() {
    override val tracksAudio: Boolean = true
}
