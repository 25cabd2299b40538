/*
 * Binds the mask OrderProvider to an EmptyOrderProvider that needs nothing from the scope.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.data.OrderProvider
import com.fenriro.sdk.ve.flow.provider.EmptyOrderProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MaskOrderProviderDefinition : (Scope, DefinitionParameters) -> OrderProvider {
    /**
     * Each call creates a new instance; whether callers share it depends on how the definition is
     * registered.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OrderProvider = EmptyOrderProvider()
}
