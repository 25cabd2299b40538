package com.fenriro.sdk.core.encoding

import java.nio.ByteBuffer

/**
 * Takes PCM samples of one audio source (its [AudioEncodeSourceParams.id]) starting at a time in nanoseconds.
 */
interface IAudioDataSender {
    fun sendAudioData(sourceId: Int, buffer: ByteBuffer, timeStampNs: Long)
}
