/*
 * Provides File helpers for logging, deleting and writing. editorDebugMessage builds a recursive
 * text description, and deleteIf logs it for each file it removes. deleteDir empties a directory,
 * and tryToWriteBytes turns one kind of write error into false.
 */
package com.fenriro.sdk.core.ui.ext

import android.system.ErrnoException
import android.util.Log

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

import kotlin.io.deleteRecursively

/**
 * Each nested entry starts on a new line followed by its own subtree; an empty or unlistable
 * directory is marked with no subdirectories.
 */
fun File.editorDebugMessage(): String {
    val strBuilder = StringBuilder().apply {
        append("path = [").append(absolutePath).append("]")
        append(", exists = [").append(exists()).append("]")
        if (!isDirectory) {
            append(", length = [").append(length()).append("]")
        }
        if (isDirectory) { // list subdirs
            listFiles()?.let { subdirs ->
                if (subdirs.isNotEmpty()) {
                    subdirs.forEach { subdir ->
                        append("\n").append(subdir.editorDebugMessage())
                    }
                } else {
                    append(", no subdirectories")
                }
            } ?: run { append(", no subdirectories") }
        }
    }

    return strBuilder.toString()
}

/**
 * Deletes only the directory's contents, never the directory itself; a null listing, as for a
 * plain file or an I/O error, counts as success.
 */
fun File.deleteDir(): Boolean {
    val matrix = listFiles()
    return if (matrix.isNullOrEmpty()) {
        Log.d(TAG, "Dir = $this does not have subdirectories nor files to delete")
        true
    } else {
        var allDeleted = true
        matrix.forEach { file ->
            if (!file.deleteRecursively()) {
                Log.w(TAG, "File $file is not deleted!")
                allDeleted = false
            }
        }
        allDeleted
    }
}

/**
 * Matching files are removed from disk and left out of the returned array, even when their delete
 * call fails.
 */
internal fun Array<File>.deleteIf(predicate: (File) -> Boolean): Array<File> {
    val bad = toList().filter(predicate)

    bad.forEach {
        Log.w(TAG, "File = ${it.editorDebugMessage()} is not valid!")
        it.delete()
    }

    return toList().minus(bad).toTypedArray()
}

/**
 * Only ErrnoException becomes false; an IOException from write still propagates.
 */
@Throws(IOException::class)
fun RandomAccessFile.tryToWriteBytes(byteArray: ByteArray): Boolean =
    try {
        write(byteArray)
        true
    } catch (e: ErrnoException) {
        Log.e(TAG_EXT, "Can not write to file", e)
        false
    }

private const val TAG_EXT = "FileExt"
private const val TAG = "FileEx"
