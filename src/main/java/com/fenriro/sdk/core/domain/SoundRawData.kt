/*
 * Holds a block of short audio samples with its sample rate and channel count, and compares and
 * hashes the sample array by its content.
 */
package com.fenriro.sdk.core.domain

data class SoundRawData(val sampleRate: Int, val channel: Int, val samples: ShortArray) {
    override fun toString(): String {
        return "Sample rate: $sampleRate, Number of channels: $channel Data size: ${samples.size}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SoundRawData) return false

        if (sampleRate != other.sampleRate) return false
        if (channel != other.channel) return false
        // Arrays compare by reference under ==, so contentEquals lets two different arrays with
        // equal samples count as equal.
        if (!samples.contentEquals(other.samples)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sampleRate
        result = 31 * result + channel
        result = 31 * result + samples.contentHashCode()
        return result
    }
}
