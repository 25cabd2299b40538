package ai.movi

import android.net.Uri

/**
 * A single image within a roll, shown for a given duration.
 */
class RollImage (url: Uri, duration: Time) {
    /**
     * Both properties stay mutable after construction, so callers may replace them.
     */
    var url: Uri = url
    var duration: Time = duration
}
