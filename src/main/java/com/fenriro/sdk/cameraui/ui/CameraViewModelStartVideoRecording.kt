/*
 * Before recording, lets the active effect set the recording length, then sends the effect's
 * start-recording calls to the effect player.
 */
package com.fenriro.sdk.cameraui.ui

internal suspend fun CameraViewModel.startVideoRecording() {
    arEffectActionProvider.value?.let { actionProvider ->
        if (actionProvider.effectInfo.withAutoStop) {
            requestedRecordingDurationMs = actionProvider.effectInfo.effectDuration
        }

        val actionParams = buildArEffectActionParams(actionProvider)
        arEffectHandler.invokeEffectPlayerMethod(actionProvider.doOnStartRecording(actionParams))
    }
}
