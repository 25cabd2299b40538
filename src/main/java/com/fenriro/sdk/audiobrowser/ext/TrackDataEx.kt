/*
 * Converts between TrackData and DurationTrackData. The duration comes from the local file through
 * a DurationExtractor, and a failed conversion is logged and yields null.
 */
package com.fenriro.sdk.audiobrowser.ext

import android.util.Log
import androidx.core.net.toFile
import com.fenriro.sdk.audiobrowser.domain.DurationTrackData
import com.fenriro.sdk.audiobrowser.domain.TrackSource
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.media.DurationExtractor

private const val LOG_TAG = "TrackData"

/**
 * Any Throwable returns null, including toFile rejecting a uri that is not a file uri.
 */
fun TrackData.toDurationTrackData(extractor: DurationExtractor): DurationTrackData? = try {
    val path = localUri.toFile().path
    DurationTrackData(
        id, title, localUri, extractor.extractDurationMilliSec(path), TrackSource.LOCAL
    )
} catch (t: Throwable) {
    Log.w(LOG_TAG, "DurationExtractor exception: ${t.message}")
    null
}

/**
 * The duration and source are dropped.
 */
fun DurationTrackData.toTrackData(): TrackData = TrackData(id, title, uri)
