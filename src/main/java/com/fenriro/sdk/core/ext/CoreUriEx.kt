/*
 * Uri helpers: a path accessor that throws on null, network and file URL checks on the URI's text,
 * null-or-empty tests against Uri.EMPTY, and a lookup of a real file path for file and content
 * URIs.
 */
package com.fenriro.sdk.core.ext

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.webkit.URLUtil
import androidx.core.net.toFile

inline fun Uri.pathOrException(): String = path ?: error("Uri path must not be null")

val Uri.isNetworkUrl
    get() = URLUtil.isNetworkUrl(this.toString())

val Uri.isFileUrl
    get() = URLUtil.isFileUrl(this.toString())

val Uri?.isNullOrEmpty get() = this == null || this == Uri.EMPTY
val Uri?.isNotNullOrEmpty get() = this != null && this != Uri.EMPTY

/**
 * This method obtaining real system file path
 * Not recommended for URI with scheme other than "file" and "content"
 */
@Suppress("DEPRECATION")
fun Uri.getFilePath(context: Context): String? {
    if (this == Uri.EMPTY) return null

    try {
        return when (this.scheme) {
            ContentResolver.SCHEME_FILE -> this.toFile().absolutePath
            ContentResolver.SCHEME_CONTENT -> {
                val projection = arrayOf(MediaStore.MediaColumns.DATA)
                // Content URIs are resolved by querying the DATA column and reading the first row.
                // An empty cursor or a null query result gives null.
                context.contentResolver.query(this, projection, null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)) else null
                }
            }
            else -> null
        }
    } catch (e: SecurityException) {
        Log.e("getFilePath", "Permissions error", e)
        return null
    }
}
