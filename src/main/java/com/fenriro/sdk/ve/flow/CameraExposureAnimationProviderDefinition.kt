/*
 * Koin definition that supplies a SimpleExposureAnimationProvider as the
 * CameraExposureAnimationProvider, constructing it directly without resolving anything from the
 * scope or reading the parameters.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.cameraui.data.CameraExposureAnimationProvider
import com.fenriro.sdk.ve.flow.provider.SimpleExposureAnimationProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CameraExposureAnimationProviderDefinition :
    Function2<Scope, DefinitionParameters, CameraExposureAnimationProvider> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CameraExposureAnimationProvider =
        SimpleExposureAnimationProvider()
}
