/*
 * Koin definition lambda that builds a GiphyStickerLoader and exposes it as the StickerLoader.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.veui.data.StickerLoader
import com.fenriro.sdk.veui.data.stickers.GiphyApiService
import com.fenriro.sdk.veui.data.stickers.GiphyStickerLoader
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The loader receives the giphyStickerApi property of the GiphyApiService resolved from the scope,
 * so that service must be defined in the graph.
 */
internal val AbstractEditorModuleStickerLoader =
    { scope: Scope, _: DefinitionParameters ->
        GiphyStickerLoader(
            apiGiphy = scope.get<GiphyApiService>().giphyStickerApi,
        ) as StickerLoader
    }
