@file:JvmName("ConfigurationKt")

package ai.movi

/*

Configuration Util Methods

 */

internal fun Configuration.MoviPlayerSettings.applyTo(player: MoviPlayer) {
    // Every field is copied. A setting added to MoviPlayerSettings must also be assigned here, or
    // it never reaches the player.
    player.autoPlayEnabled = this.isAutoPlayEnabled
    player.looping = this.isLooping
    player.volume = this.volume
    player.aspectRatioMode = this.aspectRatioMode
    player.rotationMode = this.rotationMode
    player.flipMode = this.flipMode
    player.zoomMode = this.zoomMode
    player.posterZoomMode = this.posterZoomMode
    player.playbackQuality = this.playbackQuality
    player.mixerMode = this.mixerMode
}

/**
 * Assignments run in this order through the view's setters. A new field in MoviPlayerViewSettings
 * must be added here, or it is silently ignored.
 */
internal fun Configuration.MoviPlayerViewSettings.applyTo(playerView: MoviPlayerView) {
    playerView.playButtonEnabled = this.isPlayButtonEnabled
    playerView.timelineEnabled = this.isTimelineEnabled
    playerView.loadingIndicatorEnabled = this.isLoadingIndicatorEnabled
    playerView.settingsEnabled = this.isSettingsEnabled
    playerView.playbackIndicatorsEnabled = this.isPlaybackIndicatorsEnabled
    playerView.promptsEnabled = this.isPromptsEnabled
    playerView.errorViewEnabled = this.isErrorViewEnabled
    playerView.playbackHapticsEnabled = this.isPlaybackHapticsEnabled
    playerView.gestureHintsEnabled = this.isGestureHintsEnabled
    playerView.mixerAudioEnabledByDefault = this.isMixerAudioEnabledByDefault
    playerView.mixerAudioButtonVisible = this.isMixerAudioButtonVisible
    playerView.mixerTextButtonVisible = this.isMixerTextButtonVisible
    playerView.synchronisedFadeDelay = this.synchronisedFadeDelay
    playerView.accentColor = this.accentColor
}
