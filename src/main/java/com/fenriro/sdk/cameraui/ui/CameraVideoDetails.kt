/*
 * Carries a recorded clip's duration, speed, source, MIME type, play range and rotation as a
 * VideoDetails value.
 */
package com.fenriro.sdk.cameraui.ui

import android.net.Uri
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.media.VideoDetails

/**
 * By default the play range covers the whole clip, from zero to durationMs.
 */
internal data class CameraVideoDetails(
    override val durationMs: Long,
    override val speed: Float,
    override val sourceUri: Uri = Uri.EMPTY,
    override val mimeType: String = "video/mp4",
    override var playFromMs: Long = 0L,
    override var playToMs: Long = durationMs,
    override var rotation: Rotation = Rotation.ROTATION_0
) : VideoDetails
