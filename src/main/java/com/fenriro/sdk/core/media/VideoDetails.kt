package com.fenriro.sdk.core.media

import android.net.Uri
import com.fenriro.sdk.core.Rotation

/**
 * Describes a source video whose play window and rotation can change while its other properties
 * stay read-only.
 */
interface VideoDetails {

    val sourceUri: Uri
    var playFromMs: Long
    var playToMs: Long
    var rotation: Rotation
    val mimeType: String
    val durationMs: Long
    val speed: Float
}
