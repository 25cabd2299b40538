/*
 * Runs the ffmpeg binary shipped in the app's native library directory as a child process and
 * returns that process to the caller. The caller reads its output and waits for it to finish. Each
 * command is logged before launch, and an IOException from starting the process is rethrown as
 * FFmpegException.
 */
package com.fenriro.sdk.ve.domain

import android.content.Context
import android.util.Log
import com.fenriro.sdk.ve.processing.FFmpegException
import java.io.File
import java.io.IOException

class FFmpeg(context: Context) {

    private val executablePath = context.applicationInfo.nativeLibraryDir

    @Throws(FFmpegException::class)
    fun execute(vararg cmd: String): Process {
        Log.d(TAG, "FFmpeg execute cmd: ${cmd.joinToString(" ")}")
        val fullCmd = arrayOf(File(executablePath, EXECUTABLE_NAME).getAbsolutePath(), *cmd)
        try {
            // The environment array replaces the child's whole environment. It sets only
            // LD_LIBRARY_PATH, so the binary can load shared libraries from its own directory.
            return Runtime.getRuntime().exec(
                fullCmd, arrayOf("LD_LIBRARY_PATH=$executablePath")
            )
        } catch (e: IOException) {
            throw FFmpegException("Error during ffmpeg execution", e)
        }
    }

    companion object {
        private const val EXECUTABLE_NAME = "libffmpegexec.so"
        private const val TAG = "FFMPEG"
    }
}
