/*
 * Koin definition that builds an Equalizer from a single dependency resolved from the scope by the
 * type its constructor expects.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.ve.processing.Equalizer

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EqualizerDefinition : Function2<Scope, DefinitionParameters, Equalizer> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): Equalizer {
        return Equalizer(scope.get())
    }
}
