/*
 * Koin definition function that builds the picture-in-picture provider and ignores both the scope
 * and the parameters.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.pip.IPictureInPictureProvider
import com.fenriro.sdk.ve.pip.ExoPlayerPictureInPictureProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Provides default PiP provider that uses exoplayer
 */
internal object PipProviderDefinition : Function2<Scope, DefinitionParameters, IPictureInPictureProvider> {

    /**
     * Each call builds a new ExoPlayer-based provider; whether it is shared depends on how this
     * definition is registered.
     */
    override fun invoke(scope: Scope, holder: DefinitionParameters): IPictureInPictureProvider {
        return ExoPlayerPictureInPictureProvider()
    }

}
