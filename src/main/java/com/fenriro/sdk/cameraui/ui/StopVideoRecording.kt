/*
 * Sends the AR effect provider's stop-recording action to the effect handler, and does nothing
 * when there is no provider.
 */
package com.fenriro.sdk.cameraui.ui

suspend fun CameraViewModel.stopVideoRecording() {
    val provider = arEffectActionProvider.value
        ?: return
    val actionData = provider.doOnStopRecording(
        buildArEffectActionParams(provider)
    )
    arEffectHandler.invokeEffectPlayerMethod(actionData)
}
