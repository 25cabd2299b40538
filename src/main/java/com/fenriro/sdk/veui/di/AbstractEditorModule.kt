package com.fenriro.sdk.veui.di

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.os.VibratorManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel

import com.fenriro.sdk.core.analytics.AppAnalytics
import com.fenriro.sdk.core.analytics.AppAnalyticsEvent
import com.fenriro.sdk.core.data.AudioPlayer
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.DurationFormatterImpl
import com.fenriro.sdk.core.data.EditorMediaContentLoader
import com.fenriro.sdk.core.data.ImageResourceDataValidator
import com.fenriro.sdk.core.data.LastMediaResourceProvider
import com.fenriro.sdk.core.data.MediaContentChangeListener
import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.data.MusicPlaybackParams
import com.fenriro.sdk.core.data.SessionParamsProvider
import com.fenriro.sdk.core.data.SessionSerializer
import com.fenriro.sdk.core.data.ThumbAnimationViewProvider
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.data.VideoDataValidator
import com.fenriro.sdk.core.data.ViewProvider
import com.fenriro.sdk.core.domain.DraftConfig
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.effects.IEffectDrawable
import com.fenriro.sdk.core.media.gallery.SimpleMediaDataProvider
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.core.ui.widget.blur.AndroidBlur
import com.fenriro.sdk.core.ui.widget.blur.Blur
import com.fenriro.sdk.core.ui.widget.blur.IBlur
import com.fenriro.sdk.core.ui.widget.blur.NoneBlur
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.ve.data.aspect.AspectsProvider
import com.fenriro.sdk.ve.domain.MediaContentObserver
import com.fenriro.sdk.ve.domain.RepeatedAudioMaker
import com.fenriro.sdk.ve.effects.EditorEffectProvider
import com.fenriro.sdk.ve.effects.EditorEffects
import com.fenriro.sdk.ve.effects.MaskEffectComparator
import com.fenriro.sdk.ve.player.PlayerScaleType
import com.fenriro.sdk.ve.processing.Equalizer
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.ExportParamsHolder
import com.fenriro.sdk.veui.data.InterestLoader
import com.fenriro.sdk.veui.data.ObjectEffectEditorFeatureProvider
import com.fenriro.sdk.veui.data.StickerLoader
import com.fenriro.sdk.veui.data.VoiceRecorder
import com.fenriro.sdk.veui.data.stickers.GiphyApiService
import com.fenriro.sdk.veui.data.stickers.StickerKeyProvider
import com.fenriro.sdk.veui.domain.ColorGenerator
import com.fenriro.sdk.veui.domain.CoverProvider
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.LinkOnVideo
import com.fenriro.sdk.veui.session.EditorSessionProvider
import com.fenriro.sdk.veui.session.VideoTrimmerSessionProvider
import com.fenriro.sdk.veui.ui.InteractionOnVideoAppearanceParamsProvider
import com.fenriro.sdk.veui.ui.TextOnVideoColorProvider
import com.fenriro.sdk.veui.ui.TextOnVideoTypefaceProvider
import com.fenriro.sdk.veui.ui.cover.CoverImageViewModel
import com.fenriro.sdk.veui.ui.editor.EditorViewModel
import com.fenriro.sdk.veui.ui.interaction.InteractionOnVideoViewModel
import com.fenriro.sdk.veui.ui.interaction.InterestResult
import com.fenriro.sdk.veui.ui.sticker.EditorStickersViewModel
import com.fenriro.sdk.veui.ui.trimmer.VideoTrimmerViewModel

import java.lang.ref.WeakReference
import java.util.Comparator

import kotlinx.coroutines.Dispatchers

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Definition
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module

open class AbstractEditorModule {
    companion object {
        private const val TAG = "VideEditorUIKoinModule"
    }

