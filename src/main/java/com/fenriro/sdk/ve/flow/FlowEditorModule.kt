package com.fenriro.sdk.ve.flow

import com.fenriro.android.sdk.camera.CameraSdkManager
import com.fenriro.android.sdk.ve.timeline.`object`.ObjectEffectEditorViewModel
import com.fenriro.android.sdk.ve.timeline.`object`.data.ObjectEditorActionProvider
import com.fenriro.android.sdk.ve.timeline.`object`.data.ObjectEditorConfig
import com.fenriro.android.sdk.ve.timeline.music.EditMusicPlayer
import com.fenriro.android.sdk.ve.timeline.music.MusicEditorViewModel
import com.fenriro.android.sdk.ve.timeline.music.data.EqualizerEffectsHandler
import com.fenriro.android.sdk.ve.timeline.music.data.MusicEditorActionProvider
import com.fenriro.android.sdk.ve.timeline.music.data.MusicEditorConfig
import com.fenriro.sdk.cameraui.data.AudioRateEqVideoSpeedProvider
import com.fenriro.sdk.cameraui.data.CameraAREffectHandler
import com.fenriro.sdk.cameraui.data.CameraConfig
import com.fenriro.sdk.cameraui.data.CameraExposureAnimationProvider
import com.fenriro.sdk.cameraui.data.CameraFacingManager
import com.fenriro.sdk.cameraui.data.CameraHelper
import com.fenriro.sdk.cameraui.data.CameraPreference
import com.fenriro.sdk.cameraui.data.CameraRecordingAnimationProvider
import com.fenriro.sdk.cameraui.data.CameraSessionHelper
import com.fenriro.sdk.cameraui.data.CameraTimerActionProvider
import com.fenriro.sdk.cameraui.data.CameraTimerAnimationProvider
import com.fenriro.sdk.cameraui.data.CameraTimerStateProvider
import com.fenriro.sdk.cameraui.data.CheckableThumbsHolder
import com.fenriro.sdk.cameraui.data.PipLayoutProvider
import com.fenriro.sdk.cameraui.data.SlideshowVideoDurationProvider
import com.fenriro.sdk.cameraui.domain.CameraMuteMicConfig
import com.fenriro.sdk.cameraui.session.CameraSessionProvider
import com.fenriro.sdk.cameraui.ui.CameraViewModel
import com.fenriro.sdk.core.AnalyticsSender
import com.fenriro.sdk.core.IUtilityManager
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.AnimationProvider
import com.fenriro.sdk.core.data.AudioTrackHolder
import com.fenriro.sdk.core.data.BitmapLoader
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.OrderProvider
import com.fenriro.sdk.core.data.StorageProviderFactory
import com.fenriro.sdk.core.data.TextOnMaskHandler
import com.fenriro.sdk.core.domain.ActionHandler
import com.fenriro.sdk.core.domain.EffectPlayerActionDataManager
import com.fenriro.sdk.core.domain.FileCacheManager
import com.fenriro.sdk.core.domain.ImageToVideoMaker
import com.fenriro.sdk.core.domain.MusicDataExtractor
import com.fenriro.sdk.core.pip.IPictureInPictureProvider
import com.fenriro.sdk.core.ui.PopUpManager
import com.fenriro.sdk.export.data.ExportBundleProvider
import com.fenriro.sdk.export.data.ExportSessionHelper
import com.fenriro.sdk.ve.flow.ExportResultHandler
import com.fenriro.sdk.ve.flow.VideoCreationViewModel
import com.fenriro.sdk.ve.flow.objecteditor.SwitchableObjectEditorFeatureProvider
import com.fenriro.sdk.ve.flow.session.DraftNameProvider
import com.fenriro.sdk.ve.flow.session.SessionManager
import com.fenriro.sdk.veui.data.EditorAREffectHandler
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.MusicEditorLauncher
import com.fenriro.sdk.veui.data.ObjectEffectEditorFeatureProvider
import com.fenriro.sdk.veui.domain.TimelineViewProvider
import com.fenriro.sdk.cameraui.data.SlideshowVideoDurationProvider as SlideshowDurationProvider
import com.fenriro.sdk.veui.di.AbstractEditorModule
import org.koin.core.definition.BeanDefinition
import org.koin.core.qualifier.named

