/*
 * Picks the AR effect player provider for Koin. It reads the device hardware class and the named
 * "licenseSupportsFaceAR" flag from the scope. Only when both allow face AR does it build a
 * FenriroAREffectPlayerProvider. Otherwise it returns a SimpleEffectPlayerManager, and both
 * branches share the same media size resolver and resolution provider.
 */
package com.fenriro.sdk.effectplayer.adapter

import com.fenriro.sdk.core.AREffectPlayerProvider
import com.fenriro.sdk.core.HardwareClass
import com.fenriro.sdk.core.HardwareClassProvider
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.SimpleEffectPlayerManager
import com.fenriro.sdk.core.supportsFaceAR
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object FenriroEffectPlayerManagerFactory :
    Function2<Scope, DefinitionParameters, AREffectPlayerProvider> {

    /**
     * parameters is unused. Every input is resolved from the scope, so a missing definition makes
     * Koin throw here.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AREffectPlayerProvider {
        val hardwareClass: HardwareClass =
            scope.get<HardwareClassProvider>().provideHardwareClass()
        val licenseSupportsFaceAR: Boolean =
            scope.get(qualifier = named(name = "licenseSupportsFaceAR"))
        return if (hardwareClass.supportsFaceAR && licenseSupportsFaceAR) {
            // "maxFacesSupported" is resolved only on this branch, so setups without face AR need
            // no such definition.
            FenriroAREffectPlayerProvider(
                mediaSizeResolver = scope.get<MediaSizeResolver>(),
                mediaResolutionProvider = scope.get<MediaResolutionProvider>(),
                maxFaces = scope.get(qualifier = named(name = "maxFacesSupported")),
            )
        } else {
            SimpleEffectPlayerManager(
                mediaSizeResolver = scope.get<MediaSizeResolver>(),
                mediaResolutionProvider = scope.get<MediaResolutionProvider>(),
            )
        }
    }
}
