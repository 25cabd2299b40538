/*
 * Provides the music effect TimelineViewProvider as a new MusicTimelineViewProviderImpl, using no
 * scope dependencies or parameters.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.android.sdk.ve.timeline.music.data.MusicTimelineViewProviderImpl
import com.fenriro.sdk.veui.domain.TimelineViewProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MusicEffectTimelineViewProviderDefinition : (Scope, DefinitionParameters) -> TimelineViewProvider {
    /**
     * Each call returns a new instance; whether callers share it depends on how the definition is
     * registered.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): TimelineViewProvider = MusicTimelineViewProviderImpl()
}
