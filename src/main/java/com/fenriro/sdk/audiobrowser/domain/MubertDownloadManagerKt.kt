/*
 * Copies the stream into the file at the given path, closing both streams on success or error.
 */
package com.fenriro.sdk.audiobrowser.domain

import java.io.File
import java.io.InputStream

internal fun InputStream.saveToFile(file: String) = use { input ->
    File(file).outputStream().use { output ->
        input.copyTo(output)
    }
}
