/*
 * Koin definition that supplies the default appearance-parameters provider for interactions on
 * video, exposed through the interface type; it reads nothing from scope or parameters and builds
 * a new instance per call.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.veui.domain.DefaultInteractionOnVideoAppearanceParamsProvider
import com.fenriro.sdk.veui.ui.InteractionOnVideoAppearanceParamsProvider

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object InteractionOnVideoAppearanceParamsProviderDefinition :
    Function2<Scope, DefinitionParameters, InteractionOnVideoAppearanceParamsProvider> {

    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): InteractionOnVideoAppearanceParamsProvider {
        return DefaultInteractionOnVideoAppearanceParamsProvider()
    }
}
