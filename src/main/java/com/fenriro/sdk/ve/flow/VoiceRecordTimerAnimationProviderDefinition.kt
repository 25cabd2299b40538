package com.fenriro.sdk.ve.flow

import com.fenriro.android.sdk.ve.timeline.music.data.EmptyVoiceRecordTimerAnimationProvider
import com.fenriro.sdk.core.data.AnimationProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Provides default KoinModule for [AnimationProvider].
 * Empty implementation will be provided as default.
 */
internal object VoiceRecordTimerAnimationProviderDefinition :
    Function2<Scope, DefinitionParameters, AnimationProvider> {

    override fun invoke(scope: Scope, holder: DefinitionParameters): AnimationProvider {
        // Nothing is resolved from the scope, so this definition cannot fail on a missing binding;
        // each call returns a new instance.
        return EmptyVoiceRecordTimerAnimationProvider()
    }

}
