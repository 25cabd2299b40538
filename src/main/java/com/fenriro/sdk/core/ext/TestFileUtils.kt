/*
 * Copies a bundled asset into the app's external files directory and returns the resulting file.
 * The public extension builds the destination path and opens buffered streams, and the private
 * helper copies the bytes and closes both streams.
 */
@file:JvmName("TestFileUtils")

package com.fenriro.sdk.core.ext

import android.content.Context
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

private const val COPY_BUFFER_SIZE = 10240

@Throws(IOException::class)
fun Context.copyFromAssetsToExternal(filename: String): File {
    val file = File(getExternalFilesDir(null), filename)
    // Creates any missing parent directories, so an asset stored under a subfolder lands at the
    // matching relative path.
    file.parentFile.mkdirs()
    BufferedInputStream(assets.open(filename)).use { input ->
        copyInputToOutput(
            input,
            BufferedOutputStream(FileOutputStream(file))
        )
    }
    return file
}

/**
 * Copies the input into the output and closes both streams.
 * Returns true if any bytes were copied.
 */
private fun copyInputToOutput(inputStream: InputStream, outputStream: OutputStream): Boolean {
    return inputStream.use { input ->
        outputStream.use { output ->
            input.copyTo(output, COPY_BUFFER_SIZE) != 0L
        }
    }
}
