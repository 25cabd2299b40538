/*
 * Koin definition that supplies the AspectsProvider binding with a new EditorAspectProvider on
 * each invocation.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.ve.data.aspect.AspectsProvider
import com.fenriro.sdk.veui.data.EditorAspectProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AspectsProviderDefinition : Function2<Scope, DefinitionParameters, AspectsProvider> {

    override fun invoke(scope: Scope, params: DefinitionParameters): AspectsProvider {
        // Takes no dependencies from the scope, so resolving this binding cannot fail on a missing
        // definition.
        return EditorAspectProvider()
    }
}
