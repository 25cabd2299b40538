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
        arEffectHandler = scope.get(),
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
        musicTrackProvider = scope.get(qualifier = named("musicTrackProvider")),
        trackDataValidator = scope.get(),
        musicPlaybackParams = scope.get(),
        timerActionProvider = scope.get(),
        audioTrackHolder = scope.get(),
        timerStateProvider = scope.get(),
        cameraFacingManager = scope.get(),
        predefinedPictureInPictureVideo = initVideoUri,
        supportsTrimRecordedVideo = scope.get<EditorConfig>().supportsTrimRecordedVideo,
        supportsAudioRateEqVideoSpeed = scope.get<AudioRateEqVideoSpeedProvider>().isEnable,
        checkableThumbsHolder = scope.get(),
        videoValidator = scope.get(named("videoDataValidator")),
        context = scope.get(),
        pipLayoutProvider = scope.get(),
        mediaContentProvider = scope.get(qualifier = named("mediaDataProvider")),
        maxGalleryVideoSources = scope.get<EditorConfig>().maxMediaSources,
        simpleMediaDataProvider = scope.get(),
        cameraPreference = scope.get(),
        muteMicConfig = scope.get(),
        mediaResolutionProvider = scope.get(),
        draftManager = scope.get(),
        draftsPopUpManager = scope.get(),
    )
}
