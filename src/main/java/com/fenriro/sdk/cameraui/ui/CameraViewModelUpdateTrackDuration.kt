/*
 * Measures the selected track's length in milliseconds, warns the user when a chosen track yields
 * zero, and stores the result.
 */
package com.fenriro.sdk.cameraui.ui

import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.media.DurationExtractor
import com.fenriro.sdk.core.ui.Event

import java.io.IOException

internal fun CameraViewModel.updateTrackDuration(data: TrackData?) {
    val durationMs = if (data != null) {
        // Read or argument errors count as zero, so they also trigger the damaged-file toast.
        try {
            DurationExtractor(false).extractDurationMilliSec(
                data.localUri.path.toString())
        } catch (exc: IOException) {
            0L
        } catch (exc: IllegalArgumentException) {
            0L
        }
    } else 0L
    // A selected track with zero duration is treated as a damaged file
    if (data != null && durationMs == 0L) {
        errorToastData.value = Event(Exception(context.getString(R.string.notification_damage_music_file)))
    }
    // With no track, 0 is stored and no warning is shown.
    trackDurationMs = durationMs
}
