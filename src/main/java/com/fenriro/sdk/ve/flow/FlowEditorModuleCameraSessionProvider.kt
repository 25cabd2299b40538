package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.cameraui.session.CameraSessionProvider
import com.fenriro.sdk.core.data.SessionParamsProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Returns default [CameraSessionProvider].
 */
internal val FlowEditorModuleCameraSessionProvider = { scope: Scope, _: DefinitionParameters ->
    CameraSessionProvider(sessionParamsProvider = scope.get<SessionParamsProvider>())
}
