/*
 * Supplies the audio-rate-equals-video-speed flag, seeded from the camera configuration.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.cameraui.data.AudioRateEqVideoSpeedProvider
import com.fenriro.sdk.cameraui.data.CameraConfig
import org.koin.core.scope.Scope

/**
 * [AudioRateEqVideoSpeedProvider] whose initial state is taken from [CameraConfig]
 */
internal class AudioRateEqVideoSpeedProviderImpl(private val scope: Scope) : AudioRateEqVideoSpeedProvider {
    /**
     * The Boolean is copied once at construction, and later assignments do not write back to
     * CameraConfig.
     */
    override var isEnable: Boolean = scope.get<CameraConfig>().supportsAudioRateEqualsVideoSpeed
}
