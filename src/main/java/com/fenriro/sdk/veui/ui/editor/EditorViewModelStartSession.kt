package com.fenriro.sdk.veui.ui.editor

internal suspend fun EditorViewModel.startSession() {
    arEffectHandler.prepareData()

    effectsRepository.setMusicEffects(sessionProvider.getMusicEffects().toEditorMusicEffect())
    // Attached before the state is set below, so it receives that first value.
    appliedEffectsStateData.observeForever(appliedEffectsStateInternalObserver)

    if (effectsSerializationEnabled) {
        // Restores before the flags are computed, so restored effects are counted.
        restoreEffects()
    }

    appliedEffectsStateData.value = EditorViewModel.AppliedEffectsState(
        containsColorEffect = effectsRepository.containsColorEffect(),
        containsTimeEffect = effectsRepository.containsTimeEffect(),
        containsVisualEffect = effectsRepository.containsVisualEffect(),
        containsFrontMaskEffect = effectsRepository.containsMaskEffect(),
        containsSoundEffect = appliedMusicEffects.isNotEmpty() || effectsRepository.videoVolumeHasChanged(),
        containsTextEffect = effectsRepository.containsTextEffect(),
        containsStickerEffect = effectsRepository.containsStickerEffect(),
        containsVideoLink = selectedAttachedLinkOnVideo != null,
        containsVideoReaction = containsInteractionEffect(),
        containsBackAnyEffects = false,
    )
}
