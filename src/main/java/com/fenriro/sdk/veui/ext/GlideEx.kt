/*
 * Saves a GIF drawable's bytes to a cache file named by the current epoch milliseconds.
 */
package com.fenriro.sdk.veui.ext

import android.content.Context
import com.bumptech.glide.load.resource.gif.GifDrawable
import java.io.File
import java.io.IOException
import java.nio.Buffer
import java.nio.ByteBuffer

@Throws(IOException::class)
fun GifDrawable.getFile(context: Context): File {
    val file = File(context.cacheDir, System.currentTimeMillis().toString() + ".gif")
    // clear() resets the position, so the whole buffer up to capacity is read.
    val bytes = ByteArray(buffer.capacity())
    ((buffer as Buffer).clear() as ByteBuffer).get(bytes)
    file.writeBytes(bytes)
    return file
}
