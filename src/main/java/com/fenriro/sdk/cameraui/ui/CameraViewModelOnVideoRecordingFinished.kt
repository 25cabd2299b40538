/*
 * Saves a finished video by its file URI, along with the result of prepareEffectsForSerialization.
 */
package com.fenriro.sdk.cameraui.ui

import android.net.Uri

import java.io.File

internal fun CameraViewModel.onVideoRecordingFinished(videoFile: File) {
    val uri = Uri.fromFile(videoFile)
    cameraSessionHelper.saveRecording(
        recordingUri = uri,
        effects = prepareEffectsForSerialization()
    )
}
