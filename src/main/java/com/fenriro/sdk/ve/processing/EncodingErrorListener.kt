package com.fenriro.sdk.ve.processing

/**
 * Told when the encoder fails while a video is written.
 */
interface EncodingErrorListener {
    fun onEncodingErrorOccurred()
}
