// Stand-in for the repackaged LightCompressor library (JitPack only, not served): a plain stand-in that does not re-encode; it copies the source video to the destination on a worker thread and reports start, progress and the result.
package com.zalvevio.lightcompressorlibrary

import java.io.File

enum class VideoQuality { VERY_HIGH, HIGH, MEDIUM, LOW, VERY_LOW }

interface CompressionListener {
    fun onStart()
    fun onSuccess()
    fun onFailure(failureMessage: String)
    fun onProgress(progress: Float)
    fun onCancelled()
}

object VideoCompressor {

    @JvmStatic
    @JvmOverloads
    fun start(
        srcPath: String?,
        destPath: String,
        listener: CompressionListener,
        quality: VideoQuality = VideoQuality.MEDIUM,
        isMinBitRateEnabled: Boolean = true,
        keepOriginalResolution: Boolean = false
    ) {
        Thread {
            listener.onStart()
            try {
                File(srcPath ?: throw IllegalArgumentException("no source video")).copyTo(File(destPath), overwrite = true)
                listener.onProgress(100f)
                listener.onSuccess()
            } catch (e: Exception) {
                listener.onFailure(e.toString())
            }
        }.start()
    }
}
