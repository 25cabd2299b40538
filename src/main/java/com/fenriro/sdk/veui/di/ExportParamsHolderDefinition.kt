/*
 * Koin definition that creates an ExportParamsHolder with no arguments; scope and parameters are
 * unused, so whether instances are shared depends on how the definition is registered.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.veui.data.ExportParamsHolder

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ExportParamsHolderDefinition : Function2<Scope, DefinitionParameters, ExportParamsHolder> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): ExportParamsHolder {
        return ExportParamsHolder()
    }
}
