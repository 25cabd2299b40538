/*
 * Registers the audio browser's dependencies in a Koin module. The view model pulls two track
 * loaders told apart only by name qualifiers, plus a download manager, a formatter and a config
 * snapshot. The remote loader in turn needs the API service, the asset-parsed API config, three
 * named mappers and the shared exception parser. Most entries are singletons, so one instance is
 * shared across every resolution; the formatter is a factory. Koin resolves lazily, so the order
 * of definitions does not matter, but each qualifier string must match exactly between its
 * declaration and its get call.
 */
package com.fenriro.sdk.audiobrowser.di

import android.content.Context
import android.util.Log
import com.fenriro.sdk.audiobrowser.data.AudioBrowserConfig
import com.fenriro.sdk.audiobrowser.data.AudioBrowserConfigProvider
import com.fenriro.sdk.audiobrowser.data.AudioBrowserDurationFormatter
import com.fenriro.sdk.audiobrowser.data.ConnectionManager
import com.fenriro.sdk.audiobrowser.data.DeviceTrackLoader
import com.fenriro.sdk.audiobrowser.data.InternetConnectionManager
import com.fenriro.sdk.audiobrowser.data.MubertApiConfig
import com.fenriro.sdk.audiobrowser.data.MubertApiConfigParser
import com.fenriro.sdk.audiobrowser.data.MubertApiExceptionParser
import com.fenriro.sdk.audiobrowser.data.SdkDownloadManager
import com.fenriro.sdk.audiobrowser.domain.ApiExceptionParser
import com.fenriro.sdk.audiobrowser.domain.GetPlayMusicMapper
import com.fenriro.sdk.audiobrowser.domain.Mapper
import com.fenriro.sdk.audiobrowser.domain.MubertDownloadManager
import com.fenriro.sdk.audiobrowser.domain.RequestTrackMapper
import com.fenriro.sdk.audiobrowser.domain.TrackCategory
import com.fenriro.sdk.audiobrowser.domain.TrackLoader
import com.fenriro.sdk.audiobrowser.domain.TrackStatusResultMapper
import com.fenriro.sdk.audiobrowser.mubert.GenerateTrackTask
import com.fenriro.sdk.audiobrowser.mubert.GetPlayMusicResponse
import com.fenriro.sdk.audiobrowser.mubert.MubertApiService
import com.fenriro.sdk.audiobrowser.mubert.MubertTrackLoader
import com.fenriro.sdk.audiobrowser.mubert.RequestTrackResponse
import com.fenriro.sdk.audiobrowser.mubert.TrackStatusResponse
import com.fenriro.sdk.audiobrowser.ui.AudioBrowserViewModel
import com.fenriro.sdk.core.collection.GenericTree
import com.fenriro.sdk.core.data.DurationFormatter
import java.io.IOException
import org.json.JSONException
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

