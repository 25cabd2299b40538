/*
 * Extends the public transcoder listener with internal callbacks that default to doing nothing,
 * except onTranscodeStateChanged, which each implementer must provide; onVideoEncoded only defers
 * to the inherited default.
 */
package ai.movi.internal

import ai.movi.MoviError
import ai.movi.MoviTranscoder
import ai.movi.MoviTranscoderListener
import java.io.File

internal interface TranscoderListener : MoviTranscoderListener {
    fun onTranscodeStarted(transcoder: MoviTranscoder) {}

    fun onTranscodeProgress(transcoder: MoviTranscoder, progress: Float) {}

    fun onTranscodeStateChanged(transcoder: MoviTranscoder, state: TranscodeState)

    fun onTranscodeFailed(transcoder: MoviTranscoder, error: MoviError) {}

    override fun onVideoEncoded(transcoder: MoviTranscoder, video: File) {
        super.onVideoEncoded(transcoder, video)
    }

    fun onTranscodeEnabledChanged(transcoder: MoviTranscoder, enabled: Boolean) {}

    fun onTranscodeFinished(transcoder: MoviTranscoder) {}
}
