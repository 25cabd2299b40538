package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.cameraui.data.CameraTimerAnimationProvider
import com.fenriro.sdk.ve.flow.provider.DefaultCameraTimerAnimationProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Returns default [CameraTimerAnimationProvider].
 */
internal val FlowEditorModuleCameraTimerAnimationProvider = { _: Scope, _: DefinitionParameters ->
    DefaultCameraTimerAnimationProvider()
}
