/*
 * Koin definition that builds the default object editor action provider, resolving its three
 * constructor arguments from the same scope.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.android.sdk.ve.timeline.`object`.data.DefaultObjectEditorActionProvider
import com.fenriro.android.sdk.ve.timeline.`object`.data.ObjectEditorActionProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ObjectEditorActionProviderDefinition :
    Function2<Scope, DefinitionParameters, ObjectEditorActionProvider> {
    /**
     * Each get resolves by the inferred parameter type, so argument order must match the
     * constructor. A missing binding throws when this definition is invoked.
     */
    override fun invoke(
        scopeInstance: Scope,
        parameters: DefinitionParameters
    ): ObjectEditorActionProvider = DefaultObjectEditorActionProvider(
        scopeInstance.get(),
        scopeInstance.get(),
        scopeInstance.get(),
    )
}
