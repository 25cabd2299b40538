/*
 * Koin definition that builds the interaction view model from a loader resolved by type and a task
 * delay resolved under a named qualifier, so that named binding must exist in the scope.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.veui.ui.interaction.InteractionOnVideoViewModel

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object InteractionViewModelDefinition :
    Function2<Scope, DefinitionParameters, InteractionOnVideoViewModel> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): InteractionOnVideoViewModel {
        return InteractionOnVideoViewModel(
            loader = scope.get(),
            taskDelayMs = scope.get(named("taskDelayMs"))
        )
    }
}
