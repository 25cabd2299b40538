/*
 * Koin definition that returns a new ObjectEffectTimelineViewProviderImpl on each invocation,
 * ignoring both the scope and the parameters.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.android.sdk.ve.timeline.`object`.data.ObjectEffectTimelineViewProviderImpl
import com.fenriro.sdk.veui.domain.TimelineViewProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ObjectEffectTimelineViewProviderDefinition :
    Function2<Scope, DefinitionParameters, TimelineViewProvider> {
    override fun invoke(scopeInstance: Scope, parameters: DefinitionParameters): TimelineViewProvider {
        return ObjectEffectTimelineViewProviderImpl()
    }
}
