/*
 * Copies every settings field onto the matching property of a MoviPlayer or MoviPlayerView, one
 * assignment per field in declaration order. JvmName sets the Java class name for these top-level
 * functions to ConfigurationKt; without it this file would compile to ConfigurationKtKt.
 */
@file:JvmName("ConfigurationKt")

package ai.movi

/*

Configuration Util Methods

 */

internal fun Configuration.MoviPlayerSettings.applyTo(player: MoviPlayer) {
    // Assignments run in this order, so the player receives autoplay and looping before volume and
    // display modes; a field added to MoviPlayerSettings is not copied unless a line is added
    // here.
    player.isAutoPlayEnabled = this.isAutoPlayEnabled
    player.isLooping = this.isLooping
    player.volume = this.volume
    player.aspectRatioMode = this.aspectRatioMode
    player.rotationMode = this.rotationMode
    player.flipMode = this.flipMode
    player.zoomMode = this.zoomMode
    player.posterZoomMode = this.posterZoomMode
    player.playbackQuality = this.playbackQuality
    player.mixerMode = this.mixerMode
}

internal fun Configuration.MoviPlayerViewSettings.applyTo(playerView: MoviPlayerView) {
    playerView.isPlayButtonEnabled = this.isPlayButtonEnabled
    playerView.isTimelineEnabled = this.isTimelineEnabled
    playerView.isLoadingIndicatorEnabled = this.isLoadingIndicatorEnabled
    playerView.isSettingsEnabled = this.isSettingsEnabled
    playerView.isPlaybackIndicatorsEnabled = this.isPlaybackIndicatorsEnabled
    playerView.isPromptsEnabled = this.isPromptsEnabled
    playerView.isErrorViewEnabled = this.isErrorViewEnabled
    playerView.isPlaybackHapticsEnabled = this.isPlaybackHapticsEnabled
    playerView.isGestureHintsEnabled = this.isGestureHintsEnabled
    playerView.isMixerAudioEnabledByDefault = this.isMixerAudioEnabledByDefault
    playerView.isMixerAudioButtonVisible = this.isMixerAudioButtonVisible
    playerView.isMixerTextButtonVisible = this.isMixerTextButtonVisible
    playerView.synchronisedFadeDelay = this.synchronisedFadeDelay
    playerView.accentColor = this.accentColor
}