    /**
     * Default media provider. It reports an empty list as content immediately and passes an empty
     * list to block, so callers of this class always receive a result.
     */
    private class EmptyMediaContentProvider : ContentFeatureProvider<List<Uri>, Fragment> {
        override fun requestContent(
            context: Context,
            extras: Bundle
        ): ContentFeatureProvider.Result<List<Uri>> =
            ContentFeatureProvider.Result.Content(emptyList())

        override fun handleResult(
            hostComponent: WeakReference<Fragment>, intent: Intent, block: (List<Uri>) -> Unit
        ) {
            block(emptyList())
        }
    }

    /**
     * Default music provider. requestContent returns null and handleResult never calls block, so
     * this class never delivers a track.
     */
    private class SimpleMusicTrackProvider : ContentFeatureProvider<TrackData, Fragment> {
        override fun requestContent(
            context: Context,
            extras: Bundle
        ): ContentFeatureProvider.Result<TrackData>? = null

        override fun handleResult(
            hostComponent: WeakReference<Fragment>, intent: Intent, block: (TrackData) -> Unit
        ) {

        }
    }

    /**
     * Default drafts provider. Both requestContent and handleResult deliver a null Draft.
     */
    private class EmptyDraftsContentProvider : ContentFeatureProvider<Draft?, FragmentActivity> {
        override fun requestContent(context: Context, extras: Bundle):
            ContentFeatureProvider.Result<Draft?> = ContentFeatureProvider.Result.Content(null)

        override fun handleResult(
            hostComponent: WeakReference<FragmentActivity>, intent: Intent, block: (Draft?) -> Unit
        ) { block(null) }
    }

    /**
     * Every query, including an empty one, succeeds with an empty list.
     */
    private class SimpleInterestLoader : InterestLoader {
        override fun loadInterests(query: String): InterestResult =
            InterestResult.Success(emptyList())
    }

    /**
     * Default link provider. requestContent returns null and handleResult never calls block, so no
     * link is ever delivered.
     */
    private class SimpleLinkOnVideoHandler : ContentFeatureProvider<LinkOnVideo, Fragment> {
        override fun requestContent(
            context: Context,
                extras: Bundle
            ): ContentFeatureProvider.Result<LinkOnVideo>? = null

        override fun handleResult(
            hostComponent: WeakReference<Fragment>,
            intent: Intent,
            block: (LinkOnVideo) -> Unit
        ) {}
    }

    /**
     * Drops every event. analyticsReporter uses it only when no other reporter is registered.
     */
    private class SimpleAnalyticsReporter : AppAnalytics.Reporter {
        override fun report(event: AppAnalyticsEvent) {}
    }

    protected inline fun <reified T : Any> single(
        qualifier: Qualifier? = null,
        createdAtStart: Boolean = false,
        override: Boolean = false,
        noinline definition: Definition<T>
    ): BeanDefinition<T> {
        // Properties initialize in declaration order, so `module` must be declared above every
        // property that calls these helpers. A definition created earlier would find `module`
        // still null and throw. T is reified so that the concrete type reaches Koin's own reified
        // call.
        return module.single(qualifier, createdAtStart, override, definition)
    }

    protected inline fun <reified T : Any> factory(
        qualifier: Qualifier? = null,
        override: Boolean = false,
        noinline definition: Definition<T>
    ): BeanDefinition<T> {
        return module.factory(qualifier, override, definition)
    }

    protected inline fun <reified T : ViewModel> viewModel(
        qualifier: Qualifier? = null,
        override: Boolean = false,
        noinline definition: Definition<T>
    ): BeanDefinition<T> {
        return module.viewModel(qualifier, override, definition)
    }

    // Definitions are registered into this module by the properties below
    val module = module { }

    /**
     * This is a factory, so every resolution builds a new ImageLoader. override = true allows it
     * to replace an ImageLoader definition declared earlier.
     */
    val imageLoader: BeanDefinition<ImageLoader> = factory<ImageLoader>(override = true) {
        ImageLoader(context = get<Context>())
    }

