/*
 * Koin definition lambda that returns the scope's EditorMediaContentLoader cast to
 * SimpleMediaDataProvider, so gallery data comes from the media content loader type.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.core.data.EditorMediaContentLoader
import com.fenriro.sdk.core.media.gallery.SimpleMediaDataProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val AbstractEditorModuleSimpleMediaDataProvider =
    { scope: Scope, _: DefinitionParameters ->
        scope.get<EditorMediaContentLoader>() as SimpleMediaDataProvider
    }
