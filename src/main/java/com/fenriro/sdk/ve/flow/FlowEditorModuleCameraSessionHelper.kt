package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.cameraui.data.CameraSessionHelper
import com.fenriro.sdk.cameraui.data.InternalCameraSessionHelper
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.AudioTrackHolder
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.SessionSerializer
import com.fenriro.sdk.core.media.MediaFileNameHelper
import com.fenriro.sdk.ve.data.EditorSessionHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Returns default [CameraSessionHelper].
 */
internal val FlowEditorModuleCameraSessionHelper = { scope: Scope, _: DefinitionParameters ->
    InternalCameraSessionHelper(
        lastSessionProvider = scope.get<EditorSessionHelper>(),
        draftManager = scope.get<DraftManager>(),
        mediaFileNameHelper = scope.get<MediaFileNameHelper>(),
        audioTrackHolder = scope.get<AudioTrackHolder>(),
        mediaSizeResolver = scope.get<MediaSizeResolver>(),
        context = scope.androidContext(),
        mediaResolutionProvider = scope.get<MediaResolutionProvider>(),
        sessionSerializer = scope.get<SessionSerializer>()
    )
}
