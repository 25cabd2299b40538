/*
 * Koin definition function for the player scale type; it ignores both the scope and the parameters
 * and always returns the same fixed scale type.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.ve.player.PlayerScaleType

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EditorVideoScaleTypeDefinition :
    Function2<Scope, DefinitionParameters, PlayerScaleType> {

    override fun invoke(
        scope: Scope,
        parameters: DefinitionParameters
    ): PlayerScaleType {
        return PlayerScaleType.CENTER
    }
}
