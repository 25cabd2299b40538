/*
 * Contract for a view that animates recording: the camera screen pushes photo and video states and
 * progress in milliseconds into it, and registers three callbacks for the start, end and
 * taken-picture animations. The end callback receives an isLimitReached flag.
 */
package com.fenriro.sdk.cameraui.data

import com.fenriro.sdk.core.data.ViewProvider

interface CameraRecordingAnimationProvider : ViewProvider {

    fun animatePauseRecording()

    fun animateResumeRecording()

    fun setRecordingProgress(progressMs: Long)

    fun setRecordingVideoState(state: VideoState)

    fun setRecordingPhotoState(state: PhotoState)

    fun setOnStartRecordingAnimationCallback(callback: () -> Unit)

    fun setOnEndRecordingAnimationCallback(callback: (isLimitReached: Boolean) -> Unit)

    fun setOnEndTakenPictureAnimationCallback(callback: () -> Unit)

    sealed class PhotoState {
        object Idle : PhotoState()
        object Capture : PhotoState()
    }

    sealed class VideoState {
        object Idle : VideoState()

        data class StartRecord(
            val maxDurationMs: Long,
            val availableDurationMs: Long
        ) : VideoState()

        object StopRecord : VideoState()
    }
}
