/*
 * Keeps a copy of bundled effect resources in a subdirectory of storageDir and refreshes it from
 * assets only when the stored checksum file is missing, unreadable or differs from the asset one.
 * A refresh wipes the directory, copies the checksum and the zip, extracts the zip in place and
 * deletes it. A failed extraction removes the copied checksum, so the next init tries again.
 */
package com.fenriro.sdk.effectplayer.adapter

import android.content.res.AssetManager
import android.util.Log
import com.fenriro.sdk.core.ext.copyFile as copyAssetFile
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipFile

/**
 * Manages EffectPlayer resources. The resources are taken from assets and are
 * copied/unzipped into the given storage directory when their checksum changes.
 */
class EffectPlayerResourceManager(private val assetManager: AssetManager, storageDir: File) {

    companion object {
        const val TAG = "EffectPlayerResourceManager"

        const val RESOURCES_PATH = "bnb-resources"
        private const val FILE_UTILS_PATH = "android_nn"
        private const val RESOURCES_ZIP_NAME = "bnb-resources.zip"
        private const val CHECKSUM_FILE = "zip_checksum"
    }

    /**
     * Created eagerly when the manager is constructed, so the path exists before init runs; mkdirs
     * also creates any missing parents.
     */
    val effectResourcesDir = File(storageDir.path + File.separator + RESOURCES_PATH).apply {
        if (!exists()) {
            mkdirs()
        }
    }

    val nnDirPath = File(effectResourcesDir, FILE_UTILS_PATH).path

    fun init(): Boolean {
        val t1 = System.currentTimeMillis()
        prepareResources(effectResourcesDir)
        Log.d(TAG, "Time to copy resources = ${System.currentTimeMillis() - t1}")
        // True means the checksum file is in place, which after a refresh holds only if extraction
        // did not fail.
        return File(effectResourcesDir, CHECKSUM_FILE).exists()
    }

    private fun prepareResources(destDir: File) {
        if (!shouldCopyResources()) return

        destDir.deleteRecursively()
        destDir.mkdir()

        val files = listOf(CHECKSUM_FILE, RESOURCES_ZIP_NAME)
        files.forEach { fileName ->
            copyFile(fileName, File(destDir, fileName))
        }

        val zipFile = File(destDir, RESOURCES_ZIP_NAME)
        unzip(destDir, zipFile)
        zipFile.delete()
    }

    private fun shouldCopyResources(): Boolean {
        return try {
            // A missing stored checksum throws FileNotFoundException, an IOException, so a first
            // run always copies.
            val checkSumFromDir = File(effectResourcesDir, CHECKSUM_FILE).readBytes()
            val checkSumFromAsset = assetManager.open(CHECKSUM_FILE).use { it.readBytes() }
            !checkSumFromDir.contentEquals(checkSumFromAsset)
        } catch (t: IOException) {
            Log.w(TAG, "shouldCopyResources", t)
            true
        }
    }

    private fun copyFile(sourcePath: String, desFile: File) = try {
        assetManager.copyAssetFile(sourcePath, desFile)
        true
    } catch (t: IOException) {
        Log.w(TAG, "Could not copy file $sourcePath", t)
        false
    }

    private fun unzip(destDir: File, zipFile: File) {
        try {
            ZipFile(zipFile).use { zip ->
                for (entry in zip.entries()) {
                    // Directory entry names end with a separator, which is stripped before the
                    // target path is built. Entries are written in archive order, so a file's
                    // parent folder must come earlier in the archive or the write fails.
                    val outFile = File(destDir, entry.name.removeSuffix(File.separator))
                    if (entry.isDirectory) {
                        outFile.mkdir()
                    } else {
                        zip.getInputStream(entry).use { input ->
                            FileOutputStream(outFile).use { output -> input.copyTo(output) }
                        }
                    }
                }
            }
        } catch (t: IOException) {
            Log.w(TAG, "unzip error", t)
            File(destDir, CHECKSUM_FILE).delete()
        }
    }
}
