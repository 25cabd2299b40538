package com.fenriro.sdk.core.domain

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.ext.obtainReadFileDescriptor
import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.IOException
import kotlin.io.deleteRecursively

/**
 * This class is responsible for providing and modifying custom resources from external storage to internal cache.
 *
 * @param context - Application context
 * @param mediaSizeResolver - Used to obtain optimal camera preview size to resize picture (reduce quality) which is large in file size
 */
class FileCacheManager(private val context: Context,
                       private val mediaSizeResolver: MediaSizeResolver,
                       private val mediaResolutionProvider: MediaResolutionProvider) {

    companion object {
        private const val TAG = "FileCacheManager"
    }

    /**
     * Saves video from external [uri] into internal cache directory and renames to [fileName].
     * @param dirName - name of internal dir in cache
     * @param uri - external video Uri
     * @param fileName - desired name of a video in cache
     * @return internal Uri for video if it was successfully saved or empty Uri otherwise.
     */
    fun saveVideoIntoCache(dirName: String, uri: Uri, fileName: String?): Uri {
        if (fileName == null) {
            return Uri.EMPTY
        }
        val cacheDir = prepareCache(dirName) ?: run {
            return Uri.EMPTY
        }
        // createNewFile does nothing if the file exists; the later write overwrites it.
        val localVideoFile = File(cacheDir, fileName).apply { createNewFile() }

        return try {
            context.contentResolver.openInputStream(uri).use { inputStream ->
                localVideoFile.outputStream().use { outputStream ->
                    inputStream?.copyTo(outputStream)
                }
            }
            Uri.fromFile(localVideoFile)
        } catch (ex: IOException) {
            Log.w(TAG, ex)
            // The partial copy is removed so getFromCache does not find a truncated file under
            // this name.
            localVideoFile.delete()
            Uri.EMPTY
        }
    }

    /**
     * Saves picture from external [uri] into internal cache directory and renames to [fileName].
     * @param dirName - name of internal dir in cache
     * @param uri - external picture Uri
     * @param fileName - desired name of a picture in cache
     * @return internal Uri for picture if it was successfully saved or empty Uri otherwise.
     */
    fun savePictureIntoCache(dirName: String, uri: Uri, fileName: String?): Uri {
        if (fileName == null) {
            return Uri.EMPTY
        }

        var finalFileName = fileName
        // The file is always re-encoded as JPEG, so the extension is forced: "photo.png" becomes
        // "photo.jpg", and a name without a dot such as "photo" becomes "photo.jpg".
        if (!finalFileName.endsWith(".jpg")) {
            finalFileName = finalFileName.substringBeforeLast(".") + ".jpg"
        }

        val cacheDir = prepareCache(dirName) ?: run {
            return Uri.EMPTY
        }
        val localImageFile = File(cacheDir, finalFileName).apply { createNewFile() }

        val parcel = localImageFile.run {
            context.obtainReadFileDescriptor(uri)
        } ?: run {
            localImageFile.delete()
            return Uri.EMPTY
        }

        val fileDescriptor = parcel.fileDescriptor ?: run {
            parcel.close()
            localImageFile.delete()
            return Uri.EMPTY
        }

        // Calculate optimal size for decoding bitmap
        mediaResolutionProvider.provideOptimalCameraPreviewSize().let { optimalSize ->
            mediaSizeResolver.resolve(optimalSize)
                .provideForAspect(AspectRatio.DEFAULT)
        }.let { size ->
            // Base decoded bitmap according to received optimal size
            val baseImageBitmap = decodePicture(
                fd = fileDescriptor,
                reqWidth = size.width,
                reqHeight = size.height
            ) ?: run {
                parcel.close()
                localImageFile.delete()
                return Uri.EMPTY
            }

            // Commit rotation if exists
            val rotation = parcel.use { ExifInterface(fileDescriptor).rotationDegrees }
            // EXIF rotation is baked into the pixels because the re-encoded JPEG is written
            // without the original orientation tag. A 90 or 270 degree turn swaps width and
            // height.
            val resultBitmap = if (rotation != 0) {
                Matrix().apply {
                    preRotate(rotation.toFloat())
                }.let { matrix ->
                    Bitmap.createBitmap(baseImageBitmap, 0, 0, baseImageBitmap.width, baseImageBitmap.height, matrix, false)
                }
            } else {
                baseImageBitmap
            }

            return try {
                with (localImageFile) {
                    FileOutputStream(this).use { out ->
                        resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                        out.flush()
                    }
                    Uri.fromFile(this)
                }
            } catch (ex: IOException) {
                Log.w(TAG, ex)
                localImageFile.delete()
                Uri.EMPTY
            }
        }
    }

    /**
     * Returns file (maybe video or picture depending on feature implementation)
     * @param dirName - name of internal dir in cache where files were stored
     * @param name - name of a file
     * @return file if it exists or null otherwise
     */
    fun getFromCache(dirName: String, name: String?): File? {
        if (name == null) {
            return null
        }
        val cacheDir = prepareCache(dirName) ?: run {
            return null
        }
        // listFiles returns null when the folder cannot be read, which is treated as not found.
        cacheDir.listFiles()?.let { foundFiles ->
            for (file in foundFiles) {
                if (file.name == name) {
                    return file
                }
            }
        } ?: run {
            return null
        }
        return null
    }

    /**
     * Clears cache located at [dirName] directory in internal dir.
     */
    fun clearCache(dirName: String) {
        // Only the contents are deleted; the folder itself remains. A folder that did not exist is
        // created empty first.
        prepareCache(dirName)?.deleteDir()
    }

    /**
     * Prepares folder with a desired [dirName] to store file which will be used in app features.
     * @return folder in case it was already created or has been created successfully, null otherwise.
     */
    private fun prepareCache(dirName: String): File? {
        // The folder lives under filesDir, so its contents stay until clearCache removes them.
        return File(context.filesDir, dirName).let { cacheDir ->
            if (!cacheDir.exists()) {
                if (cacheDir.mkdirs()) {
                    cacheDir
                } else {
                    null
                }
            } else {
                cacheDir
            }
        }
    }

    /**
     * Decodes picture from [fd] giving optimal size [reqWidth] x [reqHeight].
     * @return - bitmap of decoded image or null otherwise.
     */
    private fun decodePicture(fd: FileDescriptor, reqWidth: Int, reqHeight: Int): Bitmap? {
        return BitmapFactory.Options().run {
            // The first pass only fills outWidth and outHeight without allocating pixels, so the
            // sample size is known before the full decode.
            inJustDecodeBounds = true
            BitmapFactory.decodeFileDescriptor(fd, null, this)
            inSampleSize = calculateScaleMultiplier(this, reqWidth, reqHeight)
            inJustDecodeBounds = false
            BitmapFactory.decodeFileDescriptor(fd, null, this)
        }
    }

    /**
     * Picks the largest power of two that keeps both halved sides at or above the request.
     * Example: 4000x3000 with a 1280x720 request gives halves 2000x1500; 2 passes (2000≥1280,
     * 1500≥720), 4 fails (1000<1280), so the result is 2 and decoding yields 2000x1500.
     */
    private fun calculateScaleMultiplier(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        // An image already within the requested size keeps 1, so it is never upscaled.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width equal or bigger than the requested height and width.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * Delete all subdirectories and files. If some file is not deleted, error is logged without breaking.
     */
    private fun File.deleteDir(): Boolean {
        val subFiles = listFiles()
        var result = true
        if (subFiles.isNullOrEmpty()) {
            Log.d(TAG, "Dir = $this does not have subdirectories nor files to delete")
        } else {
            for (file in subFiles) {
                // A failed deletion marks the result false but the loop still tries the remaining
                // files.
                if (!file.deleteRecursively()) {
                    Log.w(TAG, "File $file is not deleted!")
                    result = false
                }
            }
        }
        return result
    }
}
