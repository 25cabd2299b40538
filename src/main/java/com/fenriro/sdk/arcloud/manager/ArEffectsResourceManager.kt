package com.fenriro.sdk.arcloud.manager

import android.content.res.AssetManager
import android.net.Uri
import android.util.Log

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Provide methods to manage working with effects recipes
 */
class ArEffectsResourceManager(
    private val assetManager: AssetManager,
    private val storageDir: File,
) {

    companion object {
        const val TAG = "EffectsResourceManager"

        /** Subdirectory name where files with effects recipes will be stored.  */
        const val DIR_EFFECTS = "effects"

        /** Subdirectory name where files with effects preview will be stored.  */
        const val DIR_PREVIEWS = "previews"

        /** Subdirectory name where files with luts recipes will be stored.  */
        const val DIR_LUTS = "luts"
    }

    /**
     * Directory where effects will be stored.
     */
    val storageEffectsDir: File = File(storageDir.path + "/$DIR_EFFECTS").apply {
        // Created at construction so later copies find their parent folder already in place.
        if (!exists()) {
            mkdirs()
        }
    }

    /**
     * Directory where effects preview will be stored.
     */
    val storagePreviewsDir: File = File(storageDir.path + "/$DIR_PREVIEWS").apply {
        if (!exists()) {
            mkdirs()
        }
    }

    /**
     * Directory where lut will be stored.
     */
    val storageLutsDir: File = File(storageDir.path + "/$DIR_LUTS").apply {
        if (!exists()) {
            mkdirs()
        }
    }

    /**
     * Load [effectUri] effect to storage if needed.
     */
    fun prepareEffect(effectUri: Uri, assetEffectsPath: String) {
        val currentTime = System.currentTimeMillis()

        // The Uri string is used directly as a file path, so it must be a plain absolute path with
        // no scheme.
        val storageEffectsPath = effectUri.toString()

        // copy from assets only when the directory is missing or empty
        val list = File(storageEffectsPath).list()
        // For a lut the target is a file, so list() returns null and the copy runs on every call.
        if (list.isNullOrEmpty()) {
            copyResources(File(storageEffectsPath), assetEffectsPath, emptyList(), 0)
        }

        Log.d(TAG, "Time to prepare effect = " + (System.currentTimeMillis() - currentTime))
    }

    /**
     * Recursively copies resources data from [assetRoot] directory to [targetDir]
     */
    private fun copyResources(
        targetDir: File,
        assetRoot: String,
        exclude: List<String>,
        result: Int = 0,
    ): Int {
        var result = result
        // An asset that lists no children counts as a file, so an empty asset folder is opened as
        // a file and its copy fails with a warning.
        if (assetManager.isDirectory(assetRoot)) {
            assetManager.list(assetRoot)?.forEach {
                // Exclusions apply only at the top level; nested folders are always copied in
                // full.
                if (!exclude.contains(it)) {
                    val sourcePath = Uri.parse(assetRoot)
                        .buildUpon()
                        .appendEncodedPath(it)
                        .build()
                        .path
                        ?: throw IllegalStateException("Source path cannot be null!")

                    val path2file = File(targetDir, it)
                    // The folder is created before recursing so nested files have a parent to be
                    // written into.
                    if (assetManager.isDirectory(sourcePath)) { // Recursively handle children assets
                        path2file.mkdirs()
                        // The running count is passed down and returned, so the total covers files
                        // at every level.
                        result = copyResources(
                            targetDir = path2file,
                            assetRoot = sourcePath,
                            exclude = emptyList(),
                            result =  result
                        )
                    } else if (copyFile(assetManager, sourcePath, path2file)) {
                        result++
                    }
                }
            }
        } else if (copyFile(assetManager, assetRoot, targetDir)) {
            result++
        }
        return result
    }

    /**
     * Returns true only when the whole stream was copied; an IOException is logged and reported as
     * false.
     */
    private fun copyFile(assetManager: AssetManager, sourcePath: String, desFile: File): Boolean {
        var result = false
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null

        try {
            inputStream = assetManager.open(sourcePath)
            outputStream = FileOutputStream(desFile)
            inputStream.copyTo(outputStream)
            result = true
        } catch (e: IOException) {
            Log.w(TAG, "Could not copy file $sourcePath")
        } finally {
            inputStream?.close()
            outputStream?.use { it.flush() }
        }

        return result
    }
}
