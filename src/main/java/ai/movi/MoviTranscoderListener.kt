/*
 * Callback interface for encode completion; its single method defaults to doing nothing.
 */
package ai.movi

import java.io.File

interface MoviTranscoderListener {
    fun onVideoEncoded(transcoder: MoviTranscoder, video: File) {}
}
