/*
 * Koin definition supplying a new DefaultExportResultHandler; ExportResultHandler has no import,
 * so it is the type of that name in this package.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.ve.flow.export.DefaultExportResultHandler
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ExportResultHandlerDefinition : Function2<Scope, DefinitionParameters, ExportResultHandler> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): ExportResultHandler {
        return DefaultExportResultHandler()
    }
}
