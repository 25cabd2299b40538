package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.cameraui.data.CameraTimerActionProvider
import com.fenriro.sdk.cameraui.data.CameraTimerStateProvider
import com.fenriro.sdk.cameraui.domain.DefaultTimerActionProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Returns default [CameraTimerActionProvider].
 */
internal val FlowEditorModuleCameraTimerActionProvider = { scope: Scope, _: DefinitionParameters ->
    DefaultTimerActionProvider(timerStateProvider = scope.get<CameraTimerStateProvider>())
}
