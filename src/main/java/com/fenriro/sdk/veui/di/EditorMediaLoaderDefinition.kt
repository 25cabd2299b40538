/*
 * Creates an EditorMediaContentLoader from the scope's Context and a Long registered under the
 * qualifier "minVideoSourceDuration". Koin throws when the loader is requested if either of these
 * is not registered.
 */
package com.fenriro.sdk.veui.di

import android.content.Context
import com.fenriro.sdk.core.data.EditorMediaContentLoader
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object EditorMediaLoaderDefinition : Function2<Scope, DefinitionParameters, EditorMediaContentLoader> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): EditorMediaContentLoader =
        EditorMediaContentLoader(
            context = scope.get<Context>(),
            minSourceVideoDuration = scope.get<Long>(named("minVideoSourceDuration")),
        )
}