class AudioBrowserKoinModule {
    /**
     * Built once per instance of this class; a caller must load this Module into Koin before any
     * of its types can be resolved.
     */
    val module = module {
        // ViewModel factory definition
        viewModel {
            // All arguments are resolved each time a view model is created. The config is read
            // from the provider at that moment, so a later change to the provider reaches only
            // view models created after it.
            AudioBrowserViewModel(
                remoteTrackLoader = get(named("remoteTrackLoader")),
                localTrackLoader = get(named("localTrackLoader")),
                audioPlayer = get(),
                durationFormatter = get(named("audioBrowserDurationFormatter")),
                sdkDownloadManager = get(),
                trackDataValidator = get(),
                alertDialogProvider = get(),
                audioTrackHolder = get(),
                audioBrowserConfig = get<AudioBrowserConfigProvider>().config,
                connectionManager = get()
            )
        }

        // SdkDownloadManager definition
        single<SdkDownloadManager> {
            // Bound under the SdkDownloadManager type, which is what the view model's unqualified
            // get() for sdkDownloadManager finds.
            MubertDownloadManager(
                mubertApiService = get(),
                draftManager = get(),
                exceptionParser = get()
            )
        }

        // ConnectionManager definition
        single<ConnectionManager> {
            // androidContext() throws unless the Koin application was started with an Android
            // context.
            InternetConnectionManager(androidContext())
        }

        // ApiExceptionParser definition
        single<ApiExceptionParser> {
            MubertApiExceptionParser()
        }

        // TrackLoader for remote tracks definition
        single<TrackLoader>(named("remoteTrackLoader")) {
            // The three mapper qualifiers must match the names declared below; a mismatch fails
            // only when this loader is first resolved, not at startup.
            MubertTrackLoader(
                context = androidContext(),
                mubertApiService = get(),
                mubertApiConfig = get(),
                getPlayMusicMapper = get(named("getPlayMusic")),
                requestTrackMapper = get(named("requestTrack")),
                trackStatusMapper = get(named("trackStatus")),
                apiExceptionParser = get()
            )
        }

        // TrackLoader for local tracks definition
        single<TrackLoader>(named("localTrackLoader")) {
            // Shares the TrackLoader type with the remote loader, so only the qualifier separates
            // them; an unqualified get<TrackLoader>() would not pick either one.
            DeviceTrackLoader(
                context = androidContext(),
                draftManager = get()
            )
        }

        // MubertApiService definition
        single {
            // The interceptor is looked up by name rather than by type.
            MubertApiService(
                networkAvailabilityInterceptor = get(named("networkAvailabilityInterceptor"))
            )
        }

        // Mapper definition for 'GetPlay' requests
        single<Mapper<GetPlayMusicResponse, GenericTree<TrackCategory>>>(named("getPlayMusic")) {
            // Context is resolved by type here, as in the config definition below, rather than
            // through androidContext().
            GetPlayMusicMapper(
                apiExceptionParser = get(),
                context = get()
            )
        }

        // Mapper definition for 'RequestTrack' requests
        single<Mapper<RequestTrackResponse, GenerateTrackTask>>(named("requestTrack")) {
            RequestTrackMapper(
                apiExceptionParser = get()
            )
        }

        // Mapper definition for 'TrackStatus' requests
        single<Mapper<TrackStatusResponse, List<GenerateTrackTask>>>(named("trackStatus")) {
            TrackStatusResultMapper(
                apiExceptionParser = get()
            )
        }

        // MubertApiConfig definition
        single {
            // The file name comes from the named String definition below, so it currently resolves
            // to mubert_api.json in assets.
            val configFile = get<String>(named("mubertConfigFileName"))
            try {
                MubertApiConfigParser.parse(
                    get<Context>().assets.open(configFile)
                )
            } catch (ioe: IOException) {
                Log.e(
                    LOG_TAG, """
                Cannot open $configFile file!
                Please make sure that $configFile file exists!
                """, ioe
                )
                // A missing asset is fatal: the exception escapes Koin resolution, so creating the
                // remote track loader fails as well.
                throw IllegalStateException("Please make sure $configFile file is in assets!")
            } catch (e: JSONException) {
                Log.w(
                    LOG_TAG, """
                Cannot parse timeline editor file! Please make sure $configFile config is valid!
                """, e
                )
                // Malformed JSON is not fatal; a default-constructed config is used instead, so
                // the loader is still created.
                MubertApiConfig()
            }
        }

        // Mubert config name definition
        single(named("mubertConfigFileName")) {
            "mubert_api.json"
        }

        // AudioBrowserDurationFormatter definition
        factory<DurationFormatter>(named("audioBrowserDurationFormatter")) {
            // Being a factory, every injection gets a new formatter instance.
            AudioBrowserDurationFormatter()
        }

        // AudioBrowserConfigProvider definition
        single<AudioBrowserConfigProvider> {
            // A single mutable provider; assigning config changes what view models created after
            // that receive.
            object : AudioBrowserConfigProvider {
                override var config = AudioBrowserConfig.REMOTE_LOCAL
            }
        }
    }

    companion object {
        private const val LOG_TAG = "AudioBrowserKoinModule"
    }
}
