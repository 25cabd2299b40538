/*
 * Koin definition that builds FlowExportSessionHelper on top of the scope's DraftManager, resolved
 * eagerly, so a DraftManager must be registered before this helper can be created.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.export.data.ExportSessionHelper
import com.fenriro.sdk.ve.flow.session.FlowExportSessionHelper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ExportSessionHelperDefinition :
    Function2<Scope, DefinitionParameters, ExportSessionHelper> {

    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): ExportSessionHelper {
        return FlowExportSessionHelper(
            scope.get<DraftManager>()
        )
    }
}
