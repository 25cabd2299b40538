package com.fenriro.sdk.core.ext

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log
import java.io.FileNotFoundException

/**
 * Obtain [ParcelFileDescriptor] in "r" mode by [uri] or get null if [FileNotFoundException] was thrown
 */
fun Context.obtainReadFileDescriptor(uri: Uri): ParcelFileDescriptor? {
    // Caller owns the returned descriptor and must close it; only FileNotFoundException maps to
    // null.
    return try {
        contentResolver.openFileDescriptor(uri, "r")
    } catch (e: FileNotFoundException) {
        Log.w("ReadFileDescriptor", e)
        null
    }
}
