/*
 * Koin definition that builds the camera module's TextOnMaskHandlerImpl from two camera
 * dependencies resolved in the scope.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.cameraui.data.CameraAREffectHandler
import com.fenriro.sdk.cameraui.data.CameraConfig
import com.fenriro.sdk.cameraui.data.TextOnMaskHandlerImpl
import com.fenriro.sdk.core.data.TextOnMaskHandler
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Provides default KoinModule for [TextOnMaskHandler].
 */
internal object TextOnMaskHandlerDefinition : Function2<Scope, DefinitionParameters, TextOnMaskHandler> {

    override fun invoke(scope: Scope, holder: DefinitionParameters): TextOnMaskHandler {
        // Both CameraConfig and CameraAREffectHandler must be registered in the scope, and the
        // parameters argument is ignored.
        return TextOnMaskHandlerImpl(scope.get<CameraConfig>(), scope.get<CameraAREffectHandler>())
    }

}
