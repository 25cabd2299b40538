/*
 * Koin definition that builds the sticker API service from two scope dependencies: an interceptor
 * looked up under a named qualifier, and the sticker key provider resolved by type.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.veui.data.stickers.GiphyApiService

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object GiphyApiServiceDefinition : Function2<Scope, DefinitionParameters, GiphyApiService> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): GiphyApiService {
        return GiphyApiService(
            networkAvailabilityInterceptor = scope.get(named("networkAvailabilityInterceptor")),
            stickerKeyProvider = scope.get()
        )
    }
}
