/*
 * Supplies Koin with an ImageToVideoMaker backed by StoriesMaker, wiring in four collaborators
 * resolved from the same scope; the DefinitionParameters are never read.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.domain.ImageToVideoMaker
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.domain.managers.StoriesMaker
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ImageToVideoMakerDefinition : (Scope, DefinitionParameters) -> ImageToVideoMaker {
    /**
     * Each dependency is looked up by type alone, so the scope needs an unqualified definition for
     * all four, or resolution fails when the maker is requested.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ImageToVideoMaker =
        StoriesMaker(
            scope.get<EditorSessionHelper>(),
            scope.get<EditorConfig>(),
            scope.get<MediaSizeResolver>(),
            scope.get<MediaResolutionProvider>(),
        )
}
