/*
 * Builds a Koin module of video-editor dependencies. The class first creates an empty `module`,
 * and each property below registers one single, factory or viewModel definition into it through
 * the three inline helpers as the property is initialized. Properties initialize in declaration
 * order, so `module` must already exist before the first registering property runs. The lambdas
 * inside the definitions run only when an instance is resolved, so a definition may depend on one
 * declared later in the file. The open properties let a subclass supply other definitions, and the
 * nested classes are default providers that return empty results or nothing.
 */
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
import com.fenriro.sdk.core.data.LastMediaResourceProvider
import com.fenriro.sdk.core.data.MediaContentChangeListener
import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.data.MusicPlaybackParams
import com.fenriro.sdk.core.data.SessionParamsProvider
import com.fenriro.sdk.core.data.SessionSerializer
import com.fenriro.sdk.core.data.ThumbAnimationViewProvider
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.data.TrackDataValidatorImpl
import com.fenriro.sdk.ve.media.VideoGalleryResourceValidator
import com.fenriro.sdk.veui.ui.voicerecording.AndroidMediaVoiceRecorder
import com.fenriro.sdk.veui.ui.AssetsTextOnVideoTypefaceProvider
import com.fenriro.sdk.core.data.ViewProvider
import com.fenriro.sdk.core.domain.DraftConfig
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.effects.IEffectDrawable
import com.fenriro.sdk.core.media.gallery.SimpleMediaDataProvider
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.core.ui.widget.blur.IBlur
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.ve.data.aspect.AspectsProvider
import com.fenriro.sdk.ve.domain.MediaContentObserver
import com.fenriro.sdk.ve.domain.RepeatedAudioMaker
import com.fenriro.sdk.ve.effects.EditorEffectProvider
import com.fenriro.sdk.ve.effects.EditorEffects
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

/**
 * Each instance builds and fills its own `module`, so two instances hold two separate sets of
 * definitions.
 */
open class AbstractEditorModule {
    companion object {
        private const val TAG = "VideEditorUIKoinModule"

        /** The assets folder of the text editor's fonts. */
        const val FONTS_ASSETS_FOLDER = "fonts"
    }

    /**
     * The only default provider here whose requestContent returns a non-null result: a Content
     * holding an empty list. Callers therefore get an empty selection rather than null.
     */
    internal class EmptyMediaContentProvider : ContentFeatureProvider<List<Uri>, Fragment> {
        override fun requestContent(
            context: Context,
            extras: Bundle
        ): ContentFeatureProvider.Result<List<Uri>> =
            ContentFeatureProvider.Result.Content(emptyList())

        override fun handleResult(
            hostComponent: WeakReference<Fragment>, intent: Intent, block: (List<Uri>) -> Unit
        ) {
            // The callback still runs once for each handled result, always with an empty list,
            // whatever the intent carries.
            block(emptyList())
        }
    }

    /**
     * Music provider that offers no tracks: requestContent yields null, and handleResult never
     * calls block, so no TrackData ever reaches the caller.
     */
    internal class SimpleMusicTrackProvider : ContentFeatureProvider<TrackData, Fragment> {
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
     * Default drafts provider: it offers no drafts (requestContent gives null and handleResult
     * never calls block). The gallery module replaces it.
     */
    internal class EmptyDraftsContentProvider : ContentFeatureProvider<Draft, FragmentActivity> {
        override fun requestContent(context: Context, extras: Bundle):
            ContentFeatureProvider.Result<Draft>? = null

        override fun handleResult(
            hostComponent: WeakReference<FragmentActivity>, data: Intent, sendFlow: (Draft) -> Unit
        ) = Unit
    }

    /**
     * Every query, including an empty string, returns a Success with no interests; the query text
     * is never read.
     */
    internal class SimpleInterestLoader : InterestLoader {
        override fun loadInterests(query: String): InterestResult =
            InterestResult.Success(emptyList())
    }

    /**
     * Link provider that gives nothing: requestContent returns null, and handleResult ignores the
     * intent without calling block.
     */
    internal class SimpleLinkOnVideoHandler : ContentFeatureProvider<LinkOnVideo, Fragment> {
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
     * Discards every event passed to report.
     */
    internal class SimpleAnalyticsReporter : AppAnalytics.Reporter {
        override fun report(event: AppAnalyticsEvent) {}
    }

