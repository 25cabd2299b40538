/*
 * Turns video Uris into file paths, prepares an output file and runs a background compression job
 * that reports its result through a listener. compressFile drives the main flow. It resolves the
 * source with getMediaPath, gets a fresh empty file in the public Downloads directory from
 * saveVideoFile, and passes both paths to VideoCompressor. getPathFromUri is a separate route that
 * copies a Uri's bytes into a cache temp file, using getVideoExtension for the suffix and copy for
 * the bytes. getFileSize formats byte counts for display.
 */
package com.zalvevio.utils.compression

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import com.zalvevio.lightcompressorlibrary.CompressionListener
import com.zalvevio.lightcompressorlibrary.VideoCompressor
import com.zalvevio.lightcompressorlibrary.VideoQuality
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.DecimalFormat
import kotlin.math.log10
import kotlin.math.pow
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

fun getMediaPath(context: Context, uri: Uri): String {
    val resolver = context.contentResolver
    val projection = arrayOf(MediaStore.Video.Media.DATA)
    var cursor: Cursor? = null
    try {
        // Any Uri whose string lacks the content scheme is returned unchanged, so plain paths skip
        // the query.
        if (!uri.toString().contains("content://")){
            return uri.toString()
        }
        cursor = resolver.query(uri, projection, null, null, null)

        // A null cursor falls back to the Uri's path component.
        return if (cursor != null) {
            val column_index = cursor!!
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
            // Only the first row is read; if the DATA column is missing, the lookup throws and
            // control goes to the copy fallback below.
            cursor!!.moveToFirst()
            cursor!!.getString(column_index)
        } else uri.path.toString()
    } catch (e: Exception) {

        // No readable path for this content, so copy it into the app's data directory
        val contentUri = uri
        // The fallback file is named with the current millisecond time and placed in the app data
        // directory.
        val file =
                File(context.applicationInfo.dataDir + File.separator + System.currentTimeMillis())

        resolver.openInputStream(contentUri)?.use { inputStream ->
            FileOutputStream(file).use { outputStream ->
                val buf = ByteArray(4096)
                var len: Int
                while (inputStream.read(buf).also { len = it } > 0) {
                    outputStream.write(buf, 0, len)
                }
            }
        }

        // This path is returned even when openInputStream gave null and nothing was written.
        return file.absolutePath
    } finally {
        // Runs on every exit, including the early return and the copy fallback.
        cursor?.close()
    }
}

fun compressFile(
    context: Context,
    uri: Uri,
    listener: VideoCompressionListener
) {

    // compressFile returns at once, because the work runs on GlobalScope and is not tied to the
    // caller's lifecycle; results arrive only through listener.
    GlobalScope.launch {

        // Path resolution runs in a child coroutine, and the launched block suspends until it
        // finishes.
        val await = async { getMediaPath(context, uri) }
        val filePath: String? = await.await()

        val saveFile = saveVideoFile(filePath, context)
        val realPath: String? = saveFile?.absolutePath

        // A null filePath makes saveVideoFile return null, so nothing runs and the listener is
        // never called.
        if (saveFile != null) {

            var time = 0L

            // A missing or empty source file skips compression without notifying the listener.
            if (File(filePath).length() > 0) {

                val destPath = saveFile.path

                val source = filePath

                VideoCompressor.start(
                        source,
                        destPath,
                        object : CompressionListener {

                            override fun onProgress(progress: Float) {
                                if (progress <= 100) {
                                    // Logs only at whole multiples of 5: progress 40.9 truncates
                                    // to 40 and is logged, while 37.4 becomes 37 and is not.
                                    if (progress.toInt() % 5 == 0) {
                                        Log.e("progress","${progress.toLong()}%")}
                                }

                            }

                            override fun onStart() {
                                // Compression start

                                time = System.currentTimeMillis()
                            }

                            override fun onSuccess() {
                                // On Compression success
                                listener.onCompressionComplete(File(realPath))
                            }

                            override fun onFailure(failureMessage: String) {
                                // On Failure
                                Log.wtf("failureMessage", failureMessage)
                                // The listener receives the same destination file here as on
                                // success, so this call alone does not reveal which outcome
                                // occurred.
                                listener.onCompressionComplete(saveFile)
                            }

                            override fun onCancelled() {
                                // Cancellation is only logged; the listener is not told.
                                Log.wtf("TAG", "compression has been cancelled")
                                // On Cancelled
                            }
                        },
                        VideoQuality.HIGH,
                        isMinBitRateEnabled = false,
                        keepOriginalResolution = false
                )
            }
        }
    }
}

