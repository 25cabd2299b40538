/*
 * Koin definition that builds the hands-free timer's DurationFormatter from the Android context
 * held by the scope, ignoring the definition parameters.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.cameraui.domain.HandsFreeTimerDurationFormatter
import com.fenriro.sdk.core.data.DurationFormatter
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HandsFreeTimerDurationFormatterDefinition : (Scope, DefinitionParameters) -> DurationFormatter {

    /**
     * androidContext() returns the Context given to Koin at startup and throws if none was
     * supplied.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DurationFormatter = HandsFreeTimerDurationFormatter(
        scope.androidContext()
    )
}
