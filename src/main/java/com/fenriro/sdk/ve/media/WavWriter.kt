package com.fenriro.sdk.ve.media

import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Writes 16-bit PCM samples as a WAV file.
 */
object WavWriter {

    private const val HEADER_SIZE = 44
    private const val BITS_PER_SAMPLE = 16

    @JvmStatic
    fun makeWav(dest: File, pcm: ByteArray, channels: Int, sampleRate: Int) {
        makeWav(dest, ByteBuffer.wrap(pcm), channels, sampleRate)
    }

    @JvmStatic
    fun makeWav(dest: File, pcm: ByteBuffer, channels: Int, sampleRate: Int) {
        val data = pcm.duplicate().apply { rewind() }
        val dataSize = data.remaining()
        val byteRate = sampleRate * channels * BITS_PER_SAMPLE / 8
        val header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray())
            putInt(36 + dataSize)
            put("WAVE".toByteArray())
            put("fmt ".toByteArray())
            putInt(16)
            putShort(1)
            putShort(channels.toShort())
            putInt(sampleRate)
            putInt(byteRate)
            putShort((channels * BITS_PER_SAMPLE / 8).toShort())
            putShort(BITS_PER_SAMPLE.toShort())
            put("data".toByteArray())
            putInt(dataSize)
        }
        dest.outputStream().channel.use { channel ->
            header.flip()
            channel.write(header)
            channel.write(data)
        }
    }
}
