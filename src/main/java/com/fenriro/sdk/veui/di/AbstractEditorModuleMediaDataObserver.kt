package com.fenriro.sdk.veui.di

import android.content.Context
import com.fenriro.sdk.core.data.MediaContentChangeListener
import com.fenriro.sdk.ve.data.EditorMediaContentObserver
import com.fenriro.sdk.ve.domain.MediaContentObserver
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Provides changes with user media data via [MediaContentChangeListener].
 * */
internal val AbstractEditorModuleMediaDataObserver =
    { scope: Scope, _: DefinitionParameters ->
        EditorMediaContentObserver(
            context = scope.get<Context>(),
            listener = scope.get<MediaContentChangeListener>()
        ) as MediaContentObserver
    }
