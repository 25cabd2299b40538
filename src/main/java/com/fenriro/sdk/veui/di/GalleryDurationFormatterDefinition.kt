/*
 * Koin definition that supplies DefaultDurationFormatter through the DurationFormatter interface;
 * each invocation constructs a new instance without reading the scope or the parameters.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.core.data.DefaultDurationFormatter
import com.fenriro.sdk.core.data.DurationFormatter

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GalleryDurationFormatterDefinition : Function2<Scope, DefinitionParameters, DurationFormatter> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): DurationFormatter {
        return DefaultDurationFormatter()
    }
}
