/*
 * Decides whether two media files look alike by running FFmpeg's ssim filter over them. The filter
 * writes one stats line per frame into a temporary cache file. The All values of those lines are
 * averaged and compared with a fixed threshold.
 */
package com.fenriro.sdk.ve.util

import android.content.Context
import android.util.Log
import com.fenriro.sdk.ve.domain.FFmpeg
import java.io.File
import kotlin.text.toDoubleOrNull

internal class MediaComparator(
    private val ffmpeg: FFmpeg,
    private val context: Context
) {

    companion object {
        private const val TAG = "MediaComparator"
        private const val MAX_DIFF_COEFFICIENT = 0.95.toDouble() // MAX_DIFF_COEFFICIENT * 100% same
        private val SSIM_ALL_VALUE_REGEX = "(?<=All:)[0-9]\\.[0-9]+".toRegex()
    }

    /**
     * Returns null when FFmpeg exits non-zero. Otherwise it returns true when the mean SSIM is at
     * least 0.95, so 0.97 gives true and 0.94 gives false.
     */
    fun isMediaTheSame(main: File, ref: File): Boolean? {
        val data = createTmpResultFile(context)
        val results = ffmpeg.execute(
            "-hide_banner",
            "-i",
            main.absolutePath,
            "-i",
            ref.absolutePath,
            "-filter_complex",
            "ssim=f=${data.absolutePath}",
            "-f",
            "null",
            "-"
        )

        // Stderr is read to its end before waitFor so the process cannot stall on a full pipe, and
        // the text is logged only on failure.
        val errorText = results.errorStream.reader().readText()
        val resultCode = results.waitFor()
        if (resultCode != 0) {
            Log.e(TAG, "ERROR $errorText")
            data.delete()
            return null
        }

        val diffCoefficient = getResult(data)
        Log.d(TAG, "Diff for ${main.absolutePath} && ${ref.absolutePath}: $diffCoefficient")
        data.delete()
        return diffCoefficient >= MAX_DIFF_COEFFICIENT
    }

    private fun createTmpResultFile(context: Context): File {
        // "SSIM Y:0.000000 (0.000000) U:1.000000 (inf) V:1.000000 (inf) All:0.333333 (0.500000)
        val newFile = File(
            context.cacheDir,
            System.currentTimeMillis().toString() + ".txt"
        )
        if (newFile.exists()) {
            // Deleting and recreating the file leaves it empty even if a file with the same
            // millisecond name already exists.
            newFile.delete()
        }
        newFile.createNewFile()
        return newFile
    }

    private fun getResult(data: File): Double {
        // A line with no match counts as 0.0 and pulls the mean down, and an empty file averages
        // to NaN, which makes the threshold check false.
        return data.bufferedReader(bufferSize = 8 * 1024)
            .useLines { values -> values.map { line -> getSsimAllValue(line) }.toList() }
            .average()
    }

    private fun getSsimAllValue(input: String): Double =
        SSIM_ALL_VALUE_REGEX.find(input)?.value?.toDoubleOrNull() ?: 0.0
}
