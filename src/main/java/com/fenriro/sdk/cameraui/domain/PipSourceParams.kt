package com.fenriro.sdk.cameraui.domain

import android.net.Uri

/**
 * PIP - Picture in Picture
 *
 * @property videoUri source video file uri
 * @property durationMs duration of the video
 */
data class PipSourceParams(
    val videoUri: Uri,
    val durationMs: Long,
)
