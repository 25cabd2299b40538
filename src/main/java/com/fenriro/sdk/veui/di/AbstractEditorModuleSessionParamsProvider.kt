/*
 * Koin definition lambda that hands out the scope's EditorSessionHelper as the
 * SessionParamsProvider. The cast only succeeds if the helper implements that interface.
 */
package com.fenriro.sdk.veui.di

import com.fenriro.sdk.core.data.SessionParamsProvider
import com.fenriro.sdk.ve.data.EditorSessionHelper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal val AbstractEditorModuleSessionParamsProvider =
    { scope: Scope, _: DefinitionParameters ->
        scope.get<EditorSessionHelper>() as SessionParamsProvider
    }
