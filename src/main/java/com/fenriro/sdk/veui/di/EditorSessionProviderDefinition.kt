/*
 * Creates an EditorSessionProvider from the scope's SessionParamsProvider. The definition
 * parameters are ignored, and each invocation constructs a new provider.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.core.data.SessionParamsProvider
import com.fenriro.sdk.veui.session.EditorSessionProvider
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EditorSessionProviderDefinition : Function2<Scope, DefinitionParameters, EditorSessionProvider> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EditorSessionProvider =
        EditorSessionProvider(scope.get<SessionParamsProvider>())
}
