/*
 * Koin definition lambda that wraps the scope's EditorSessionHelper in a CameraSessionSerializer
 * and returns it as the SessionSerializer.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.core.data.SessionSerializer
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.veui.data.CameraSessionSerializer
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The serializer depends on the same helper type that the session params definition resolves.
 */
internal val AbstractEditorModuleSessionSerializer =
    { scope: Scope, _: DefinitionParameters ->
        CameraSessionSerializer(editorSessionHelper = scope.get<EditorSessionHelper>()) as SessionSerializer
    }
