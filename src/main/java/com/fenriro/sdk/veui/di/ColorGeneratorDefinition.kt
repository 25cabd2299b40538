/*
 * Koin definition that binds ColorGenerator to a new StringColorGenerator, with no dependencies
 * taken from the scope or parameters.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.veui.domain.ColorGenerator
import com.fenriro.sdk.veui.domain.StringColorGenerator
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ColorGeneratorDefinition : Function2<Scope, DefinitionParameters, ColorGenerator> {

    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): ColorGenerator {
        return StringColorGenerator()
    }
}