/**
 * The editor module of the creation flow: the editor's definitions (AbstractEditorModule) plus the
 * camera, drafts, music and object editors, the creation screen and its export result. Where both
 * define a type, the flow's definition replaces the editor's (override = true).
 */
open class FlowEditorModule : AbstractEditorModule() {

    /** A photo slide lasts the editor's slideshow source duration. */
    class SlideShowVideoDurationProvider(private val editorConfig: EditorConfig) : SlideshowDurationProvider {
        override fun getSlideshowVideoDuration(): Long = editorConfig.slideShowSourceVideoDurationMs
    }

    // Creation flow
    val videoCreationViewModel: BeanDefinition<VideoCreationViewModel> =
        viewModel(definition = { VideoCreationViewModelDefinition(this, it) })
    val sessionManager: BeanDefinition<SessionManager> = single(definition = { SessionManagerDefinition(this, it) })
    val draftManager: BeanDefinition<DraftManager> = single(definition = { DraftManagerDefinition(this, it) })
    val draftNameProvider: BeanDefinition<DraftNameProvider> = single(definition = { DraftNameProviderDefinition(this, it) })
    val draftsPopUpManager: BeanDefinition<PopUpManager> = single(definition = { DraftsPopupManagerDefinition(this, it) })
    val storageProviderFactory: BeanDefinition<StorageProviderFactory> =
        single(override = true, definition = { StorageProviderFactoryDefinition(this, it) })
    val mediaSizeResolver: BeanDefinition<MediaSizeResolver> = single(definition = { SizeResolverDefinition(this, it) })
    val actionHandler: BeanDefinition<ActionHandler> = factory(definition = { ActionHandlerDefinition(this, it) })
    val analyticsSender: BeanDefinition<AnalyticsSender> = single(definition = { AnalyticsSenderDefinition(this, it) })
    val fileCacheManager: BeanDefinition<FileCacheManager> = single(definition = { CacheManagerDefinition(this, it) })
    val bitmapLoader: BeanDefinition<BitmapLoader> = single(definition = { BitmapLoaderDefinition(this, it) })
    val utilityManager: BeanDefinition<IUtilityManager> = single(definition = { UtilityManagerDefinition(this, it) })
    val pipProvider: BeanDefinition<IPictureInPictureProvider> = single(definition = { PipProviderDefinition(this, it) })
    val exportResultHandler: BeanDefinition<ExportResultHandler> = single(definition = { ExportResultHandlerDefinition(this, it) })
    val exportBundleProvider: BeanDefinition<ExportBundleProvider> =
        single(override = true, definition = { ExportBundleProviderDefinition(this, it) })
    val exportSessionHelper: BeanDefinition<ExportSessionHelper> =
        single(override = true, definition = { ExportSessionHelperDefinition(this, it) })

    /** Sends the "editor initialized" analytics once the licence is there (waits for it, never reads it early). */
    val editorInitialized: BeanDefinition<Unit> =
        single(qualifier = named("editorInitialized"), createdAtStart = true, definition = { EditorInitializedDefinition(this, it) })

    // AR effects and their order
    val colorFilterOrderProvider: BeanDefinition<OrderProvider> =
        single(qualifier = named("colorFilterOrderProvider"), definition = { ColorFilterOrderProviderDefinition(this, it) })
    val maskOrderProvider: BeanDefinition<OrderProvider> =
        single(qualifier = named("maskOrderProvider"), definition = { MaskOrderProviderDefinition(this, it) })
    val maskDirEffectsComparator: BeanDefinition<Comparator<String>> =
        factory(named("maskDirEffectsComparator"), definition = { MaskDirEffectsComparatorDefinition(this, it) })
    val effectPlayerActionDataManager: BeanDefinition<EffectPlayerActionDataManager> =
        single(definition = { EffectPlayerActionDataManagerDefinition(this, it) })
    val editorAREffectHandler: BeanDefinition<EditorAREffectHandler> = single(definition = { EditorAREffectHandlerDefinition(this, it) })

