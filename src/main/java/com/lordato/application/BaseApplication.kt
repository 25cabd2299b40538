package com.lordato.application

import androidx.multidex.MultiDexApplication
import com.fenriro.VideoEditorKoinModule
import com.fenriro.sdk.arcloud.di.ArCloudKoinModule
import com.fenriro.sdk.audiobrowser.di.AudioBrowserKoinModule
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.effectplayer.adapter.FenriroEffectPlayerKoinModule
import com.fenriro.sdk.export.di.VeExportKoinModule
import com.fenriro.sdk.gallery.di.GalleryKoinModule
import com.fenriro.sdk.playback.di.VePlaybackSdkKoinModule
import com.fenriro.sdk.token.storage.di.TokenStorageKoinModule
import com.fenriro.sdk.ve.di.VeSdkKoinModule
import com.dradetra.musictok.SoundLists.ActivityMusicProvider
import androidx.fragment.app.Fragment
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module

open class BaseApplication : MultiDexApplication() {
    /**
     * override = true lets this binding replace an SDK definition that has the same type and the
     * musicTrackProvider name.
     */
    val musicProviderModule = module {
        single<ContentFeatureProvider<TrackData, Fragment>>(named("musicTrackProvider"), override = true) { ActivityMusicProvider() }
    }
    override fun onCreate() {
        super.onCreate()
            // Koin can be started only once per process, so subclasses must not start it again
            // after super.onCreate.
            startKoin {
                androidContext(this@BaseApplication)
                // musicProviderModule is listed last so its definition loads after, and replaces,
                // the SDK's own music provider.
                modules(
                    VeSdkKoinModule().module,// Koin dependencies required by Video Editor SDK
                    VeExportKoinModule().module,// Koin dependencies required by Video Export SDK
                    VePlaybackSdkKoinModule().module,// Koin dependencies required by Video Playback SDK
                    AudioBrowserKoinModule().module,// Koin dependencies required by Audio Browser SDK
                    ArCloudKoinModule().module, // Koin dependencies required by AR Cloud
                    TokenStorageKoinModule().module, // Koin dependencies required by secure token storage
                    VideoEditorKoinModule().module, // Koin dependencies required by Video Editor
                    GalleryKoinModule().module, // Koin dependencies required by Gallery SDK
                    FenriroEffectPlayerKoinModule().module, // Koin dependencies required by Fenriro Effect Player
                    musicProviderModule // Koin Replacing the sdk music provider with our custom fragment
                )
            }
    }

}
