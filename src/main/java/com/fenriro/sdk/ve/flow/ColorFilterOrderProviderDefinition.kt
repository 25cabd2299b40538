/*
 * Koin definition that answers OrderProvider requests with a new EmptyOrderProvider on each call
 * and reads neither the scope nor the parameters.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.data.OrderProvider
import com.fenriro.sdk.ve.flow.provider.EmptyOrderProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ColorFilterOrderProviderDefinition :
    Function2<Scope, DefinitionParameters, OrderProvider> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): OrderProvider {
        return EmptyOrderProvider()
    }
}
