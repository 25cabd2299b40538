package com.fenriro.sdk.veui.di

import com.fenriro.sdk.core.data.EditorMediaContentLoader
import com.fenriro.sdk.core.data.LastMediaResourceProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Provides the last media resource through the [EditorMediaContentLoader].
 * */
internal val AbstractEditorModuleLastMediaResourceProvider =
    { scope: Scope, _: DefinitionParameters ->
        scope.get<EditorMediaContentLoader>() as LastMediaResourceProvider
    }