fun saveVideoFile(filePath: String?, context: Context): File? {
    filePath?.let {

        val videoFile = File(filePath)
        // The millisecond prefix gives each run its own name, e.g. "<millis>__clip.mp4".
        val videoFileName = "${System.currentTimeMillis()}__${videoFile.name}"
        val folderName = Environment.DIRECTORY_DOWNLOADS
        val folder = context.cacheDir.absolutePath
        val outputFolder = Environment.getExternalStoragePublicDirectory(folderName)
        val saveFile = File(outputFolder, videoFileName)

        // Any existing file with that name is removed, so the compressor writes into a fresh empty
        // file.
        if (saveFile.exists()) {
            saveFile.delete()
        }
        try {
            // A creation failure is only printed, and the File is still returned.
            saveFile.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return saveFile
    }
    return null
}


fun getFileSize(size: Long): String {
    // Sizes of zero or below return "0" with no unit, which also keeps log10 away from
    // non-positive input.
    if (size <= 0) return "0"
    val units = arrayOf("B", "KB", "MB", "GB", "TB")
    // This picks the unit index as floor(log base 1024 of size). For example, 1,500,000 gives
    // 2.05, which becomes 2 (MB), and formats as 1500000/1048576 = "1.4 MB".
    val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()
    return DecimalFormat("#,##0.#").format(
            size / 1024.0.pow(digitGroups.toDouble())
    ) + " " + units[digitGroups]
}

/**
 * Get path of a file from Uri.
 * Uri will be copied to the cache directory
 */
fun getPathFromUri(context: Context, uri: Uri): String {
    var uriToFileAppCacheFolder = false
    var videoFile = File("");
    var copiedFileExtension: String? = null
    var inputStream: InputStream? = null
    var outputStream: OutputStream? = null
    try {
        copiedFileExtension = getVideoExtension(uri)
        inputStream = context.contentResolver.openInputStream(uri)
        videoFile = File.createTempFile(
                "compressor", // prefix
                copiedFileExtension, // suffix
                context.cacheDir // Directory
        )
        videoFile.deleteOnExit()
        outputStream = FileOutputStream(videoFile)
        // A null stream leaves the flag false, so the empty temp file stays but "" is returned.
        if (inputStream != null) {
            copy(inputStream, outputStream)
            uriToFileAppCacheFolder = true
        }
    } catch (ignore: IOException) {
        // If there is an error, videoFile path will be "" and uriToFileAppCacheFolder will be false which
        // indicates the copy fail
    } finally {
        if (inputStream != null) {
            try {
                inputStream.close()
            } catch (ignore: IOException) {
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close()
            } catch (ignore: IOException) {
            }
        }
    }
    // A non-empty result means the whole copy completed; any IOException or null stream yields "".
    return if (uriToFileAppCacheFolder) {
        videoFile.path
    } else {
        ""
    }
}

private fun getVideoExtension(uriVideo: Uri): String {
    var videoExtension: String? = null
    try {
        // If the path is null, this comparison is still true, and the path!! below throws; the
        // catch absorbs it and the "mp4" default applies.
        if (uriVideo.path?.lastIndexOf('.') != -1) {
            videoExtension = uriVideo.path?.substring(uriVideo.path!!.lastIndexOf('.') + 1)
        }
    } catch (ignore: Exception) {
    }
    if (videoExtension == null || videoExtension.isEmpty()) {
        videoExtension = "mp4"
    }
    // The leading dot makes the result usable as a temp-file suffix, e.g. ".mov" for
    // "/video/clip.mov".
    return ".$videoExtension"
}

@Throws(IOException::class)
private fun copy(input: InputStream, out: OutputStream) {
    val buffer = ByteArray(4 * 1024)
    var read: Int
    // Reads until end of stream (-1), writing only the bytes actually read in each 4 KB pass.
    while (input.read(buffer).also { read = it } != -1) {
        out.write(buffer, 0, read)
    }
    out.flush()
}
