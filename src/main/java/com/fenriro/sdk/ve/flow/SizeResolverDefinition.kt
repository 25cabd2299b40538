/*
 * Koin definition that supplies VideoEditorSizeResolver as the MediaSizeResolver.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.MediaSizeResolver
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SizeResolverDefinition :
    Function2<Scope, DefinitionParameters, MediaSizeResolver> {

    /**
     * Scope and parameters are unused, and each call returns a new resolver.
     */
    override fun invoke(scope: Scope, holder: DefinitionParameters) =
        VideoEditorSizeResolver()

}
