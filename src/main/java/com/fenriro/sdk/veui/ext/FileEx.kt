package com.fenriro.sdk.veui.ext

import android.content.Context
import android.net.Uri
import android.util.Log
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.core.ui.Speed
import com.fenriro.sdk.ve.domain.VideoRecordRange
import java.io.IOException

/**
 * Create [VideoRecordRange] based on [Uri] of the video.
 * Video duration will be extracted automatically from the metadata.
 *
 * @param context [Context], needed to extract meta data
 * @param extractor [DurationExtractor], used to extract the video duration
 * @param playFromMs [Long], left border of the video range. 0 if not set.
 * @param playToMs [Long], right border of the video range. full duration if not set.
 * @param rotation [Rotation] - orientation of the video.
 *
 * @return [VideoRecordRange] or null.
 * Null is returned if something went wrong during extraction of duration. */
internal fun Uri.buildVideoRange(
    context: Context,
    extractor: DurationExtractor,
    playFromMs: Long? = null,
    playToMs: Long? = null,
    rotation: Rotation = Rotation.ROTATION_0,
): VideoRecordRange? =
    try {
        // Only IllegalArgumentException and IOException become null below. Other exceptions reach
        // the caller.
        val videoDurationMsec: Long = extractor.extractDurationMilliSec(context, this)
        // Unset bounds cover the whole video, e.g. a 10 000 ms file with no bounds gives 0..10 000
        // ms.
        VideoRecordRange(
            durationMs = videoDurationMsec,
            speed = Speed.X1.value, // keep 1x speed by default
            sourceUri = this,
            playFromMs = playFromMs ?: 0,
            playToMs = playToMs ?: videoDurationMsec,
            rotation = rotation
        )
    } catch (e: IllegalArgumentException) {
        Log.w("DurationExtractor", "Cannot select track in MediaExtractor: $this")
        null
    } catch (e: IOException) {
        Log.w("DurationExtractor", "Cannot extract duration of file: $this")
        null
    }
