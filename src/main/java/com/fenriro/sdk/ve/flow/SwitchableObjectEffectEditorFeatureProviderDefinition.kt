/*
 * Koin definition that builds the switchable object editor feature provider around the editor
 * session helper.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.ve.flow.objecteditor.SwitchableObjectEditorFeatureProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Provides [SwitchableObjectEditorFeatureProvider].
 */
internal object SwitchableObjectEffectEditorFeatureProviderDefinition : Function2<Scope, DefinitionParameters, SwitchableObjectEditorFeatureProvider> {
    override fun invoke(scope: Scope, holder: DefinitionParameters): SwitchableObjectEditorFeatureProvider {
        // Each call builds a new provider, and the EditorSessionHelper comes from the scope, so
        // sharing it depends on that helper's own registration.
        return SwitchableObjectEditorFeatureProvider(scope.get<EditorSessionHelper>())
    }
}
