/*
 * Turns a content URI into a path string of the form "saf:<fd>/<name>". It opens a
 * ParcelFileDescriptor through the content resolver and keeps it in pfdMap, keyed by its fd
 * number, so the descriptor stays open after the call returns. The name part comes from the
 * provider's display name. closeParcelFileDescriptor closes the descriptor for a given fd and
 * removes it from the map.
 */
package com.fenriro.sdk.ve.data

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.util.Log
import android.util.SparseArray
import java.io.FileNotFoundException
import java.io.IOException

object FFmpegHelper {
    private const val SAF_PREFIX = "saf:"
    private const val NBSP = '\u00A0'

    // Holds opened file descriptors alive until closeParcelFileDescriptor is called
    private val pfdMap = SparseArray<ParcelFileDescriptor>()

    fun getSafPathForRead(context: Context, uri: Uri): String? {
        return getSafPath(context, uri, "r")
    }

    fun getSafPathForWrite(context: Context, uri: Uri): String? {
        return getSafPath(context, uri, "w")
    }

    private fun getSafPath(context: Context, uri: Uri, openMode: String): String? {
        // The name is queried before the descriptor is opened, so the query still runs even when
        // opening fails and the result is null.
        val displayName = getDisplayName(context, uri)

        val parcelFileDescriptor = try {
            context.contentResolver.openFileDescriptor(uri, openMode)
        } catch (e: FileNotFoundException) {
            // A missing or inaccessible URI is logged and reported as a null path rather than
            // thrown.
            Log.w("ReadFileDescriptor", e)
            null
        } ?: return null

        pfdMap.put(parcelFileDescriptor.fd, parcelFileDescriptor)
        return StringBuilder()
            .append(SAF_PREFIX)
            .append(parcelFileDescriptor.fd)
            .append("/")
            .append(displayName)
            .toString()
    }

    @JvmStatic
    @Throws(IOException::class)
    private fun closeParcelFileDescriptor(fd: Int) {
        // An fd with no stored descriptor, such as one already closed, is ignored.
        pfdMap[fd]?.let { pfd ->
            pfd.close()
            pfdMap.delete(fd)
        }
    }


    /**
     * Falls back to "unknown" when the query returns no cursor, no row, or a NULL name.
     */
    private fun getDisplayName(context: Context, uri: Uri): String =
        context.contentResolver
            .query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use {
                if (it.moveToFirst()) {
                    val columnIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)

                    val fileName = if (it.isNull(columnIndex)) {
                        // Cursor has a row but the column is NULL
                        null
                    } else {
                        it.getString(columnIndex)
                    }

                    // Replace spaces with non-breaking spaces in the returned path
                    fileName?.correctFileExtension()
                        ?.replace(' ', NBSP)
                } else {
                    null
                }
            } ?: "unknown"

    // Appends the extension again when a space-separated suffix follows it,
    // e.g. "video.mp4 (1)" becomes "video.mp4 (1).mp4"
    private fun String.correctFileExtension(): String {
        val lastDotIndex = lastIndexOf('.')
        val lastSpaceIndex = lastIndexOf(' ')

        // For "clip.mov 2", the dot is at index 4 and the last space at index 8, so ".mov" is
        // appended. Names starting with a dot, or with no dot, are left unchanged.
        return if (lastDotIndex > 0 && lastSpaceIndex > lastDotIndex) {
            val extension = substring(lastDotIndex, lastSpaceIndex)

            plus(extension)
        } else {
            this
        }
    }
}