    /**
     * Overriding an open definition property in a subclass does not skip this initializer. The
     * base definition is still registered, and the subclass's definition is registered after it,
     * once the base constructor has run.
     */
    open val taskDelayMs: BeanDefinition<Long> = single<Long>(qualifier = named("taskDelayMs")) {
        24L
    }

    /**
     * override = true lets this replace an earlier definition with the same qualifier.
     * sessionParamsProvider reads it by that qualifier.
     */
    val slideShowSourceVideoDurationMs: BeanDefinition<Long> = single<Long>(
        qualifier = named("slideShowSourceVideoDurationMs"),
        createdAtStart = false,
        override = true
    ) {
        10_000L
    }

    open val configVideoEditorFileName: BeanDefinition<String> =
        single<String>(qualifier = named("configVideoEditorFileName")) { "" }

    open val editorConfig: BeanDefinition<EditorConfig> = single {
        EditorConfig()
    }

    open val audioPlayer: BeanDefinition<AudioPlayer> = factory<AudioPlayer> {
        AudioPlayer(context = get<Context>())
    }

    open val configCameraFileName: BeanDefinition<String> =
        single<String>(qualifier = named("configCameraFileName")) { "ve_config_camera.json" }

    open val configMusicEditorFileName: BeanDefinition<String> =
        single<String>(qualifier = named("configMusicEditorFileName")) { "" }

    open val configObjectEditorFileName: BeanDefinition<String> =
        single<String>(qualifier = named("configObjectEditorFileName")) { "" }

    /**
     * contentProvider is looked up by the string "mediaDataProvider", which is the qualifier of
     * mediaContentProvider, not its property name. Changing either string breaks the lookup.
     */
    open val editorSessionHelper: BeanDefinition<EditorSessionHelper> = single<EditorSessionHelper> {
        EditorSessionHelper(
            headphonesChecker = get(),
            editorSessionProvider = get(),
            videoTrimmerSessionProvider = get(),
            effectsRepository = get<EffectsRepository>(),
            contentProvider = get<ContentFeatureProvider<List<Uri>, Fragment>>(qualifier = named("mediaDataProvider")),
            appContext = get(),
            audioPlayer = get(),
        )
    }

    // Returns initial parameters required to launch editor session
    private val sessionParamsProvider: BeanDefinition<SessionParamsProvider> = single(override = true) {
        // These Koin properties must be set before this single is first resolved. The single is
        // not created at start, so they only need to exist by first use.
        SessionParamsProvider(
            photoSlideDuration = getProperty<Long>("PHOTO_SLIDE_DURATION"),
            transitionEffects = getProperty<List<String>>("transitionEffects"),
            loopEditor = getProperty<Boolean>("loopEditor"),
            slideShowSourceVideoDurationMs = get(qualifier = named("slideShowSourceVideoDurationMs")),
            audioPlayer = get()
        )
    }

    /**
     * The fragment is looked up in the "editor" scope each time fragmentFactory is called, not
     * when this single is built. It yields null while that scope does not exist.
     */
    val mediaDataObserver: BeanDefinition<MediaContentObserver> = single {
        MediaContentObserver(
            context = get(),
            fragmentFactory = { getKoin().getScopeOrNull("editor")?.get<Fragment>() }
        )
    }

    open val editorMediaLoader: BeanDefinition<EditorMediaContentLoader> = single {
        EditorMediaContentLoader(
            contentLoader = get<ContentFeatureProvider<List<Uri>, Fragment>>(qualifier = named("mediaDataProvider")),
            context = get()
        )
    }

    val mediaDataChangeListener: BeanDefinition<MediaContentChangeListener> = single {
        MediaContentChangeListener(
            mediaDataObserver = get(),
            onChangeCallback = { this }
        )
    }

    val lastMediaResourceProvider: BeanDefinition<LastMediaResourceProvider> = single {
        LastMediaResourceProvider()
    }

