/*
 * Declares the Koin module for the ve part of the SDK, mapping each interface or platform service
 * to how it is built: either through a separate Definition object or inline. Bindings made with
 * single yield one shared instance per Koin container, built on first request. Bindings made with
 * factory build a new instance on every request. Inline bindings look up their own dependencies
 * with get() when built, so the order of declarations does not matter. Loading this module
 * requires a container started with androidContext.
 */
package com.fenriro.sdk.ve.di

import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Context
import com.fenriro.sdk.core.HardwareClassProvider
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.SDKCompatibilityDetector
import com.fenriro.sdk.core.data.SessionParamsProvider
import com.fenriro.sdk.core.data.SettingsProvider
import com.fenriro.sdk.core.data.StorageProviderFactory
import com.fenriro.sdk.core.data.UriHelper
import com.fenriro.sdk.core.media.CodecConfiguration
import com.fenriro.sdk.core.media.MediaFileNameHelper
import com.fenriro.sdk.ve.data.DefaultPublishManager
import com.fenriro.sdk.ve.data.DefaultVideoDecoderFactory
import com.fenriro.sdk.ve.data.EditorSettingsProvider
import com.fenriro.sdk.ve.data.ImageSaverHelper
import com.fenriro.sdk.ve.data.ObjectToFileManager
import com.fenriro.sdk.ve.data.PublishManager
import com.fenriro.sdk.ve.domain.FFmpeg
import com.fenriro.sdk.ve.effects.BitmapWatermarkBuilder
import com.fenriro.sdk.ve.effects.WatermarkBuilder
import com.fenriro.sdk.ve.effects.WatermarkProvider
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.media.VideoDecoderFactory
import com.fenriro.sdk.ve.player.PlayerManager
import com.fenriro.sdk.ve.player.VideoDrawParams
import com.fenriro.sdk.ve.processing.ExportManager
import com.fenriro.sdk.ve.processing.GifMaker
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Holds definitions of dependencies which ve module has.
 */
class VeSdkKoinModule {
    /**
     * Nothing here is resolvable until this property is loaded into a Koin container.
     */
    val module = module {
        // createdAtStart = false keeps each of these singletons from being built when Koin starts.
        // Each Definition's invoke receives the resolving Scope and the parameters passed to get
        // or inject.
        single<VideoDrawParams>(createdAtStart = false) { VideoDrawParamsDefinition.invoke(this, it) }
        single<CodecConfiguration>(createdAtStart = false) { CodecConfigurationDefinition.invoke(this, it) }
        single<MediaFileNameHelper>(createdAtStart = false) { MediaFileNameHelperDefinition.invoke(this, it) }
        single<FFmpeg>(createdAtStart = false) { FFmpegDefinition.invoke(this, it) }
        single<HardwareClassProvider>(createdAtStart = false) { HardwareClassProviderDefinition.invoke(this, it) }
        single<MediaResolutionProvider>(createdAtStart = false) { MediaResolutionProviderDefinition.invoke(this, it) }
        single<WatermarkProvider>(createdAtStart = false) { WatermarkProviderDefinition.invoke(this, it) }
        single<StorageProviderFactory>(createdAtStart = false) { StorageProviderFactoryDefinition.invoke(this, it) }
        single<SessionParamsProvider>(createdAtStart = false) { SessionParamsProviderDefinition.invoke(this, it) }
        single<ObjectToFileManager>(createdAtStart = false) { ObjectToFileManagerDefinition.invoke(this, it) }
        single<SDKCompatibilityDetector>(createdAtStart = false) { SDKCompatibilityDetectorDefinition.invoke(this, it) }
        single<IMaskRendererFactory>(createdAtStart = false) { MaskRendererFactoryDefinition.invoke(this, it) }
        // PlayerManager and GifMaker are factories, so every request gets a fresh instance, unlike
        // the singletons around them.
        factory<PlayerManager> { PlayerManagerDefinition.invoke(this, it) }
        factory<GifMaker> { GifMakerDefinition.invoke(this, it) }
        single<ExportManager>(createdAtStart = false) { ExportManagerDefinition.invoke(this, it) }
        single<ImageSaverHelper>(createdAtStart = false) { ImageSaverHelperDefinition.invoke(this, it) }

        // DefaultVideoDecoderFactory is named without a constructor call, so despite the factory
        // binding every request returns that same object.
        factory<VideoDecoderFactory> {
            DefaultVideoDecoderFactory
        }
        // Android services come from androidContext(), which throws if Koin was started without an
        // Android context.
        single<ContentResolver> {
            androidContext().contentResolver
        }
        single<NotificationManager> {
            androidContext().getSystemService(NotificationManager::class.java)
        }
        single<UriHelper> {
            UriHelper()
        }
        single<PublishManager> {
            DefaultPublishManager()
        }
        // get() resolves the WatermarkProvider singleton declared above, building it first if
        // needed.
        single<WatermarkBuilder> {
            BitmapWatermarkBuilder(
                watermarkProvider = get()
            )
        }
        // Settings live in a private SharedPreferences file. The default codec configuration is
        // the shared CodecConfiguration singleton.
        single<SettingsProvider> {
            EditorSettingsProvider(
                sharedPrefs = androidContext().getSharedPreferences(SETTINGS_PREFERENCES, Context.MODE_PRIVATE),
                defaultCodecConfig = get()
            )
        }
        factory<DurationHelper> {
            DurationHelper()
        }
    }

    private companion object {
        /**
         * Renaming this opens a different preferences file, so previously saved editor settings
         * would no longer be read.
         */
        const val SETTINGS_PREFERENCES = "video_editor_settings"
    }
}
