/*
 * Koin definition that supplies AudioRateEqVideoSpeedProviderImpl.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.cameraui.data.AudioRateEqVideoSpeedProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Provides [AudioRateEqVideoSpeedProvider]
 */
internal object SupportsAudioRateEqVideoSpeedDefinition : Function2<Scope, DefinitionParameters, AudioRateEqVideoSpeedProvider> {
    override fun invoke(scope: Scope, holder: DefinitionParameters): AudioRateEqVideoSpeedProvider {
        // Passes the scope itself, and the implementation reads CameraConfig from it at
        // construction, so CameraConfig must already be resolvable.
        return AudioRateEqVideoSpeedProviderImpl(scope)
    }
}
