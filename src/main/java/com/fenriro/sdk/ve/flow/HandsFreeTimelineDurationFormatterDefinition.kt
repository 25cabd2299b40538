/*
 * Koin definition that binds DurationFormatter to HandsFreeTimelineDurationFormatter, built with
 * the Android context from androidContext(). That call only succeeds if a context was registered
 * when Koin was started, and it throws otherwise.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.cameraui.domain.HandsFreeTimelineDurationFormatter
import com.fenriro.sdk.core.data.DurationFormatter
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HandsFreeTimelineDurationFormatterDefinition :
    Function2<Scope, DefinitionParameters, DurationFormatter> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): DurationFormatter {
        return HandsFreeTimelineDurationFormatter(scope.androidContext())
    }
}
