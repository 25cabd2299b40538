/*
 * Read helpers for bundled assets: a directory test, a copy of one asset into a file, and a whole
 * asset loaded into a direct ByteBuffer.
 */
package com.fenriro.sdk.core.ext

import android.content.res.AssetManager
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer

/**
 * Any path whose listing is empty, including a plain file or a missing path, counts as not a
 * directory. Thrown exceptions are logged and also give false.
 */
fun AssetManager.isDirectory(path: String) = try {
    list(path)?.isNotEmpty()
} catch (e: Throwable) {
    Log.w("CoreAssetManagerEx", e)
    null
} == true

/**
 * Copy file from assets to internal storage
 */
@Throws(IOException::class)
fun AssetManager.copyFile(sourcePath: String, dest: File) {
    var inStream: InputStream? = null
    var output: OutputStream? = null

    try {
        inStream = open(sourcePath)
        output = dest.outputStream()
        inStream.copyTo(output)
    } finally {
        inStream?.close()
        output?.use { it.flush() }
    }
}

@Throws(IOException::class)
fun AssetManager.assetsFileToByteBuffer(sourcePath: String) = open(sourcePath).use { input ->
    val stream = ByteArrayOutputStream()
    input.copyTo(stream, 10240)

    val arr = stream.toByteArray()

    return@use ByteBuffer.allocateDirect(arr.size)
        .also {
            it.put(arr)
            // Rewinding resets the position to 0 after put, so readers see the whole content.
            it.rewind()
        }
}
