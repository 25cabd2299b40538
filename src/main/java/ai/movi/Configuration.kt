/*
 * Holds player defaults in MoviPlayerSettings and view defaults in MoviPlayerViewSettings; the
 * applyTo extensions copy them onto a MoviPlayer or MoviPlayerView.
 */
package ai.movi

class Configuration {
    /**
     * Configuration keeps only player settings; it has no field of type MoviPlayerViewSettings.
     */
    var playerSettings: MoviPlayerSettings = MoviPlayerSettings()

    class MoviPlayerViewSettings {
        var isPlayButtonEnabled: Boolean = true
        var isTimelineEnabled: Boolean = true
        var isLoadingIndicatorEnabled: Boolean = true
        var isSettingsEnabled: Boolean = true
        var isPlaybackIndicatorsEnabled: Boolean = false
        var isPromptsEnabled: Boolean = true
        var isErrorViewEnabled: Boolean = true
        var isPlaybackHapticsEnabled: Boolean = true
        var isGestureHintsEnabled: Boolean = false
        var isMixerAudioEnabledByDefault: Boolean = true
        var isMixerAudioButtonVisible: Boolean = true
        var isMixerTextButtonVisible: Boolean = true
        var synchronisedFadeDelay: Time = Time.seconds(5.0)
        // The hex literal exceeds Int range and is a Long, so toInt() keeps its low 32 bits and
        // the stored Int is negative.
        var accentColor: Int = 0xFF50E3C2.toInt()
    }

    class MoviPlayerSettings {
        var isAutoPlayEnabled: Boolean = false
        var isLooping: Boolean = false
        var volume: Float = 1f
        var aspectRatioMode: AspectRatioMode = AspectRatioMode.DEFAULT_RATIO
        var rotationMode: RotationMode = RotationMode.NONE
        var flipMode: FlipMode = FlipMode.NONE
        var zoomMode: ZoomMode = ZoomMode.FIT
        var posterZoomMode: ZoomMode = ZoomMode.FIT
        var playbackQuality: Quality = Quality.AUTO
        var mixerMode: MixerMode = MixerMode.NONE
    }
}