    // Camera
    val cameraViewModel: BeanDefinition<CameraViewModel> = viewModel(definition = FlowEditorModuleCameraViewModel)
    val cameraConfig: BeanDefinition<CameraConfig> = single(definition = { CameraConfigDefinition(this, it) })
    val cameraSdkManager: BeanDefinition<CameraSdkManager> = single(definition = { FenriroSdkManagerDefinition(this, it) })
    val cameraAREffectHandler: BeanDefinition<CameraAREffectHandler> = single(definition = { CameraAREffectHandlerDefinition(this, it) })
    val cameraHelper: BeanDefinition<CameraHelper> = single(definition = { CameraHelperDefinition(this, it) })
    val cameraFacingManager: BeanDefinition<CameraFacingManager> = single(definition = { CameraFacingManagerDefinition(this, it) })
    val cameraPreference: BeanDefinition<CameraPreference> = single(definition = { CameraPreferenceDefinition(this, it) })
    val cameraMuteMicConfig: BeanDefinition<CameraMuteMicConfig> = single(definition = { CameraMuteMicConfigDefinition(this, it) })
    val cameraSessionHelper: BeanDefinition<CameraSessionHelper> = single(definition = FlowEditorModuleCameraSessionHelper)
    val cameraSessionProvider: BeanDefinition<CameraSessionProvider> =
        single(definition = FlowEditorModuleCameraSessionProvider)
    val audioTrackHolder: BeanDefinition<AudioTrackHolder> = single(definition = { AudioTrackHolderDefinition(this, it) })
    val checkableThumbsHolder: BeanDefinition<CheckableThumbsHolder> =
        single(definition = FlowEditorModuleCheckableThumbsHolder)
    val cameraTimerStateProvider: BeanDefinition<CameraTimerStateProvider> =
        single(definition = FlowEditorModuleCameraTimerStateProvider)
    val cameraTimerActionProvider: BeanDefinition<CameraTimerActionProvider> =
        factory(definition = FlowEditorModuleCameraTimerActionProvider)
    val cameraTimerAnimationProvider: BeanDefinition<CameraTimerAnimationProvider> =
        factory(definition = FlowEditorModuleCameraTimerAnimationProvider)
    val cameraRecordingAnimationProvider: BeanDefinition<CameraRecordingAnimationProvider> =
        factory(definition = FlowEditorModuleCameraRecordingAnimationProvider)
    val cameraExposureAnimationProvider: BeanDefinition<CameraExposureAnimationProvider> =
        factory(definition = { CameraExposureAnimationProviderDefinition(this, it) })
    val cameraTimelineDurationFormatter: BeanDefinition<DurationFormatter> =
        factory(qualifier = named("cameraTimelineDurationFormatter"), definition = FlowEditorModuleCameraTimelineDurationFormatter)
    val handsFreeTimelineDurationFormatter: BeanDefinition<DurationFormatter> =
        factory(qualifier = named("handsFreeTimelineDurationFormatter"), definition = { HandsFreeTimelineDurationFormatterDefinition(this, it) })
    val handsFreeTimerDurationFormatter: BeanDefinition<DurationFormatter> =
        factory(qualifier = named("handsFreeTimerDurationFormatter"), definition = { HandsFreeTimerDurationFormatterDefinition(this, it) })
    val imageToVideoMaker: BeanDefinition<ImageToVideoMaker> = factory(definition = { ImageToVideoMakerDefinition(this, it) })
    val slideshowVideoDurationProvider: BeanDefinition<SlideshowDurationProvider> =
        single(definition = { SlideshowVideoDurationProviderDefinition(this, it) })
    val pipLayoutProvider: BeanDefinition<PipLayoutProvider> = factory(definition = { PipLayoutProviderDefinition(this, it) })
    val textOnMaskHandler: BeanDefinition<TextOnMaskHandler> = factory(definition = { TextOnMaskHandlerDefinition(this, it) })
    val audioRateEqVideoSpeedProvider: BeanDefinition<AudioRateEqVideoSpeedProvider> =
        single(definition = { SupportsAudioRateEqVideoSpeedDefinition(this, it) })

