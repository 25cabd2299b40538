/*
 * Runs the active effect's activation calls, and does nothing without a provider.
 */
package com.fenriro.sdk.cameraui.ui

internal suspend fun CameraViewModel.onEffectActivated() {
    arEffectActionProvider.value?.let {
        arEffectHandler.invokeEffectPlayerMethod(it.doOnActivate())
    }
}