    /**
     * Registers a singleton of type T into `module` and returns its definition. Koin keys the
     * definition by T's class plus the optional qualifier. With createdAtStart, Koin builds the
     * instance when the module starts instead of at the first get.
     */
    protected inline fun <reified T : Any> single(
        qualifier: Qualifier? = null,
        createdAtStart: Boolean = false,
        override: Boolean = false,
        noinline definition: Definition<T>
    ): BeanDefinition<T> {
        // This reads the `module` property, so the helpers only work once `module` has been
        // initialized. Any property that calls them has to be declared after `module`.
        return module.single(qualifier, createdAtStart, override, definition)
    }

    /**
     * Registers a factory, so every get runs the definition again and the container keeps no
     * instance.
     */
    protected inline fun <reified T : Any> factory(
        qualifier: Qualifier? = null,
        override: Boolean = false,
        noinline definition: Definition<T>
    ): BeanDefinition<T> {
        return module.factory(qualifier, override, definition)
    }

    /**
     * Registers through Koin's androidx viewModel DSL, so each instance lives in the
     * ViewModelStore of the owner that requests it.
     */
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
     * This is a factory, so every resolution builds a new ImageLoader (its first parameter is the
     * Fragment, View or Context it is bound to). override = true allows it to replace an
     * ImageLoader definition declared earlier.
     */
    val imageLoader: BeanDefinition<ImageLoader> = factory(override = true, definition = { ImageLoaderDefinition(this, it) })

    /**
     * Read by stickersViewModel under the "taskDelayMs" qualifier. A subclass that overrides this
     * property still runs this base initializer, because Kotlin keeps the base backing field. The
     * base definition is therefore registered as well as the subclass's.
     */
    open val taskDelayMs: BeanDefinition<Long> = single<Long>(qualifier = named("taskDelayMs")) {
        24L
    }

    /**
     * override = true lets this replace an earlier definition with the same qualifier. It is the
     * slideshow duration of EditorConfig.
     */
    val slideShowSourceVideoDurationMs: BeanDefinition<Long> = single(
        qualifier = named("slideShowSourceVideoDurationMs"),
        createdAtStart = false,
        override = true,
        definition = AbstractEditorModuleSlideShowSourceVideoDurationMs
    )

    /**
     * This and the three config file-name definitions below are all of type String. Koin tells
     * them apart only by their qualifiers, so each one must be requested with its own name.
     */
    open val configVideoEditorFileName: BeanDefinition<String> =
        single(qualifier = named("configVideoEditorFileName"), definition = { VideoEditorFileNameDefinition(this, it) })

    /**
     * A single EditorConfig shared by everything resolved from this container, including
     * trimmerViewModel.
     */
    open val editorConfig: BeanDefinition<EditorConfig> = single(definition = { EditorConfigDefinition(this, it) })

    /**
     * A factory, so trimmerViewModel and every other consumer each get their own AudioPlayer.
     */
    open val audioPlayer: BeanDefinition<AudioPlayer> = factory(definition = { AudioPlayerDefinition(this, it) })

    open val configCameraFileName: BeanDefinition<String> =
        single(qualifier = named("configCameraFileName"), definition = { CameraFileNameDefinition(this, it) })

    open val configMusicEditorFileName: BeanDefinition<String> =
        single(qualifier = named("configMusicEditorFileName"), definition = { MusicEditorFileNameDefinition(this, it) })

    open val configObjectEditorFileName: BeanDefinition<String> =
        single(qualifier = named("configObjectEditorFileName"), definition = { ObjectEditorFileNameDefinition(this, it) })

    open val editorSessionHelper: BeanDefinition<EditorSessionHelper> =
        single(definition = { EditorSessionHelperDefinition(this, it) })

    // The editor session helper also gives the file of the current session's parameters.
    private val sessionParamsProvider: BeanDefinition<SessionParamsProvider> =
        single(override = true, definition = AbstractEditorModuleSessionParamsProvider)

    val mediaDataObserver: BeanDefinition<MediaContentObserver> =
        single(definition = AbstractEditorModuleMediaDataObserver)

