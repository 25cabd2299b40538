/*
 * Koin definition that builds VideoCreationViewModel by resolving twenty-three dependencies from
 * the scope into locals and passing them to its constructor by position. The definition parameters
 * are unused, so every input comes from the scope. Any unregistered type makes get fail before the
 * view model is created. The two gallery validators and the drafts content provider are looked up
 * by named qualifiers as well as by type.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.data.Draft
import androidx.fragment.app.FragmentActivity
import android.content.Context
import com.fenriro.android.sdk.camera.CameraSdkManager
import com.fenriro.sdk.cameraui.data.CameraConfig
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.SDKCompatibilityDetector
import com.fenriro.sdk.core.data.AudioTrackHolder
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.export.data.ExportFlowManager
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.ve.data.PublishManager
import com.fenriro.sdk.ve.domain.MediaContentObserver
import com.fenriro.sdk.ve.flow.session.SessionManager
import com.fenriro.sdk.ve.player.PlayerManager
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.ExportParamsHolder
import com.fenriro.sdk.veui.data.MusicEditorLauncher
import com.fenriro.sdk.veui.domain.CoverProvider
import com.fenriro.sdk.veui.domain.EffectsRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object VideoCreationViewModelDefinition :
    Function2<Scope, DefinitionParameters, VideoCreationViewModel> {

    /**
     * Every call runs all of these lookups again, and how this definition is registered decides
     * whether the view model is shared.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): VideoCreationViewModel {
        // Dependencies are resolved in this order before being passed to the constructor
        val context = scope.get<Context>()
        val cameraSdkManager = scope.get<CameraSdkManager>()
        val mediaContentObserver = scope.get<MediaContentObserver>()
        val editorConfig = scope.get<EditorConfig>()
        val cameraConfig = scope.get<CameraConfig>()
        val exportFlowManager = scope.get<ExportFlowManager>()
        val effectsRepository = scope.get<EffectsRepository>()
        val coverProvider = scope.get<CoverProvider>()
        val exportParamsHolder = scope.get<ExportParamsHolder>()
        val editorSessionHelper = scope.get<EditorSessionHelper>()
        val sdkCompatibilityDetector = scope.get<SDKCompatibilityDetector>()
        val publishManager = scope.get<PublishManager>()
        val musicEditorLauncher = scope.get<MusicEditorLauncher>()
        val playerManager = scope.get<PlayerManager>()
        val mediaSizeResolver = scope.get<MediaSizeResolver>()
        val audioTrackHolder = scope.get<AudioTrackHolder>()
        // The video and image validators have the same type and differ only by qualifier name, so
        // swapping the names still compiles but hands over the wrong validator.
        val videoDataValidator = scope.get<MediaDataGalleryValidator>(qualifier = named("videoDataValidator"))
        val imageDataValidator = scope.get<MediaDataGalleryValidator>(qualifier = named("imageDataValidator"))
        val confirmationDialogProvider = scope.get<ConfirmationDialogProvider>()
        val draftManager = scope.get<DraftManager>()
        // This lookup matches both the ContentFeatureProvider type and the "draftsContentProvider"
        // name, so a provider registered without that name is not found here.
        val draftsContentProvider = scope.get<ContentFeatureProvider<Draft, FragmentActivity>>(qualifier = named("draftsContentProvider"))
        // This value is resolved near the end but passed to the constructor right after
        // mediaSizeResolver.
        val mediaResolutionProvider = scope.get<MediaResolutionProvider>()
        val sessionManager = scope.get<SessionManager>()
        // The arguments follow the constructor's parameter order, not the lookup order above. For
        // example, coverProvider is resolved after exportFlowManager but passed before it. When
        // adding a dependency, match it to the constructor signature, because a misplaced argument
        // of a shared type, such as the two validators, still compiles.
        return VideoCreationViewModel(
            context,
            cameraSdkManager,
            mediaContentObserver,
            editorConfig,
            cameraConfig,
            coverProvider,
            exportParamsHolder,
            musicEditorLauncher,
            playerManager,
            exportFlowManager,
            effectsRepository,
            editorSessionHelper,
            sdkCompatibilityDetector,
            mediaSizeResolver,
            mediaResolutionProvider,
            audioTrackHolder,
            videoDataValidator,
            imageDataValidator,
            publishManager,
            confirmationDialogProvider,
            draftManager,
            draftsContentProvider,
            sessionManager,
        )
    }

}