    // Timeline editors (music, objects)
    val timelineDurationFormatter: BeanDefinition<DurationFormatter> =
        factory(qualifier = named("timelineDurationFormatter"), definition = { TimelineDurationFormatterDefinition(this, it) })
    val musicEditorViewModel: BeanDefinition<MusicEditorViewModel> = viewModel(definition = { MusicEditorViewModelDefinition(this, it) })
    val musicEditorConfig: BeanDefinition<MusicEditorConfig> = single(definition = { MusicEditorConfigDefinition(this, it) })
    val musicEditorLauncher: BeanDefinition<MusicEditorLauncher> = single(definition = { MusicEditorLauncherDefinition(this, it) })
    val musicEditorActionProvider: BeanDefinition<MusicEditorActionProvider> =
        factory(definition = { MusicEditorActionProviderDefinition(this, it) })
    val musicDataExtractor: BeanDefinition<MusicDataExtractor> = single(definition = { MusicDataExtractorDefinition(this, it) })
    val editMusicPlayer: BeanDefinition<EditMusicPlayer> = factory(definition = { EditMusicPlayerDefinition(this, it) })
    val equalizerEffectsHandler: BeanDefinition<EqualizerEffectsHandler> =
        factory(definition = { EqualizerEffectsHandlerDefinition(this, it) })
    val musicTrimmerDurationFormatter: BeanDefinition<DurationFormatter> =
        factory(qualifier = named("musicTrimmerDurationFormatter"), definition = { MusicTrimmerDurationFormatterDefinition(this, it) })
    val musicEffectTimelineViewProvider: BeanDefinition<TimelineViewProvider> =
        factory(qualifier = named("musicEffectTimelineViewProvider"), definition = { MusicEffectTimelineViewProviderDefinition(this, it) })
    val voiceRecordTimerAnimationProvider: BeanDefinition<AnimationProvider> =
        factory(qualifier = named("voiceRecordTimerAnimationProvider"), definition = { VoiceRecordTimerAnimationProviderDefinition(this, it) })
    val objectEffectEditorViewModel: BeanDefinition<ObjectEffectEditorViewModel> =
        viewModel(definition = { ObjectEffectEditorViewModelDefinition(this, it) })
    val objectEditorConfig: BeanDefinition<ObjectEditorConfig> = single(definition = { ObjectEditorConfigDefinition(this, it) })
    val objectEditorActionProvider: BeanDefinition<ObjectEditorActionProvider> =
        factory(definition = { ObjectEditorActionProviderDefinition(this, it) })
    val objectEffectTimelineViewProvider: BeanDefinition<TimelineViewProvider> =
        factory(qualifier = named("objectEffectTimelineViewProvider"), definition = { ObjectEffectTimelineViewProviderDefinition(this, it) })
    val switchableObjectEditorFeatureProvider: BeanDefinition<SwitchableObjectEditorFeatureProvider> =
        single(definition = { SwitchableObjectEffectEditorFeatureProviderDefinition(this, it) })

    /** Text and sticker effects open the object timeline editor (in place of the editor's own handling). */
    override val objectEffectEditorFeatureProvider: BeanDefinition<ObjectEffectEditorFeatureProvider> =
        factory(override = true, definition = { ObjectEffectEditorFeatureProviderDefinition(this, it) })
}
