package com.fenriro.sdk.ve.media

import android.content.Context
import android.net.Uri
import java.io.IOException

/**
 * Gives the decoder of a video for the given output (a surface or buffers).
 */
interface VideoDecoderFactory {
    @Throws(IOException::class)
    fun getVideoDecoder(
        context: Context,
        videoUri: Uri,
        realtimeConfig: DecoderOutputConfig,
        formatListener: VideoDecoder.FormatListener
    ): VideoDecoder
}
