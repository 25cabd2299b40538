package com.fenriro.sdk.arcloud.ext

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipInputStream

/**
 * Entry names containing any of these, in any letter case, are skipped during unpacking.
 */
private val EXCLUDE_DIR = setOf("__MACOSX", "Ds_Store")

fun unpackZip(zipFile: File): File {
    val BUFFER_SIZE = 1024
    val buffer = ByteArray(BUFFER_SIZE)
    val file = FileInputStream(zipFile)
    val zis = ZipInputStream(BufferedInputStream(file))
    // Entries are extracted beside the archive. The canonical form keeps the containment check
    // comparing like with like.
    val targetDir = File("${zipFile.parent}").canonicalFile

    zis.use {
        // nextEntry returns null after the last entry, which ends the sequence.
        generateSequence { zis.nextEntry }.forEach {
            val filepath = "${zipFile.parent}/${it.name}"

            if (it.name.excludeDir()) return@forEach
            // Skips entries whose resolved path falls outside the archive's folder, such as names
            // with ../ segments.
            if (!File(filepath).isInside(targetDir)) return@forEach

            if (it.isDirectory) {
                // Replace any existing directory with a fresh one
                val directory = File(filepath)
                if (directory.exists()) directory.deleteRecursively()
                directory.mkdirs()
            } else {
                val directory = File(filepath).parent
                directory?.makeDirs()

                val outputStream = FileOutputStream(filepath)
                while (true) {
                    val size = zis.read(buffer)
                    if (size == -1) break
                    outputStream.write(buffer, 0, size)
                }
                outputStream.close()
                zis.closeEntry()
            }
        }
    }

    // The result is the folder named after the archive, e.g. /x/fx.zip gives /x/fx. This throws if
    // unpacking did not create it.
    val unzippedFolderPath = "${zipFile.parent ?: zipFile.path}/${zipFile.nameWithoutExtension}"
    return File(unzippedFolderPath).let {
        if (it.exists()) {
            it
        } else {
            throw UnpackFileException()
        }
    }
}

private fun String?.excludeDir(): Boolean {
    return EXCLUDE_DIR.any { this?.contains(it, ignoreCase = true) == true }
}

private fun File.isInside(directory: File): Boolean =
    canonicalPath.startsWith(directory.path + File.separator)

private fun String?.makeDirs() {
    if (this == null) return
    val directory = File(this)
    if (!directory.exists())
        directory.mkdirs()
}
