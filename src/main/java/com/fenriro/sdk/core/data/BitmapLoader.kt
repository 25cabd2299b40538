/*
 * Turns images from a file path, a drawable resource id or name, or the asset folder into Bitmaps,
 * and writes a Bitmap back to a temporary file in cacheStorage. The name-based route resolves a
 * resource id and then goes through the id route, which draws the drawable into a bitmap, while
 * the asset route decodes an opened stream. Failures in the name and asset routes are logged and
 * returned as null, while convertToFile lets an IOException reach the caller.
 */
package com.fenriro.sdk.core.data

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import androidx.core.net.toUri
import com.fenriro.sdk.core.ui.ext.getDrawableResourceByName
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Bitmap loader defines API of creating [Bitmap] from different sources: resources, files etc.
 */
class BitmapLoader(
    val assetManager: AssetManager,
    val cacheStorage: File
) {
    /**
     * Create [Bitmap] from [path] dependent local file. See [BitmapFactory.decodeFile] for more details.
     */
    fun createBitmapFromPath(path: String): Bitmap? {
        val opt = BitmapFactory.Options()
        // Default options decode at full size; decodeFile gives null when the file is missing or
        // cannot be decoded.
        return BitmapFactory.decodeFile(path, opt)
    }

    /**
     * Create [Bitmap] from resources using [resId].
     */
    fun createBitmapFromResource(context: Context, @DrawableRes resId: Int): Bitmap? {
        return createBitmapFromDrawable(context, resId)
    }

    /**
     * Create bitmap from drawable resource with the given [name]
     */
    fun createBitmapFromResourceName(context: Context, name: String): Bitmap? {
        var bitmap: Bitmap? = null

        try {
            // When no resource matches the name, bitmap stays null.
            context.getDrawableResourceByName(name)?.also {
                bitmap = createBitmapFromResource(
                    context = context,
                    resId = it
                )
            }
        } catch (ex: IOException) {
            Log.w(TAG, "Cannot create bitmap from $name", ex)
        }

        return bitmap
    }

    fun createBitmapFromAssets(uri: Uri): Bitmap? {
        try {
            // The Uri string is used as it stands as the asset path, and use closes the stream
            // even when decoding throws.
            assetManager.open(uri.toString()).use {
                return decodeBitmap(it)
            }
        } catch (e: Throwable) {
            Log.w(TAG, "Cannot create Bitmap from uri = $uri")
        }
        return null
    }

    @Throws(IOException::class)
    fun convertToFile(
        source: Bitmap,
        compressFormat: Bitmap.CompressFormat,
        quality: Int = PICTURE_QUALITY_100
    ): Uri {
        // The suffix is the lowercased format name, so JPEG gives a .jpeg file.
        with(File.createTempFile("temp_photo_", ".${compressFormat.name.toLowerCase()}", cacheStorage)) {
            deleteOnExit()
            FileOutputStream(this).use {
                source.compress(compressFormat, quality, it)
            }
            return this.toUri()
        }
    }

    private fun createBitmapFromDrawable(context: Context, @DrawableRes resId: Int): Bitmap? {
        return AppCompatResources.getDrawable(context, resId)?.toBitmap()
    }

    private fun decodeBitmap(stream: InputStream): Bitmap {
        return BitmapFactory.decodeStream(stream)
    }

    companion object {
        private const val TAG = "BitmapLoader"
        private const val PICTURE_QUALITY_100 = 100
    }
}
