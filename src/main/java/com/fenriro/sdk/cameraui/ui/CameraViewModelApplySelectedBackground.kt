/*
 * Asks the current background-separation provider for the effect-player calls that load the chosen
 * gallery file, then runs them on the effect handler.
 */
package com.fenriro.sdk.cameraui.ui

import com.fenriro.sdk.core.domain.ArEffectActionParams
import com.fenriro.sdk.core.domain.BackgroundSeparationActionDataProvider
import com.fenriro.sdk.core.media.gallery.SimpleGalleryResource

internal suspend fun CameraViewModel.applySelectedBackground(galleryResource: SimpleGalleryResource) {
    val provider = arEffectActionProvider.value
    // Any other provider type, or no provider, leaves the effect unchanged.
    if (provider is BackgroundSeparationActionDataProvider) {
        val calls = provider.doAction(ArEffectActionParams.BackgroundFile(galleryResource))
        // Apply only if this background is still the last one selected
        if (lastBackgroundResource == galleryResource) {
            arEffectHandler.invokeEffectPlayerMethod(calls)
        }
    }
}
