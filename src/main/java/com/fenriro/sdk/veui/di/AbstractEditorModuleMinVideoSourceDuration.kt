package com.fenriro.sdk.veui.di

import com.fenriro.sdk.veui.data.EditorConfig
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Use to set minimal acceptable video duration in milliseconds.
 * */
internal val AbstractEditorModuleMinVideoSourceDuration =
    { scope: Scope, _: DefinitionParameters ->
        val editorConfig: EditorConfig = scope.get()
        editorConfig.trimmerMinSourceVideoDurationMs
    }
