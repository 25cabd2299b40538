/*
 * File and MIME helpers. They write bytes and return the file or null, find a URI's MIME type
 * through the content resolver or extension map or by probing media metadata, and map a MIME type
 * back to an extension.
 */
package com.fenriro.sdk.core.ext

import android.content.ContentResolver
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.system.ErrnoException
import android.util.Log
import android.webkit.MimeTypeMap
import java.io.File
import java.io.IOException
import java.util.Locale

private const val TAG = "CoreFileExt"

fun File.writeBytesOrNull(byteArray: ByteArray): File? {
    return try {
        writeBytes(byteArray)
        this
    } catch (e: IOException) {
        Log.e("FileExt", "Can not write to file", e)
        null
    } catch (e: ErrnoException) {
        Log.e("FileExt", "Can not write to file", e)
        null
    }
}

fun Uri.getMimeTypeByContentResolver(context: Context) = if (ContentResolver.SCHEME_CONTENT == scheme) {
    val cr: ContentResolver = context.contentResolver
    cr.getType(this)
} else {
    val fileExtension: String = toString().substringAfterLast(".").lowercase(Locale.ROOT)
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
}

fun Uri.getMimeTypeByMetadataRetriever(context: Context) = try {
    val meta = MediaMetadataRetriever()
    val mimeType: String? = try {
        meta.setDataSource(context, this)
        meta.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
    } finally {
        // Released in finally, so the retriever is freed even when setDataSource throws.
        meta.release()
    }
    mimeType
} catch (e: IllegalArgumentException) {
    Log.w(TAG, "getMimeTypeByMetadataRetriever: ", e)
    null
} catch (e: RuntimeException) {
    Log.w(TAG, "getMimeTypeByMetadataRetriever: ", e)
    null
}

fun getExtensionFromMimeType(mimeType: String): String {
    // Unknown types yield an empty string rather than null.
    return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: ""
}
