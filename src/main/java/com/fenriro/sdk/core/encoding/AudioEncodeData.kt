package com.fenriro.sdk.core.encoding

import android.net.Uri

/**
 * Set of audio data sources to be encoded
 * @param sources list of [AudioEncodeSourceParams] that can be audio from microphone or any audio from [ByteBuffer]s.
 * Multiple audio sources are allowed but only one microphone audio source is possible.
 *
 * @param extraAudioSourceUri [Uri] of extra audio source
 */
data class AudioEncodeData(val sources : List<AudioEncodeSourceParams>, val extraAudioSourceUri: Uri) {
    init {
        // At most one microphone source is allowed; a second one makes construction throw
        // IllegalArgumentException.
        require(sources.filter { it.isMicUsed() }.size <= 1)
    }

    /**
     * Null when there is no microphone source; the cast cannot fail because isMicUsed is true only
     * for Mic.
     */
    val micAudioSource get() = sources.firstOrNull { it.isMicUsed() } as? AudioEncodeSourceParams.Mic

    fun isEmpty() = sources.isEmpty()

    companion object {

        @JvmStatic
        fun getEmpty(extraAudioSourceUri: Uri) = AudioEncodeData(emptyList(), extraAudioSourceUri)

        @JvmStatic
        fun getSingleBufferSource(extraAudioSourceUri: Uri) = AudioEncodeData(listOf(AudioEncodeSourceParams.BufferAudio()), extraAudioSourceUri)
    }
}
