/*
 * Koin definition that supplies the DraftNameProvider as a new DefaultDraftNameProvider, built
 * with no dependencies; the scope and definition parameters are not read.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.ve.flow.session.DefaultDraftNameProvider
import com.fenriro.sdk.ve.flow.session.DraftNameProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DraftNameProviderDefinition : Function2<Scope, DefinitionParameters, DraftNameProvider> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): DraftNameProvider {
        return DefaultDraftNameProvider()
    }
}
