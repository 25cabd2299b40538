/*
 * Koin definition that creates a CameraFacingManager with its two constructor dependencies
 * resolved from the scope by inferred type, unqualified and without parameters.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.cameraui.data.CameraFacingManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CameraFacingManagerDefinition :
    Function2<Scope, DefinitionParameters, CameraFacingManager> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CameraFacingManager {
        return CameraFacingManager(scope.get(null, null), scope.get(null, null))
    }
}
