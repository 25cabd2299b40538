/*
 * Koin definition that builds a CameraPreference from one dependency resolved by inferred type
 * from the scope, with no qualifier or parameters.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.cameraui.data.CameraPreference
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CameraPreferenceDefinition : Function2<Scope, DefinitionParameters, CameraPreference> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CameraPreference {
        return CameraPreference(scope.get(null, null))
    }
}
