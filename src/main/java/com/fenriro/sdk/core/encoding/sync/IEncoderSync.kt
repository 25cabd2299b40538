package com.fenriro.sdk.core.encoding.sync

/**
 * Keeps a producer from handing a new frame to the encoders before the last one is encoded.
 */
interface IEncoderSync {
    /** Blocks until the frame in progress (if any) is encoded. */
    fun waitForEncodingReady()

    /** A new frame is being encoded. */
    fun setEncodingStarted()

    fun setVideoEncoded()

    fun setAudioEncoded()
}
