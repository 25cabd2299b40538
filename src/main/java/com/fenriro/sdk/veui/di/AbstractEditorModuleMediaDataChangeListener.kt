package com.fenriro.sdk.veui.di

import com.fenriro.sdk.core.data.EditorMediaContentLoader
import com.fenriro.sdk.core.data.MediaContentChangeListener
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Use to detect any changes with user media data.
 * */
internal val AbstractEditorModuleMediaDataChangeListener =
    { scope: Scope, _: DefinitionParameters ->
        scope.get<EditorMediaContentLoader>() as MediaContentChangeListener
    }
