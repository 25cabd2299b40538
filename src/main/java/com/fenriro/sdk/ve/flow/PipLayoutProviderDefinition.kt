/*
 * Koin definition that wraps the scope in a PipLayoutProviderImpl, deferring the context lookup
 * until provide is called.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.cameraui.data.PipLayoutProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PipLayoutProviderDefinition : Function2<Scope, DefinitionParameters, PipLayoutProvider> {
    override fun invoke(scopeInstance: Scope, parameters: DefinitionParameters): PipLayoutProvider {
        return PipLayoutProviderImpl(scopeInstance)
    }
}
