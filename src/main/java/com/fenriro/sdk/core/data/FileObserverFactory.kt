package com.fenriro.sdk.core.data

import android.os.Build
import android.os.FileObserver

import java.io.File

/**
 * Covers the String-path FileObserver constructor used below Q.
 */
@Suppress("DEPRECATION")
object FileObserverFactory {

    /**
     * The [File] based [FileObserver] constructor is only available from [Build.VERSION_CODES.Q],
     * older versions use the [String] path based one.
     */
    fun createInstance(file: File, mask: Int, callback: (event: Int, path: String?) -> Unit) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Events are forwarded unchanged; path can be null.
            object : FileObserver(file, mask) {
                override fun onEvent(event: Int, path: String?) {
                    callback(event, path)
                }
            }
        } else {
            object : FileObserver(file.absolutePath, mask) {
                override fun onEvent(event: Int, path: String?) {
                    callback(event, path)
                }
            }
        }
}
