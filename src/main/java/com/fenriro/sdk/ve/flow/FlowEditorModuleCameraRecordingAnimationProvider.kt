package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.cameraui.data.CameraRecordingAnimationProvider
import com.fenriro.sdk.ve.flow.provider.RecordButtonAnimationProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Returns default [CameraRecordingAnimationProvider].
 */
internal val FlowEditorModuleCameraRecordingAnimationProvider = { _: Scope, _: DefinitionParameters ->
    RecordButtonAnimationProvider()
}
