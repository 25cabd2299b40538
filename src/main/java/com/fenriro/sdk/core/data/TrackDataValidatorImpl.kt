/*
 * Checks whether a Uri points to a usable local audio track and stops at the first failing check:
 * a network Uri, a non-file Uri, a non-audio type judged from the path, an unreadable file, then a
 * too-short duration.
 */
package com.fenriro.sdk.core.data

import android.net.Uri
import android.util.Log
import com.fenriro.sdk.core.SupportedMediaResourceType
import com.fenriro.sdk.core.SupportedMediaResourceType.AUDIO
import com.fenriro.sdk.core.data.TrackDataValidationResult.ACCEPTABLE
import com.fenriro.sdk.core.data.TrackDataValidationResult.BROKEN_FILE
import com.fenriro.sdk.core.data.TrackDataValidationResult.MIN_DURATION
import com.fenriro.sdk.core.data.TrackDataValidationResult.NETWORK_URL
import com.fenriro.sdk.core.data.TrackDataValidationResult.UNSUPPORTED_FORMAT
import com.fenriro.sdk.core.data.TrackDataValidationResult.WRONG_PATH
import com.fenriro.sdk.core.ext.isFileUrl
import com.fenriro.sdk.core.ext.isNetworkUrl
import com.fenriro.sdk.core.media.DurationExtractor
import java.io.IOException

class TrackDataValidatorImpl : TrackDataValidator {

    override fun validateByUri(trackUri: Uri, minTrackDurationMs: Long): TrackDataValidationResult {
        // Checked first, so network Uris get NETWORK_URL rather than WRONG_PATH.
        if (trackUri.isNetworkUrl) {
            return NETWORK_URL
        }
        if (!trackUri.isFileUrl) {
            return WRONG_PATH
        }
        // A null path throws IllegalArgumentException here, outside the try below, so it is not
        // mapped to BROKEN_FILE.
        val filePath = requireNotNull(trackUri.path)

        // The type is judged from the path string alone, before the file is opened.
        val mediaType = SupportedMediaResourceType.findType(filePath)
        if (mediaType != AUDIO) {
            return UNSUPPORTED_FORMAT
        }

        val extractor = DurationExtractor(false)
        val trackDuration = try {
            // DurationExtractor may throw when the file can't be read
            extractor.extractDurationMilliSec(filePath)
        } catch (e: IOException) {
            Log.w("TrackDataValidator", e)
            return BROKEN_FILE
        } catch (e: IllegalArgumentException) {
            Log.w("TrackDataValidator", e)
            return BROKEN_FILE
        }

        // The bound is inclusive: with a 3000 ms minimum, 2999 ms gives MIN_DURATION and 3000 ms
        // gives ACCEPTABLE.
        return if (trackDuration < minTrackDurationMs) {
            MIN_DURATION
        } else {
            ACCEPTABLE
        }
    }
}
