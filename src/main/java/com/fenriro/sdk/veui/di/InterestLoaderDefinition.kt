/*
 * Koin definition that returns a new SimpleInterestLoader nested in AbstractEditorModule as the
 * InterestLoader type, ignoring both the scope and the definition parameters.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.veui.data.InterestLoader

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object InterestLoaderDefinition : Function2<Scope, DefinitionParameters, InterestLoader> {

    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): InterestLoader {
        return AbstractEditorModule.SimpleInterestLoader()
    }
}
