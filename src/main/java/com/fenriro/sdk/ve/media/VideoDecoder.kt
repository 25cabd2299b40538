package com.fenriro.sdk.ve.media

import android.util.Size
import com.fenriro.sdk.ve.player.VideoDrawParams
import java.io.IOException

/**
 * Interface describes API for video decoding.
 */
interface VideoDecoder {

    interface FormatListener {

        data class FormatDrawParams(val drawParams: VideoDrawParams, val drawSize: Size)

        fun requestDrawParams(): FormatDrawParams?

        fun onVideoFormatLoaded(params: DecodeParams)
    }

    /** Start video decoding in current thread. */
    @Throws(IOException::class)
    fun play()

    /**
     * Request stop decoding from external thread.
     * */
    fun requestStop()

    /**
     * Index is the one passed with the decoded frame buffer.
     */
    fun releaseBuffer(index: Int)

    val frameRate: Int

    val durationMilliSeconds: Long

    /**
     * Offset into the source where decoding starts, in nanoseconds.
     */
    fun setStartOffsetNs(startNanos: Long)

    fun clear()

    val videoSize: Size
}
