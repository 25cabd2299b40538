package com.fenriro.sdk.core.encoding

sealed class AudioEncodeSourceParams {
    /**
     * Ids come from a shared counter, so each instance differs. Mic equality ignores the id.
     */
    val id = idGenerator.incrementAndGet()

    fun isMicUsed() = this is Mic

    /**
     * Microphone audio as audio source
     * @param enableEchoCanceler whether echo canceler is enabled for microphone audio source
     */
    data class Mic(val enableEchoCanceler: Boolean) : AudioEncodeSourceParams()

    /**
     * Audio from buffers as audio source
     */
    class BufferAudio : AudioEncodeSourceParams()
}
