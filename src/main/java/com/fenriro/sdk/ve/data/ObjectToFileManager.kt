package com.fenriro.sdk.ve.data

import android.graphics.Bitmap
import android.net.Uri
import androidx.core.net.toUri
import com.fenriro.sdk.core.data.StorageProviderFactory
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ext.writeBytesOrNull
import java.io.File
import java.nio.ByteBuffer

/**
 * [ObjectToFileManager] responsible for writing given objects to files presented on
 * the device storage.
 */
class ObjectToFileManager(
    private val storageProviderFactory: StorageProviderFactory,
    private val imageLoader: ImageLoader,

) {
    /**
     * Resolved on every access, so paths follow the current storage provider.
     */
    private val rootDir
        get() = storageProviderFactory.getStorageProvider().moviesDir

    fun getBitmapFromFile(uri: Uri) = imageLoader.getImageBitmap(uri, true)

    /**
     * Get file [uri] if the file is alive in the storage
     *
     * @param fileName name of the file ("first_frame", "golem", etc)
     * @param extension extension of the file
     */
    fun getFileUri(fileName: String, extension: String): Uri? {
        val file = getCacheFile(fileName, extension)
        return if (file.exists()) {
            file.toUri()
        } else{
            null
        }
    }

    /**
     * Write the given [bitmap] to the file with a given [fileName].
     *
     * @param fileName name of the file ("first_frame", "golem", etc)
     * @param bitmap an object representing bitmap-file that will be written on a disk
     * @param compressFormat use this argument to set up the file format, e.g. png or jpeg
     * @param quality use this argument for storing optimized data and reduce space for JPEG
     * @param skipIfExist use this argument to ensure that the entity will be wrote only once for
     * case-by-case scenarios
     * @return [Uri] of the written file or null if the bitmap was not compressed
     */
    @OptIn(ExperimentalStdlibApi::class)
    fun writeBitmapToFile(
        fileName: String,
        bitmap: Bitmap,
        compressFormat: Bitmap.CompressFormat,
        quality: Int,
        skipIfExist: Boolean
    ): Uri? {
        // The extension is the lowercased enum name, e.g. PNG gives "png" and JPEG gives "jpeg".
        val extension = compressFormat.name.lowercase()
        val file = getCacheFile(fileName, extension)
        // An existing file is returned as is, without compressing this bitmap.
        if (skipIfExist && file.exists()) {
            return file.toUri()
        }
        // Otherwise any previous file is replaced by a new empty one before compressing.
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        return if (file.outputStream().use { bitmap.compress(compressFormat, quality, it) }) {
            file.toUri()
        } else {
            null
        }
    }

    /**
     * Write(save) the given [buffer] to the file with a given [fileName].
     *
     * @param fileName name of the gif-file
     * @param buffer a buffer
     *
     * @return [Uri] of the written file or null if writing failed
     */
    fun writeGif(fileName: String, buffer: ByteBuffer): Uri? {
        val file = getCacheFile(fileName, "gif")
        // An existing gif is always reused and the buffer is not read.
        if (file.exists()) {
            return file.toUri()
        }
        // The whole capacity is copied from index 0, since clear() resets position and limit; e.g.
        // capacity 1024 writes 1024 bytes whatever the position was.
        val bytes = ByteArray(buffer.capacity())
        buffer.clear()
        buffer.get(bytes)
        val resultFile = file.writeBytesOrNull(bytes)?.toUri()
        // A failed write leaves no file, so the exists() check above cannot return it later.
        if (resultFile == null) {
            file.delete()
        }
        return resultFile
    }

    private fun getCacheFile(
        fileName: String,
        extension: String
    ): File {
        // The file is "<fileName>.<extension>" in rootDir, e.g. "first_frame.png".
        return File(rootDir, "$fileName.$extension")
    }
}
