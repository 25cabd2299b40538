/*
 * Koin definition function that supplies the ActionHandler as a new ActionPerIntervalHandler,
 * resolving nothing from the scope and ignoring the definition parameters.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.domain.ActionHandler
import com.fenriro.sdk.core.domain.ActionPerIntervalHandler
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ActionHandlerDefinition : Function2<Scope, DefinitionParameters, ActionHandler> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ActionHandler {
        return ActionPerIntervalHandler()
    }
}
