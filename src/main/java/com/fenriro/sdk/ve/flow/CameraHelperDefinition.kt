/*
 * Koin definition that creates a CameraHelper, resolving both of its constructor arguments from
 * the scope by inferred type without qualifiers.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.cameraui.data.CameraHelper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CameraHelperDefinition : Function2<Scope, DefinitionParameters, CameraHelper> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CameraHelper {
        return CameraHelper(scope.get(null, null), scope.get(null, null))
    }
}
