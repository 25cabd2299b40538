/*
 * Chooses a video decoder from the kind of output requested. Surface output goes to the Android
 * movie decoder, and buffer output goes to an FFmpeg-based decoder whose frames are delivered to
 * the buffer config's callback. Every chosen decoder is logged with its output type before it is
 * returned.
 */
package com.fenriro.sdk.ve.data

import android.content.Context
import android.net.Uri
import android.util.Log
import com.fenriro.sdk.ve.media.AndroidMovieDecoder
import com.fenriro.sdk.ve.media.DecoderOutputBuffer
import com.fenriro.sdk.ve.media.DecoderOutputConfig
import com.fenriro.sdk.ve.media.DecoderOutputSurface
import com.fenriro.sdk.ve.media.FFmpegVideoDecoder
import com.fenriro.sdk.ve.media.VideoDecoder
import com.fenriro.sdk.ve.media.VideoDecoderFactory
import java.io.IOException

object DefaultVideoDecoderFactory : VideoDecoderFactory {

    private const val TAG = "VideoDecoderFactory"

    /**
     * The when below has no else branch yet compiles as an expression, so these two output types
     * must cover every DecoderOutputConfig. Adding another subtype means adding a branch here.
     */
    @Throws(IOException::class)
    override fun getVideoDecoder(
        context: Context,
        sourceUri: Uri,
        output: DecoderOutputConfig,
        formatListener: VideoDecoder.FormatListener
    ): VideoDecoder =
        when (output) {
            is DecoderOutputSurface ->
                AndroidMovieDecoder.getVideoDecoder(
                    context,
                    sourceUri,
                    output,
                    formatListener
                )

            is DecoderOutputBuffer ->
                FFmpegVideoDecoder(
                    context = context,
                    sourceUri = sourceUri,
                    frameListener = output.callback,
                    formatListener = formatListener
                )
        }.also { decoder ->
            Log.d(
                TAG,
                "Select ${decoder::class.java.name} decoder with ${output::class.simpleName} output"
            )
        }
}