    val simpleMediaDataProvider: BeanDefinition<SimpleMediaDataProvider> = single {
        SimpleMediaDataProvider(
            fragment = get<Fragment>()
        )
    }

    val minVideoSourceDuration: BeanDefinition<Long> = single(qualifier = named("minVideoSourceDuration")) {
        1_000L
    }

    /**
     * Registered under "attachLinkOnVideoProvider", the string interactionViewModel uses to find
     * it.
     */
    open val attachLinkOnVideoProvider: BeanDefinition<ContentFeatureProvider<LinkOnVideo, Fragment>> =
        single<ContentFeatureProvider<LinkOnVideo, Fragment>>(
            qualifier = named("attachLinkOnVideoProvider")
        ) { SimpleLinkOnVideoHandler() }

    open val musicTrackProvider: BeanDefinition<ContentFeatureProvider<TrackData, Fragment>> =
        single<ContentFeatureProvider<TrackData, Fragment>>(
            qualifier = named("musicTrackProvider")
        ) { SimpleMusicTrackProvider() }

    /**
     * Registered under "mediaDataProvider". editorSessionHelper, editorMediaLoader,
     * editorViewModel and coverImageViewModel all look it up by that exact string.
     */
    open val mediaContentProvider: BeanDefinition<ContentFeatureProvider<List<Uri>, Fragment>> =
        single<ContentFeatureProvider<List<Uri>, Fragment>>(
            qualifier = named("mediaDataProvider")
        ) { EmptyMediaContentProvider() }

    /**
     * Registered under "draftsContentProvider". The default provider always delivers a null Draft.
     */
    open val draftsContentProvider: BeanDefinition<ContentFeatureProvider<Draft?, FragmentActivity>> =
        single<ContentFeatureProvider<Draft?, FragmentActivity>>(
            qualifier = named("draftsContentProvider")
        ) { EmptyDraftsContentProvider() }

    open val stickerLoader: BeanDefinition<StickerLoader> = single {
        var loader: StickerLoader? = null
        // Search for the first suitable loader
        getAll<StickerLoader>().forEach {
            // `return@forEach` only ends the current iteration, like continue. The `loader ==
            // null` check is what stops later matches from replacing the first one. Which loader
            // wins follows the order getAll returns.
            if (loader == null && it.isPackageSupported()) {
                loader = it
                return@forEach
            }
        }
        // If no registered loader reports its package as supported, resolving this single throws
        // IllegalStateException with the message below.
        loader
            ?: error("There is no suitable loader.\nCheck the availability of giphy plugin or register custom StickerLoader in Koin to use custom sticker loader")
    }

    open val interestLoader: BeanDefinition<InterestLoader> = single {
        var loader: InterestLoader? = null
        // Search for the first suitable loader
        getAll<InterestLoader>().forEach {
            // As with stickerLoader, the first supported loader in getAll order wins, and the null
            // check keeps later ones from replacing it.
            if (loader == null && it.isPackageSupported()) {
                loader = it
                return@forEach
            }
        }
        loader
            ?: error("There is no suitable loader.\nCheck the availability of giphy plugin or register custom InterestLoader in Koin to use custom interest loader")
    }

    open val analyticsReporter: BeanDefinition<AppAnalytics.Reporter> = factory<AppAnalytics.Reporter> {
        // Zero registered reporters fall back to the no-op reporter, exactly one is used as is,
        // and two or more make resolution throw. Because this is a factory, the check runs on
        // every resolution.
        val analyticsReporters = getAll<AppAnalytics.Reporter>()
        if (analyticsReporters.isEmpty()) {
            SimpleAnalyticsReporter()
        } else {
            analyticsReporters.singleOrNull() ?: error(
                "Cannot resolve AppAnalytics.Reporter because there are too many registered " +
                        "AppAnalytics.Reporter objects registered in Koin. Only single AppAnalytics.Reporter " +
                        "instance is allowed per application. If you want to publish data to many " +
                        "3rd-party services pass all required implementations of AppAnalytics.Reporter to the single Koin instance"
            )
        }
    }

