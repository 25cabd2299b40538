/*
 * Starts the bundled ffprobe binary from the native library directory, using the same loader path
 * setup as FFmpeg. Unlike FFmpeg, it logs nothing and passes IOException straight to the caller.
 */
package com.fenriro.sdk.ve.domain

import android.content.Context
import java.io.File
import java.io.IOException

internal class FFprobe(context: Context) {

    private val executablePath = context.applicationInfo.nativeLibraryDir

    @Throws(IOException::class)
    fun execute(cmd: Array<String>): Process {
        val fullCmd = arrayOf(File(executablePath, EXECUTABLE_NAME).absolutePath, *cmd)
        return Runtime.getRuntime().exec(
            fullCmd, arrayOf("LD_LIBRARY_PATH=$executablePath")
        )
    }

    companion object {
        private const val EXECUTABLE_NAME = "libffprobeexec.so"
    }
}
