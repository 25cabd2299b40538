/*
 * Koin definition that constructs a new EffectsRepositoryImpl on each call and returns it as the
 * EffectsRepository interface, taking nothing from the scope or parameters.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.EffectsRepositoryImpl

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EffectsRepositoryDefinition : Function2<Scope, DefinitionParameters, EffectsRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): EffectsRepository {
        return EffectsRepositoryImpl()
    }
}