    open val textOnVideoTypefaceProvider: BeanDefinition<TextOnVideoTypefaceProvider> =
        single { TextOnVideoTypefaceProvider(typefaceDir = get<EditorConfig>().assets.fonts.assetsFolder) }

    open val textOnVideoColorProvider: BeanDefinition<TextOnVideoColorProvider> =
        single { TextOnVideoColorProvider() }

    open val interactionOnVideoAppearanceParamsProvider: BeanDefinition<InteractionOnVideoAppearanceParamsProvider> =
        single {
            InteractionOnVideoAppearanceParamsProvider(
                typefaceProvider = get(),
                colorProvider = get(),
                strokeHelper = get()
            )
        }

    open val colorGenerator: BeanDefinition<ColorGenerator> = single {
        ColorGenerator(
            editorConfig = get()
        )
    }

    open val editorEffects: BeanDefinition<EditorEffects> = single {
        EditorEffects(
            editorConfig = get(),
            context = get()
        )
    }

    open val vibrator: BeanDefinition<Vibrator> = single {
        val context = get<Context>()
        // VIBRATOR_MANAGER_SERVICE exists only from API 31 (S). Older devices read the Vibrator
        // service directly, which is deprecated from S on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE).let {
                it as VibratorManager
            }.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE).let { it as Vibrator }
        }
    }

    val blur: BeanDefinition<IBlur> = factory<IBlur> {
        // The ranges leave gaps. SDK 28 gets Blur, SDK 29 (Q) falls to NoneBlur, and SDK 30 and
        // later get AndroidBlur. Anything below 19 (KITKAT) also gets NoneBlur.
        when (Build.VERSION.SDK_INT) {
            in Build.VERSION_CODES.KITKAT..Build.VERSION_CODES.P -> {
                Blur(context = get())
            }
            in Build.VERSION_CODES.R..Int.MAX_VALUE -> {
                AndroidBlur(context = get())
            }
            else -> NoneBlur()
        }
    }

    open val sessionSerializer: BeanDefinition<SessionSerializer> = single<SessionSerializer> {
        SessionSerializer(
            context = get(),
            editorSessionHelper = get()
        )
    }

    open val editorConfirmationDialogProvider: BeanDefinition<ConfirmationDialogProvider> =
        single<ConfirmationDialogProvider> {
            ConfirmationDialogProvider(
                context = get()
            )
        }

    open val musicPlaybackParams: BeanDefinition<MusicPlaybackParams> = single<MusicPlaybackParams> {
        MusicPlaybackParams()
    }

    open val objectEffectEditorFeatureProvider: BeanDefinition<ObjectEffectEditorFeatureProvider> =
        factory<ObjectEffectEditorFeatureProvider> {
            ObjectEffectEditorFeatureProvider()
        }

    open val galleryDurationFormatter: BeanDefinition<DurationFormatter> =
        single<DurationFormatter>(qualifier = named("galleryDurationFormatter")) {
            DurationFormatterImpl()
        }

    open val trackDataValidator: BeanDefinition<TrackDataValidator> = single<TrackDataValidator> {
        TrackDataValidator(
            soundEffectsSupportChecker = get()
        )
    }

    /**
     * This is a factory, so each resolution gets its own MaskEffectComparator instance.
     */
    open val maskEffectsComparator: BeanDefinition<Comparator<EditorEffectProvider<IEffectDrawable>>> =
        factory<Comparator<EditorEffectProvider<IEffectDrawable>>>() {
            MaskEffectComparator()
        }

    open val aspectsProvider: BeanDefinition<AspectsProvider> = single() { AspectsProvider(context = get()) }

    val equalizer: BeanDefinition<Equalizer> = factory<Equalizer> { Equalizer() }

    /**
     * Consumers must ask for the qualifier "videoDataValidator", not the property name. The
     * validator is built from the shared EditorConfig single.
     */
    open val videoMediaDataGalleryValidator: BeanDefinition<MediaDataGalleryValidator> =
        factory<MediaDataGalleryValidator>(qualifier = named("videoDataValidator")) {
            VideoDataValidator(get<EditorConfig>())
        }

    /**
     * Registered under "imageDataValidator". It shares the MediaDataGalleryValidator type with the
     * video validator, so only the qualifier tells them apart.
     */
    open val imageDataValidator: BeanDefinition<MediaDataGalleryValidator> =
        factory<MediaDataGalleryValidator>(qualifier = named("imageDataValidator")) {
            ImageResourceDataValidator()
        }

    val trimmerViewModel: BeanDefinition<VideoTrimmerViewModel> = viewModel<VideoTrimmerViewModel> {
        VideoTrimmerViewModel(
            context = get(),
            audioPlayer = get()
        )
    }

    open val thumbAnimationProvider: BeanDefinition<ViewProvider> =
        factory<ViewProvider>(qualifier = named("thumbAnimationView")) {
            ThumbAnimationViewProvider()
        }

    open val draftConfig: BeanDefinition<DraftConfig> = factory<DraftConfig> {
        DraftConfig()
    }

    /**
     * Each resolution returns CENTER_CROP unless a subclass overrides this property.
     */
    open val editorVideoScaleType: BeanDefinition<PlayerScaleType> =
        factory<PlayerScaleType>(qualifier = named("editorVideoScaleType")) {
            PlayerScaleType.CENTER_CROP
        }

    /**
     * Takes the music provider registered under "musicTrackProvider". With the default
     * SimpleMusicTrackProvider, no track is delivered through it.
     */
    open val repeatedAudioMaker: BeanDefinition<RepeatedAudioMaker> = single<RepeatedAudioMaker> {
        RepeatedAudioMaker(
            context = get(),
            ioDispatcher = Dispatchers.IO,
            contentProvider = get<ContentFeatureProvider<TrackData, Fragment>>(qualifier = named("musicTrackProvider"))
        )
    }

    /**
     * EditorViewModel takes both the "mediaDataProvider" and "musicTrackProvider" providers, so
     * both qualifiers must stay registered for it to resolve.
     */
    val editorViewModel: BeanDefinition<EditorViewModel> = viewModel<EditorViewModel> {
        EditorViewModel(
            context = get<Context>(),
            editorSessionProvider = get<EditorSessionProvider>(),
            effectsRepository = get<EffectsRepository>(),
            sessionProvider = get<() -> Fragment>(),
            contentProvider = get<ContentFeatureProvider<List<Uri>, Fragment>>(qualifier = named("mediaDataProvider")),
            musicContentProvider = get<ContentFeatureProvider<TrackData, Fragment>>(qualifier = named("musicTrackProvider")),
            trackDataValidator = get<TrackDataValidator>(),
            editorConfirmationDialogProvider = get<ConfirmationDialogProvider>(),
            appAnalytics = get<AppAnalytics>(),
            hostFragment = get<Fragment>(),
            draftConfig = get<DraftConfig>(),
            editorSessionHelper = get<EditorSessionHelper>(),
            coverProvider = get<CoverProvider>(),
            stickersViewModel = get<EditorStickersViewModel>(),
            exportParamsHolder = get<ExportParamsHolder>(),
        )
    }

    open val coverProvider: BeanDefinition<CoverProvider> =
        single<CoverProvider> { CoverProvider(audioPlayer = get<AudioPlayer>()) }

    /**
     * Private only hides the property. The definition is still registered in `module` and is
     * resolvable by type, as editorSessionHelper, editorViewModel and interactionViewModel do.
     */
    private val effectsRepository: BeanDefinition<EffectsRepository> = single<EffectsRepository> {
        EffectsRepository(
            editorSessionProvider = get<EditorSessionProvider>(),
            editorEffects = get<EditorEffects>()
        )
    }

    /**
     * Takes the same "mediaDataProvider" provider as the editor, plus the InterestLoader chosen by
     * interestLoader.
     */
    val coverImageViewModel: BeanDefinition<CoverImageViewModel> = viewModel<CoverImageViewModel> {
        CoverImageViewModel(
            context = get<Context>(),
            contentProvider = get<ContentFeatureProvider<List<Uri>, Fragment>>(qualifier = named("mediaDataProvider")),
            interestLoader = get<InterestLoader>(),
            editorConfirmationDialogProvider = get<ConfirmationDialogProvider>()
        )
    }

    val voiceRecorder: BeanDefinition<VoiceRecorder> = single<VoiceRecorder> {
        VoiceRecorder(
            context = get<Context>(),
            editorSessionProvider = get<EditorSessionProvider>(),
            editorSessionHelper = get<EditorSessionHelper>(),
            coverProvider = get<CoverProvider>(),
            editorViewModel = get<EditorViewModel>(),
            appAnalytics = get<AppAnalytics>(),
            exportParamsHolder = get<ExportParamsHolder>(),
            mainDispatcher = Dispatchers.Main,
            ioDispatcher = Dispatchers.IO
        )
    }

    /**
     * Resolving this needs both stickerLoader and interestLoader to find a supported loader;
     * otherwise it throws.
     */
    val stickersViewModel: BeanDefinition<EditorStickersViewModel> = viewModel<EditorStickersViewModel> {
        EditorStickersViewModel(
            dispatcher = Dispatchers.Main,
            interestLoader = get<InterestLoader>(),
            stickerLoader = get<StickerLoader>(),
            appAnalytics = get<AppAnalytics>()
        )
    }

    val interactionViewModel: BeanDefinition<InteractionOnVideoViewModel> = viewModel<InteractionOnVideoViewModel> {
        InteractionOnVideoViewModel(
            context = get(),
            editorSessionProvider = get<EditorSessionProvider>(),
            effectsRepository = get<EffectsRepository>(),
            objectEffectEditorFeatureProvider = get<ObjectEffectEditorFeatureProvider>(),
            appearanceParamsProvider = get<InteractionOnVideoAppearanceParamsProvider>(),
            linkContentProvider = get<ContentFeatureProvider<LinkOnVideo, Fragment>>(qualifier = named("attachLinkOnVideoProvider")),
            appAnalytics = get<AppAnalytics>(),
            strokeHelper = get()
        )
    }

    internal val giphyApiService: BeanDefinition<GiphyApiService> = single<GiphyApiService> {
        GiphyApiService()
    }

    private val exportParamsHolder: BeanDefinition<ExportParamsHolder> = single<ExportParamsHolder> {
        ExportParamsHolder(
            appContext = get(),
        )
    }

    /**
     * GIPHY_KEY must be set as a Koin property before this single is first resolved.
     */
    private val stickerKeyProvider: BeanDefinition<StickerKeyProvider> = single<StickerKeyProvider> {
        StickerKeyProvider(getProperty("GIPHY_KEY"))
    }

    private val editorSessionProvider: BeanDefinition<EditorSessionProvider> = single<EditorSessionProvider> {
        EditorSessionProvider(
            context = get(),
            backgroundExportProcessor = get(),
            videoExportProcessor = get(),
            editorCallbacks = get(),
            mediaOptions = get(),
            isSlideShowMode = get(),
            slideShowOptions = get(),
            exportParamsHolder = get(),
            store = get()
        )
    }

    private val videoTrimmerSessionProvider: BeanDefinition<VideoTrimmerSessionProvider> =
        single<VideoTrimmerSessionProvider> {
            VideoTrimmerSessionProvider(
                context = get(),
                videoEditorSession = get(),
                videoExportProcessor = get(),
                coreUtils = get(),
                neuralNetworkPool = get()
            )
        }
}
