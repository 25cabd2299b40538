package com.fenriro.sdk.ve.di

import android.app.NotificationManager
import android.content.ContentResolver
import com.fenriro.sdk.core.AREffectPlayerProvider
import com.fenriro.sdk.core.HardwareClassProvider
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.SDKCompatibilityDetector
import com.fenriro.sdk.core.data.SessionParamsProvider
import com.fenriro.sdk.core.data.SettingsProvider
import com.fenriro.sdk.core.data.StorageProviderFactory
import com.fenriro.sdk.core.data.UriHelper
import com.fenriro.sdk.core.media.CodecConfiguration
import com.fenriro.sdk.core.media.MediaFileNameHelper
import com.fenriro.sdk.ve.data.ImageSaverHelper
import com.fenriro.sdk.ve.data.ObjectToFileManager
import com.fenriro.sdk.ve.data.PublishManager
import com.fenriro.sdk.ve.domain.FFmpeg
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
 * Definition order here does not matter, because Koin resolves each dependency when it is first
 * requested. The one exception is the eager definition below.
 */
internal val veSdkKoinModule = module {
    // This is built as soon as Koin starts, so the power-efficiency coefficient is read once at
    // startup. Any failure while reading it shows up at startup, not on first use.
    single<HardwareClassProvider>(createdAtStart = true) {
        HardwareClassProvider(
            powerEfficiencyKoefficient = sdkCompatibilityInteractor().getPowerEfficiencyCoefficient()
        )
    }
    single<MediaResolutionProvider> {
        MediaResolutionProvider(
            sdkCompatibilityInteractor = sdkCompatibilityInteractor()
        )
    }
    single<MediaSizeResolver> {
        MediaSizeResolver(
            mediaResolutionProvider = mediaResolutionProvider()
        )
    }
    // factory gives every consumer its own decoder factory instead of a shared one.
    factory<VideoDecoderFactory> {
        VideoDecoderFactory()
    }
    single<AREffectPlayerProvider> {
        AREffectPlayerProvider()
    }
    single<ContentResolver> {
        androidContext().contentResolver
    }
    single<NotificationManager> {
        androidContext().getSystemService(NotificationManager::class.java)
    }
    single<UriHelper> {
        UriHelper(
            context = androidContext(),
            contentResolver = contentResolver(),
            fileNameHelper = mediaFileNameHelper(),
        )
    }
    single<PublishManager> {
        PublishManager(
            notificationManager = notificationManager(),
            uriHelper = uriHelper()
        )
    }
    single<IMaskRendererFactory> {
        MaskRendererFactory(
            hardwareClassProvider = hardwareClassProvider(),
            sdkSettings = get()
        )
    }
    single<WatermarkProvider> {
        WatermarkProvider(
            context = androidContext(),
        )
    }
    single<SDKCompatibilityDetector> {
        SDKCompatibilityDetector(
            context = androidContext(),
        )
    }
    single<MediaFileNameHelper> {
        MediaFileNameHelper()
    }
    single<StorageProviderFactory> {
        StorageProviderFactory(
            context = androidContext(),
            veExportParams = get(),
        )
    }
    // This one instance is shared by ImageSaverHelper, ExportManager and GifMaker, so all three
    // see the same session parameters.
    single<SessionParamsProvider> {
        SessionParamsProvider(
            veExportParams = get(),
            storageProviderFactory = storageProviderFactory(),
            useTakenGoods = get()
        )
    }
    single<ObjectToFileManager> {
        ObjectToFileManager(
            incomingMediaData = get(),
        )
    }
    single<FFmpeg> {
        FFmpeg()
    }
    single<ImageSaverHelper> {
        ImageSaverHelper(
            context = androidContext(),
            fileNameHelper = mediaFileNameHelper(),
            uriHelper = uriHelper(),
            sessionParamsProvider = sessionParamsProvider()
        )
    }
    single<ExportManager> {
        ExportManager(
            context = androidContext(),
            sessionParamsProvider = sessionParamsProvider(),
            uriHelper = uriHelper(),
            sdkSettings = get()
        )
    }
    // Each injection creates a new GifMaker, but its helpers are the shared singletons.
    factory<GifMaker> {
        GifMaker(
            fileNameHelper = mediaFileNameHelper(),
            uriHelper = uriHelper(),
            sessionParamsProvider = sessionParamsProvider()
        )
    }
    // This is a factory, so each request creates a separate PlayerManager.
    factory<PlayerManager> {
        PlayerManager(
            context = androidContext()
        )
    }
    single<CodecConfiguration> {
        CodecConfiguration(
            hardwareClassProvider = hardwareClassProvider(),
            sdkCompatibilityInteractor = sdkCompatibilityInteractor(),
            sdkSettings = get()
        )
    }
    single<VideoDrawParams> {
        VideoDrawParams()
    }
    single<WatermarkBuilder> {
        WatermarkBuilder(
            context = androidContext(),
            watermarkProvider = watermarkProvider()
        )
    }
    single<SettingsProvider> {
        SettingsProvider(
            context = androidContext(),
            sdkSettingsInteractor = sdkSettingsInteractor()
        )
    }
    // Because PlayerManager is a factory, get() gives every DurationHelper its own PlayerManager,
    // not one shared with other consumers.
    factory<DurationHelper> {
        DurationHelper(
            playerManager = get()
        )
    }
}
