package com.fenriro.sdk.arcloud.ext

import java.io.InputStream
import java.io.OutputStream

/**
 * Copies this stream to [out] and calls [onCopy] after each copied chunk
 * with the total number of copied bytes and the size of the chunk.
 */
inline fun InputStream.copyTo(out: OutputStream, noinline onCopy: ((sumBytes: Long, buffer: Int) -> Any)? = null): Long {
    var copiedBytes = 0L
    // read in 8k bytes
    val bytes = ByteArray(DEFAULT_BUFFER_SIZE)

    var buffer = read(bytes)
    while (buffer >= 0) {
        out.write(bytes, 0, buffer)
        copiedBytes += buffer

        // Reports the running total and the chunk size. For example, chunks of 8192 and 1808 give
        // totals 8192, then 10000.
        onCopy?.invoke(copiedBytes, buffer)

        // read next buffer
        buffer = read(bytes)
    }

    return copiedBytes
}
