package com.fenriro.sdk.ve.media

import java.nio.ByteBuffer

/**
 * Decoded 16-bit PCM audio with its channel count, sample rate and length.
 */
class AudioData(
    val byteBuffer: ByteBuffer,
    val channels: Int,
    val sampleRate: Int,
    val durationNs: Long
)
