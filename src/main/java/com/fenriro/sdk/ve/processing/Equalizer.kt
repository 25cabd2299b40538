/*
 * Runs FFmpeg to apply an audio filter graph from src into dest, overwriting it via -y, and
 * reports success by exit code.
 */
package com.fenriro.sdk.ve.processing

import android.util.Log
import com.fenriro.sdk.ve.domain.FFmpeg
import java.io.File

class Equalizer(private val ffmpeg: FFmpeg) {
    @Throws(FFmpegException::class, InterruptedException::class)
    fun apply(src: File, dest: File, filterGraph: String): Boolean {
        val process = ffmpeg.execute(
            *arrayOf(
                "-y", "-i", src.absolutePath,
                "-af", filterGraph,
                dest.absolutePath
            )
        )

        // stderr is read to the end before waitFor, so a full error pipe cannot stall the process.
        val errorText = process.errorStream.reader().readText()
        val errorCode = process.waitFor()
        if (errorCode == 0) {
            return true
        } else {
            Log.e("Equalizer", "ERROR $errorText")
        }

        return false
    }
}
