/*
 * Koin definition that builds a SessionManager from six dependencies taken from the scope.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.ve.flow.session.SessionManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SessionManagerDefinition :
    Function2<Scope, DefinitionParameters, SessionManager> {

    override fun invoke(scope: Scope, params: DefinitionParameters): SessionManager {
        // Each get() infers its type from the matching constructor parameter, so all six types
        // must be registered in this scope.
        return SessionManager(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }

}
