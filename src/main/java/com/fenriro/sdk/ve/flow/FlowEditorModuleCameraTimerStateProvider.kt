package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.cameraui.data.CameraTimerStateProvider
import com.fenriro.sdk.ve.flow.provider.DefaultTimerStateProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Returns default [CameraTimerStateProvider].
 */
internal val FlowEditorModuleCameraTimerStateProvider = { _: Scope, _: DefinitionParameters ->
    DefaultTimerStateProvider()
}
