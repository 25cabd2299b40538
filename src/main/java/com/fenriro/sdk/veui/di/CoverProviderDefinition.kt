/*
 * Koin definition that always supplies CoverProvider.SIMPLE as the CoverProvider and ignores scope
 * and parameters.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.veui.domain.CoverProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CoverProviderDefinition: Function2<Scope, DefinitionParameters, CoverProvider> {

    override fun invoke(scope: Scope, params: DefinitionParameters): CoverProvider {
        return CoverProvider.SIMPLE
    }

}
