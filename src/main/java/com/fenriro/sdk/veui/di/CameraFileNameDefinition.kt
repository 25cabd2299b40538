/*
 * Koin definition that returns the fixed asset file name "camera.json" as a String, ignoring scope
 * and parameters.
 */
package com.fenriro.sdk.veui.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CameraFileNameDefinition : Function2<Scope, DefinitionParameters, String> {

    override fun invoke(scope: Scope, params: DefinitionParameters): String {
        return "camera.json"
    }
}
