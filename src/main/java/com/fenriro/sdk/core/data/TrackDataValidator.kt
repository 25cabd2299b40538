/*
 * Checks the track at a URI against the shortest allowed length in milliseconds.
 */
package com.fenriro.sdk.core.data

import android.net.Uri

interface TrackDataValidator {
    fun validateByUri(trackUri: Uri, minTrackDurationMs: Long): TrackDataValidationResult
}
