package com.fenriro.sdk.veui.di

import com.fenriro.sdk.veui.data.EditorConfig
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Source video duration for the slideshow functionality, taken from [EditorConfig].
 * */
internal val AbstractEditorModuleSlideShowSourceVideoDurationMs =
    { scope: Scope, _: DefinitionParameters ->
        val editorConfig: EditorConfig = scope.get()
        editorConfig.slideShowSourceVideoDurationMs
    }
