/*
 * Koin definition that binds ExportBundleProvider to ExtendedExportBundleProvider, passing it the
 * editor session helper and the SessionSerializer from the scope.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.data.SessionSerializer
import com.fenriro.sdk.export.data.ExportBundleProvider
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.ve.flow.export.ExtendedExportBundleProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ExportBundleProviderDefinition : Function2<Scope, DefinitionParameters, ExportBundleProvider> {

    /**
     * Both dependencies are resolved eagerly with get, so creating the provider fails if either
     * one is missing from the scope.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ExportBundleProvider {
        return ExtendedExportBundleProvider(
            sessionHelper = scope.get<EditorSessionHelper>(),
            sessionSerializer = scope.get<SessionSerializer>()
        )
    }
}
