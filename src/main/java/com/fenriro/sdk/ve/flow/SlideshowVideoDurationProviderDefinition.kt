/*
 * Koin definition that builds the slideshow video duration provider from the editor configuration.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.cameraui.data.SlideshowVideoDurationProvider
import com.fenriro.sdk.veui.data.EditorConfig
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Provides default value for [SlideshowVideoDurationProvider]
 */
internal object SlideshowVideoDurationProviderDefinition :
    Function2<Scope, DefinitionParameters, SlideshowVideoDurationProvider> {
    override fun invoke(scope: Scope, holder: DefinitionParameters): SlideshowVideoDurationProvider {
        // EditorConfig must be registered in this scope, because get fails when it cannot resolve
        // a type.
        val editorConfig = scope.get<EditorConfig>()
        // The nested provider class of FlowEditorModule receives the resolved configuration.
        return FlowEditorModule.SlideShowVideoDurationProvider(editorConfig)
    }

}
