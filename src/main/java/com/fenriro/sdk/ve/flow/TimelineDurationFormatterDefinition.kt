/*
 * Koin definition that supplies the timeline's TimelineDurationFormatter as the DurationFormatter.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.android.sdk.ve.timeline.utils.TimelineDurationFormatter
import com.fenriro.sdk.core.data.DurationFormatter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Provides default KoinModule for [DurationFormatter].
 */
internal object TimelineDurationFormatterDefinition : Function2<Scope, DefinitionParameters, DurationFormatter> {

    /**
     * This expression body returns a new formatter on each call and uses neither the scope nor the
     * parameters.
     */
    override fun invoke(scope: Scope, holder: DefinitionParameters): DurationFormatter =
        TimelineDurationFormatter()
}