    open val editorMediaLoader: BeanDefinition<EditorMediaContentLoader> =
        single(definition = { EditorMediaLoaderDefinition(this, it) })

    val mediaDataChangeListener: BeanDefinition<MediaContentChangeListener> =
        single(definition = AbstractEditorModuleMediaDataChangeListener)

    val lastMediaResourceProvider: BeanDefinition<LastMediaResourceProvider> =
        single(definition = AbstractEditorModuleLastMediaResourceProvider)

    val simpleMediaDataProvider: BeanDefinition<SimpleMediaDataProvider> =
        single(definition = AbstractEditorModuleSimpleMediaDataProvider)

    /**
     * Taken with the "minVideoSourceDuration" qualifier. It shares type Long with taskDelayMs and
     * slideShowSourceVideoDurationMs, so each of these Long values can be found only by its name.
     */
    val minVideoSourceDuration: BeanDefinition<Long> =
        single(qualifier = named("minVideoSourceDuration"), definition = AbstractEditorModuleMinVideoSourceDuration)

    /**
     * Registered under "attachLinkOnVideoProvider", the string editorViewModel uses to find it.
     */
    open val attachLinkOnVideoProvider: BeanDefinition<ContentFeatureProvider<LinkOnVideo, Fragment>> =
        single(qualifier = named("attachLinkOnVideoProvider"), definition = { AttachLinkOnVideoProviderDefinition(this, it) })

    /**
     * All four ContentFeatureProvider definitions share one class once generic arguments are
     * erased, and Koin keys by class. The qualifiers "attachLinkOnVideoProvider",
     * "musicTrackProvider", "mediaDataProvider" and "draftsContentProvider" are what keep them
     * apart.
     */
    open val musicTrackProvider: BeanDefinition<ContentFeatureProvider<TrackData, Fragment>> =
        single(qualifier = named("musicTrackProvider"), definition = AbstractEditorModuleMusicTrackProvider)

    /**
     * Registered under "mediaDataProvider", the string its users look it up by.
     */
    open val mediaContentProvider: BeanDefinition<ContentFeatureProvider<List<Uri>, Fragment>> =
        single(qualifier = named("mediaDataProvider"), definition = AbstractEditorModuleMediaContentProvider)

    /**
     * Its host type is FragmentActivity, whereas the other three content providers are bound to a
     * Fragment.
     */
    open val draftsContentProvider: BeanDefinition<ContentFeatureProvider<Draft, FragmentActivity>> =
        single(qualifier = named("draftsContentProvider"), definition = { DraftsContentProviderDefinition(this, it) })

    open val stickerLoader: BeanDefinition<StickerLoader> = single(definition = AbstractEditorModuleStickerLoader)

    open val interestLoader: BeanDefinition<InterestLoader> = single(definition = { InterestLoaderDefinition(this, it) })

    /**
     * A factory, so each get creates a new reporter instead of sharing one.
     */
    open val analyticsReporter: BeanDefinition<AppAnalytics.Reporter> =
        factory(definition = { AnalyticsReporterDefinition(this, it) })

    /**
     * Typefaces are read from the app assets under FONTS_ASSETS_FOLDER ("fonts"), using the
     * Context resolved from the container when this single is first requested.
     */
    open val textOnVideoTypefaceProvider: BeanDefinition<TextOnVideoTypefaceProvider> =
        single<TextOnVideoTypefaceProvider> { AssetsTextOnVideoTypefaceProvider(get<Context>().assets, FONTS_ASSETS_FOLDER) }

    open val textOnVideoColorProvider: BeanDefinition<TextOnVideoColorProvider> =
        single { TextOnVideoColorProvider() }

    open val interactionOnVideoAppearanceParamsProvider: BeanDefinition<InteractionOnVideoAppearanceParamsProvider> =
        single(definition = { InteractionOnVideoAppearanceParamsProviderDefinition(this, it) })

    open val colorGenerator: BeanDefinition<ColorGenerator> = single(definition = { ColorGeneratorDefinition(this, it) })

    open val editorEffects: BeanDefinition<EditorEffects> = single(definition = { EditorEffectsDefinition(this, it) })

