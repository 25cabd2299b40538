package com.fenriro.sdk.ve.flow

import android.net.Uri
import com.fenriro.sdk.cameraui.data.AudioRateEqVideoSpeedProvider
import com.fenriro.sdk.cameraui.ui.CameraViewModel
import com.fenriro.sdk.veui.data.EditorConfig
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Returns default [CameraViewModel].
 */
internal val FlowEditorModuleCameraViewModel = { scope: Scope, params: DefinitionParameters ->
    val (initVideoUri: Uri) = params
    CameraViewModel(
        cameraAREffectHandler = scope.get(),
        cameraSessionHelper = scope.get(),
        audioPlayer = scope.get(),
        lastMediaResourceProvider = scope.get(),
        cameraConfig = scope.get(),
        cameraHelper = scope.get(),
        confirmationDialogProvider = scope.get(),
        imageToVideoMaker = scope.get(),
        mediaSizeResolver = scope.get(),
        slideshowVideoDurationProvider = scope.get(),
        hardwareClassProvider = scope.get(),
        musicTrackFeatureProvider = scope.get(qualifier = named("musicTrackProvider")),
        mediaDataValidator = scope.get(),
        musicPlaybackParams = scope.get(),
        timerActionProvider = scope.get(),
        audioTrackHolder = scope.get(),
        timerStateProvider = scope.get(),
        cameraFacingManager = scope.get(),
        initVideoUri = initVideoUri,
        enableTrimVideo = scope.get<EditorConfig>().supportsTrimRecordedVideo,
        isVideoSpeedWithAudioEffectEnabled = scope.get<AudioRateEqVideoSpeedProvider>().isEnable,
        checkableThumbsHolder = scope.get(),
        videoDataValidator = scope.get(named("videoDataValidator")),
        applicationContext = scope.get(),
        pipLayoutProvider = scope.get(),
        mediaDataFeatureProvider = scope.get(qualifier = named("mediaDataProvider")),
        maxMediaSources = scope.get<EditorConfig>().maxMediaSources,
        mediaDataProvider = scope.get(),
        sessionDraftHelper = scope.get(),
        cameraPreference = scope.get(),
        cameraMuteMicConfig = scope.get(),
        slideshowVideoMediaResolutionProvider = scope.get(),
        drafts = scope.get(named("drafts")),
    )
}
