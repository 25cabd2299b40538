package com.fenriro.sdk.export.di

import android.net.Uri
import com.fenriro.sdk.core.VideoResolution
import com.fenriro.sdk.export.data.BackgroundExportFlowManager
import com.fenriro.sdk.export.data.DefaultExportErrorParser
import com.fenriro.sdk.export.data.DefaultExportNotificationManger
import com.fenriro.sdk.export.data.EditorExportDataProvider
import com.fenriro.sdk.export.data.EmptyExportSessionHelper
import com.fenriro.sdk.export.data.EnableExportAudioProvider
import com.fenriro.sdk.export.data.ExportBundleProvider
import com.fenriro.sdk.export.data.ExportErrorParser
import com.fenriro.sdk.export.data.ExportFlowManager
import com.fenriro.sdk.export.data.ExportNotificationManager
import com.fenriro.sdk.export.data.ExportParamsProvider
import com.fenriro.sdk.export.data.ExportSessionHelper
import com.fenriro.sdk.export.data.ExportVideoResolutionProvider
import com.fenriro.sdk.export.data.ForegroundExportFlowManager
import com.fenriro.sdk.export.data.SimpleExportBundleProvider
import com.fenriro.sdk.export.data.SimpleExportParamsProvider
import com.fenriro.sdk.ve.data.ExportDataProvider
import java.io.File
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Export of the edited video: the export runs in the foreground of the creation screen, into
 * files/export, and hands an ExportResult back to it. The creation flow's module replaces the
 * bundle provider and the session helper (override).
 */
class VeExportKoinModule {
    val module = module {
        single(named(EXPORT_DIR)) { Uri.fromFile(File(androidContext().filesDir, EXPORT_DIR_NAME)) }

        single<ExportFlowManager> {
            ForegroundExportFlowManager(
                exportDataProvider = get(),
                sessionParamsProvider = get(),
                exportSessionHelper = get(),
                exportDir = get(named(EXPORT_DIR)),
                mediaFileNameHelper = get(),
                shouldClearSessionOnFinish = true,
                publishManager = get(),
                errorParser = get(),
                exportBundleProvider = get()
            )
        }

        // The background flow: the screen closes at once and notifications tell of the export; an app that
        // wants it binds it as its ExportFlowManager (override).
        single<ExportFlowManager>(named(BACKGROUND_EXPORT)) {
            BackgroundExportFlowManager(
                exportDataProvider = get(),
                sessionParamsProvider = get(),
                exportSessionHelper = get(),
                exportNotificationManager = get(),
                exportDir = get(named(EXPORT_DIR)),
                shouldClearSessionOnFinish = true,
                publishManager = get(),
                errorParser = get(),
                exportBundleProvider = get()
            )
        }

        single<ExportDataProvider> {
            EditorExportDataProvider(
                context = androidContext(),
                imageSaverHelper = get(),
                previewOffsetMs = PREVIEW_OFFSET_MS,
                exportManager = get(),
                maskRendererFactory = get(),
                videoDecoderFactory = get(),
                exportParamsProvider = get(),
                mediaSizeResolver = get()
            )
        }

        single<ExportParamsProvider> {
            SimpleExportParamsProvider(
                exportDir = get(named(EXPORT_DIR)),
                mediaFileNameHelper = get(),
                watermarkBuilder = get(),
                exportAudioProvider = get(),
                exportVideoResolutionProvider = get()
            )
        }

        single<EnableExportAudioProvider> {
            object : EnableExportAudioProvider {
                override var isEnable: Boolean = false
            }
        }

        single<ExportVideoResolutionProvider> {
            object : ExportVideoResolutionProvider {
                override var videoResolution: VideoResolution = VideoResolution.Exact.HD
            }
        }

        single<ExportNotificationManager> { DefaultExportNotificationManger(androidContext(), get()) }
        single<ExportErrorParser> { DefaultExportErrorParser() }
        single<ExportBundleProvider> { SimpleExportBundleProvider() }
        single<ExportSessionHelper> { EmptyExportSessionHelper() }
    }

    companion object {
        const val EXPORT_DIR = "exportDir"
        const val BACKGROUND_EXPORT = "backgroundExportFlowManager"
        private const val EXPORT_DIR_NAME = "export"

        /** The cover is taken this far into the video. */
        private const val PREVIEW_OFFSET_MS = 0L
    }
}
