/*
 * Starts an editor session: prepares AR data, loads session music into the repository, watches
 * applied-effect state, optionally restores saved effects, then publishes an initial state
 * summary.
 */
package com.fenriro.sdk.veui.ui.editor

internal suspend fun EditorViewModel.startSession() {
    arEffectHandler.prepareData()

    effectsRepository.musicEffects = toEditorMusicEffect(sessionProvider.getMusicEffects())
    // Subscribed before the value is set below, so the internal observer receives the initial
    // summary.
    appliedEffectsStateData.observeForever(appliedEffectsStateInternalObserver)

    if (effectsSerializationEnabled) {
        restoreEffects()
    }

    // Set after restoring, so the flags reflect restored effects.
    appliedEffectsStateData.value = EditorViewModel.AppliedEffectsState(
        containsColor = effectsRepository.containsColorEffect(),
        containsTime = effectsRepository.containsTimeEffect(),
        containsVisual = effectsRepository.containsVisualEffect(),
        containsMask = effectsRepository.containsMaskEffect(),
        containsMusic = appliedMusicEffects.isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
        containsText = effectsRepository.containsTextEffect(),
        containsSticker = effectsRepository.containsStickerEffect(),
        containsLink = selectedAttachedLinkOnVideo != null,
        containsInteraction = containsInteractionEffect(),
        serializeState = false,
    )
}