    /**
     * A singleton Vibrator chosen by platform level. From API level S (31) upward it is
     * VibratorManager.defaultVibrator; below S it comes from VIBRATOR_SERVICE.
     */
    open val vibrator: BeanDefinition<Vibrator> = single {
        val context = get<Context>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE).let {
                it as VibratorManager
            }.defaultVibrator
        } else {
            // The suppression is needed because VIBRATOR_SERVICE is deprecated from S on. This
            // branch runs only below S.
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE).let { it as Vibrator }
        }
    }

    /**
     * Not open, and a factory, so every get builds a new IBlur, and a subclass cannot swap it by
     * overriding this property.
     */
    val blur: BeanDefinition<IBlur> = factory(definition = { BlurDefinition(this, it) })

    open val sessionSerializer: BeanDefinition<SessionSerializer> =
        single(definition = AbstractEditorModuleSessionSerializer)

    open val editorConfirmationDialogProvider: BeanDefinition<ConfirmationDialogProvider> =
        single(definition = { EditorConfirmationDialogProviderDefinition(this, it) })

    open val musicPlaybackParams: BeanDefinition<MusicPlaybackParams> =
        single(definition = AbstractEditorModuleMusicPlaybackParams)

    open val objectEffectEditorFeatureProvider: BeanDefinition<ObjectEffectEditorFeatureProvider> =
        factory(definition = AbstractEditorModuleObjectEffectEditorFeatureProvider)

    /**
     * Named "galleryDurationFormatter" because DurationFormatter is also requested under other
     * names. For example, trimmerViewModel asks for "timelineDurationFormatter".
     */
    open val galleryDurationFormatter: BeanDefinition<DurationFormatter> =
        single(qualifier = named("galleryDurationFormatter"), definition = { GalleryDurationFormatterDefinition(this, it) })

    /**
     * The singleton validator is a TrackDataValidatorImpl with no injected dependencies, exposed
     * as TrackDataValidator.
     */
    open val trackDataValidator: BeanDefinition<TrackDataValidator> =
        single<TrackDataValidator> { TrackDataValidatorImpl() }

    /**
     * This is a factory, so each resolution gets its own comparator instance.
     */
    open val maskEffectsComparator: BeanDefinition<Comparator<EditorEffectProvider<IEffectDrawable>>> =
        factory(definition = AbstractEditorModuleMaskEffectsComparator)

    open val aspectsProvider: BeanDefinition<AspectsProvider> = single(definition = { AspectsProviderDefinition(this, it) })

    /**
     * Not open, and a factory, so each consumer gets its own Equalizer.
     */
    val equalizer: BeanDefinition<Equalizer> = factory(definition = { EqualizerDefinition(this, it) })

    /**
     * Consumers must ask for the qualifier "videoDataValidator", not the property name.
     */
    open val videoMediaDataGalleryValidator: BeanDefinition<MediaDataGalleryValidator> =
        factory<MediaDataGalleryValidator>(qualifier = named("videoDataValidator")) {
            // Built from the container's Context. Because this is a factory, each resolution
            // creates a new validator.
            VideoGalleryResourceValidator(get<Context>())
        }

    /**
     * Same type as the video validator, so Koin finds it only through "imageDataValidator".
     */
    open val imageDataValidator: BeanDefinition<MediaDataGalleryValidator> =
        factory(qualifier = named("imageDataValidator"), definition = { ImageDataValidatorDefinition(this, it) })

    /**
     * Not open, so a subclass changes the trimmer only through the definitions it depends on.
     * Every argument is resolved when the ViewModel is created. The qualified lookups must match
     * names registered here: "mediaDataProvider" selects mediaContentProvider, and
     * "videoDataValidator" selects videoMediaDataGalleryValidator.
     */
    val trimmerViewModel: BeanDefinition<VideoTrimmerViewModel> = viewModel<VideoTrimmerViewModel> {
        // Each unqualified get() resolves by the parameter's declared type, so every such type
        // needs a definition without a qualifier in the loaded modules.
        VideoTrimmerViewModel(
            context = get(),
            videoDecoderFactory = get(),
            editorSessionHelper = get(),
            draftManager = get(),
            editorConfig = get(),
            mediaSizeResolver = get(),
            mediaResolutionProvider = get(),
            mediaContentProvider = get(qualifier = named("mediaDataProvider")),
            audioPlayer = get(),
            videoValidator = get(qualifier = named("videoDataValidator")),
            confirmationDialogProvider = get(),
            aspectsProvider = get(),
            hardwareClassProvider = get(),
            vibrator = get(),
            timelineDurationFormatter = get(qualifier = named("timelineDurationFormatter")),
            sessionSerializer = get(),
            sessionProvider = get()
        )
    }

    /**
     * A factory registered under "thumbAnimationView" and typed as ViewProvider. Any other
     * ViewProvider definition therefore needs a different qualifier, and each get yields a new
     * ThumbAnimationViewProvider.
     */
    open val thumbAnimationProvider: BeanDefinition<ViewProvider> =
        factory<ViewProvider>(qualifier = named("thumbAnimationView")) {
            ThumbAnimationViewProvider()
        }

    open val draftConfig: BeanDefinition<DraftConfig> = factory(definition = { DraftConfigDefinition(this, it) })

    /**
     * Rebuilt on each get and found only by the "editorVideoScaleType" qualifier.
     */
    open val editorVideoScaleType: BeanDefinition<PlayerScaleType> =
        factory(qualifier = named("editorVideoScaleType"), definition = { EditorVideoScaleTypeDefinition(this, it) })

    open val repeatedAudioMaker: BeanDefinition<RepeatedAudioMaker> =
        single(definition = AbstractEditorModuleRepeatedAudioMaker)

    val editorViewModel: BeanDefinition<EditorViewModel> = viewModel(definition = { EditorViewModelDefinition(this, it) })

    open val coverProvider: BeanDefinition<CoverProvider> = single(definition = { CoverProviderDefinition(this, it) })

    /**
     * Private only hides the property. The definition is still registered in `module` and is
     * resolvable by type.
     */
    private val effectsRepository: BeanDefinition<EffectsRepository> =
        single(definition = { EffectsRepositoryDefinition(this, it) })

    val coverImageViewModel: BeanDefinition<CoverImageViewModel> =
        viewModel(definition = { CoverImageViewModelDefinition(this, it) })

    /**
     * Declared with VoiceRecorder as its type, so consumers must ask for VoiceRecorder rather than
     * AndroidMediaVoiceRecorder. Its file-name helper and draft manager are resolved when the
     * single is first built.
     */
    val voiceRecorder: BeanDefinition<VoiceRecorder> = single<VoiceRecorder> {
        AndroidMediaVoiceRecorder(
            mediaFileNameHelper = get(),
            draftManager = get()
        )
    }

    val stickersViewModel: BeanDefinition<EditorStickersViewModel> = viewModel<EditorStickersViewModel> {
        // Receives the Long registered as "taskDelayMs", which is 24 with the base definition
        // above.
        EditorStickersViewModel(
            stickerLoader = get<StickerLoader>(),
            taskDelayMs = get(qualifier = named("taskDelayMs"))
        )
    }

    val interactionViewModel: BeanDefinition<InteractionOnVideoViewModel> =
        viewModel(definition = { InteractionViewModelDefinition(this, it) })

    /**
     * Being internal only limits who can see the property. The definition is still registered in
     * `module` and can be resolved by type.
     */
    internal val giphyApiService: BeanDefinition<GiphyApiService> = single(definition = { GiphyApiServiceDefinition(this, it) })

    private val exportParamsHolder: BeanDefinition<ExportParamsHolder> =
        single(definition = { ExportParamsHolderDefinition(this, it) })

    private val stickerKeyProvider: BeanDefinition<StickerKeyProvider> =
        single(definition = AbstractEditorModuleStickerKeyProvider)

    private val editorSessionProvider: BeanDefinition<EditorSessionProvider> =
        single(definition = { EditorSessionProviderDefinition(this, it) })

    /**
     * Private and not open, so it cannot be replaced by overriding in a subclass.
     */
    private val videoTrimmerSessionProvider: BeanDefinition<VideoTrimmerSessionProvider> =
        single<VideoTrimmerSessionProvider> {
            // Its session params provider and aspects provider are resolved only when this single
            // is first requested. The private sessionParamsProvider definition above can therefore
            // be injected here by type.
            VideoTrimmerSessionProvider(
                sessionParamsProvider = get(),
                aspectsProvider = get()
            )
        }
}
