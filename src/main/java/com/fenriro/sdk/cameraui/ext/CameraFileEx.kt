package com.fenriro.sdk.cameraui.ext

import android.content.Context
import android.net.Uri
import android.util.Log
import com.fenriro.sdk.cameraui.ui.CameraVideoDetails
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.core.media.VideoDetails
import com.fenriro.sdk.core.ui.Speed
import java.io.File
import java.io.IOException

/**
 * Check if [File] has zero size
 *
 * @return true if size of the File is 0 or less
 */
internal val checkFileEmpty: (File) -> Boolean = { f: File -> f.length() <= 0L }

/**
 * Builds camera video details for this [Uri], or returns null if its duration cannot be extracted.
 */
fun Uri.buildCameraVideoRecord(context: Context, extractor: DurationExtractor): VideoDetails? {
    // Only these two exception types become a logged warning and a null result; any other
    // exception still reaches the caller.
    return try {
        // Duration comes from the extractor in milliseconds, and speed is always recorded as X1.
        CameraVideoDetails(extractor.extractDurationMilliSec(context, this), Speed.X1.value, this)
    } catch (e: IllegalArgumentException) {
        Log.w("DurationExtractor", "Cannot select track in MediaExtractor: " + this)
        null
    } catch (e: IOException) {
        Log.w("DurationExtractor", "Cannot extract duration of file: " + this)
        null
    }
}
