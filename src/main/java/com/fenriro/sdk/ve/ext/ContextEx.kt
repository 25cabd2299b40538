@file:JvmName("ContextExKt")

package com.fenriro.sdk.ve.ext

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri

/**
 * The format of the first video track of the file; null when it has none or cannot be read.
 */
fun Context.getMediaFormat(uri: Uri): MediaFormat? = runCatching {
    val extractor = MediaExtractor()
    try {
        extractor.setDataSource(this, uri, null)
        (0 until extractor.trackCount)
            .map { extractor.getTrackFormat(it) }
            .firstOrNull { it.getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true }
    } finally {
        extractor.release()
    }
}.getOrNull()
