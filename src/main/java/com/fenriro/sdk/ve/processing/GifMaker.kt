/*
 * Converts a slice of a video into a GIF by running FFmpeg with a filter chain built from Params.
 * Success is judged by the process exit code, and the output file is deleted on failure.
 */
package com.fenriro.sdk.ve.processing

import android.os.SystemClock
import android.util.Log
import com.fenriro.sdk.ve.domain.FFmpeg
import java.io.File

class GifMaker(private val ffmpeg: FFmpeg) {

    data class Params(
        val destFile: File,
        val sourceVideoRangeMs: LongRange = 0L..1000L,
        val fps: Int = 15,
        val width: Int = 240,
        val useDithering: Boolean = true,
        val reverse: Boolean = true
    )

    companion object {
        private const val TAG = "GifMaker"

        /**
         * Splits the stream, trims and reverses one copy, and concatenates it after the original,
         * so the clip plays forward then backward.
         */
        private const val REVERSE_FILTER = "split[rsrc][rtmp];[rtmp]trim=start_frame=1:end_frame=29,setpts=PTS-STARTPTS,reverse[reversed];[rsrc][reversed]concat"
        /**
         * Generates a palette from one copy of the frames and applies it to the other.
         */
        private const val DITHERING_FILTER = "split[psrc0][psrc1];[psrc0]palettegen[palette];[psrc1][palette]paletteuse"
        private const val SCALE_ALGORITHM = "lanczos"
    }

    @Throws(FFmpegException::class)
    fun make(srcVideoPath: String, params: Params): Boolean {
        Log.d(TAG, "Make gif with params: $params")
        val startTimeMs = SystemClock.elapsedRealtime()
        // Range 0L..1000L becomes -ss 0ms -t 1000ms; a height of -1 in scale keeps the aspect
        // ratio; optional filters are added only when their flags are set.
        val res = ffmpeg.execute(
            "-ss",
            "${params.sourceVideoRangeMs.first}ms",
            "-t",
            "${params.sourceVideoRangeMs.last - params.sourceVideoRangeMs.first}ms",
            "-i",
            srcVideoPath,
            "-filter_complex",
            "scale=${params.width}:-1:flags=$SCALE_ALGORITHM" +
                    ("," + REVERSE_FILTER).takeIf { params.reverse }.orEmpty() +
                    ",fps=${params.fps}" +
                    (",$DITHERING_FILTER").takeIf { params.useDithering }.orEmpty(),
            params.destFile.absolutePath
        )
        // Stderr is read to its end before waiting, and its text is logged only on a nonzero exit.
        val errorText = res.errorStream.reader().readText()
        val exitCode = res.waitFor()
        val isSuccess = if (exitCode == 0) {
            true
        } else {
            Log.e(TAG, "ERROR $errorText")
            params.destFile.delete()
            false
        }
        Log.d(TAG, "Gif exported in ${SystemClock.elapsedRealtime() - startTimeMs} ms")
        return isSuccess
    }
}
