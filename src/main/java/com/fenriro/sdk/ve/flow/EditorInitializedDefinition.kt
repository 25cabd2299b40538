/*
 * Koin definition whose invocation starts the initialization routine in a coroutine on the IO
 * dispatcher and returns Unit immediately.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.CoroutineDispatcherProvider
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EditorInitializedDefinition : Function2<Scope, DefinitionParameters, Unit> {
    override fun invoke(scopeInstance: Scope, parameters: DefinitionParameters) {
        // Launching in GlobalScope means no caller waits for the routine or cancels it.
        GlobalScope.launch(
            context = CoroutineDispatcherProvider.IO,
            block = EditorInitializationRoutine(
                scope = scopeInstance
            )
        )
    }
}
