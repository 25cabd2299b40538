/*
 * Wires the AR effects SDK's object graph for Koin, where each definition is a private Scope
 * extension property whose getter builds the object and resolves its own dependencies. Network
 * calls flow from the availability and token interceptors into EffectsApiService, then into the
 * remote data source. Stored effects come from a Room database through the local data source. Both
 * repositories take the shared IO dispatcher, and the provider is handed the internal repository
 * only. Every string qualifier used in a get(named(...)) call must match the one it was registered
 * under, or resolution fails when the object is first requested.
 */
package com.fenriro.sdk.arcloud.di

import android.content.Context
import android.net.ConnectivityManager
import androidx.room.Room
import com.fenriro.sdk.arcloud.data.source.ArEffectsRepository
import com.fenriro.sdk.arcloud.data.source.ArEffectsRepositoryProvider
import com.fenriro.sdk.arcloud.data.source.BackendArEffectsRepository
import com.fenriro.sdk.arcloud.data.source.InternalArEffectsRepository
import com.fenriro.sdk.arcloud.data.source.local.EffectsDatabase
import com.fenriro.sdk.arcloud.data.source.local.EffectsLocalDataSource
import com.fenriro.sdk.arcloud.data.source.remote.EffectsApiService
import com.fenriro.sdk.arcloud.data.source.remote.EffectsRemoteDataSource
import com.fenriro.sdk.arcloud.ext.AuthorizationHeaderInterceptor
import com.fenriro.sdk.arcloud.ext.AuthorizationTokenProvider
import com.fenriro.sdk.arcloud.ext.NetworkAvailabilityInterceptor
import com.fenriro.sdk.arcloud.manager.ArEffectsAssetsManager
import com.fenriro.sdk.arcloud.manager.ArEffectsPreviewManager
import com.fenriro.sdk.arcloud.manager.ArEffectsResourceManager
import com.fenriro.sdk.arcloud.provider.AssetEffectsProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okhttp3.Interceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module

class ArCloudKoinModule {

    /**
     * The module is built when this class is constructed, so each ArCloudKoinModule instance
     * carries its own Module object.
     */
    val module: Module = module {
        single(named("ioDispatcher")) { ioDispatcherDefinition }
        // A factory, so getSystemService runs again on every resolution instead of being cached.
        factory { connectivityManagerDefinition }
        single(named("networkAvailabilityInterceptor")) { networkAvailabilityInterceptorDefinition }
        single { effectsApiServiceDefinition }
        single { remoteDataSourceDefinition }
        single { localDataSourceDefinition }

        single<ArEffectsRepository>(named("backendArEffectsRepository")) {
            BackendArEffectsRepository(
                get(),
                get(),
                get(),
                get(),
                get(named("ioDispatcher")),
            )
        }
        single<ArEffectsRepository>(named("internalArEffectsRepository")) {
            InternalArEffectsRepository(
                get(),
                get(),
                get(named("ioDispatcher")),
            )
        }
        // override = true lets this definition replace an existing ArEffectsRepositoryProvider
        // binding without Koin rejecting the duplicate.
        single(override = true) {
            ArEffectsRepositoryProvider(
                get(named("internalArEffectsRepository")),
                get(named("ioDispatcher")),
            )
        }
        single(named("arEffectsCloudUrl")) { arEffectsCloudUrlDefinition }
        single { effectsResourceManagerDefinition }
        single { effectsAssetsManagerDefinition }
        single { effectsPreviewManagerDefinition }
        single { assetEffectsProviderDefinition }
        single { effectsDatabaseDefinition }
        single(named("tokenInterceptor")) { tokenInterceptorDefinition }
    }
}

/**
 * Returns the shared Dispatchers.IO pool, so every consumer of the "ioDispatcher" qualifier runs
 * its blocking work on the same threads.
 */
private val Scope.ioDispatcherDefinition: CoroutineDispatcher
    get() = Dispatchers.IO

private val Scope.arEffectsCloudUrlDefinition: String
    get() = ARCLOUD_BASE_URL

private val Scope.connectivityManagerDefinition: ConnectivityManager
    get() {
        return androidContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

private val Scope.effectsDatabaseDefinition: EffectsDatabase
    get() {
        val context: Context = androidContext()

        return Room.databaseBuilder(context, EffectsDatabase::class.java, EFFECTS_DATABASE_NAME)
            .build()
    }

private val Scope.remoteDataSourceDefinition: EffectsRemoteDataSource
    get() {
        val apiService: EffectsApiService = get()

        return EffectsRemoteDataSource(
            apiService.effectsApi,
            lazy { get<String>(named("arEffectsCloudUrl")) },
            get(),
            get(named("ioDispatcher"))
        )
    }

private val Scope.localDataSourceDefinition: EffectsLocalDataSource
    get() {
        val effectsDatabase: EffectsDatabase = get()

        return EffectsLocalDataSource(effectsDatabase)
    }

private val Scope.effectsResourceManagerDefinition: ArEffectsResourceManager
    get() {
        val context: Context = androidContext()

        return ArEffectsResourceManager(context.assets, context.filesDir)
    }

private val Scope.effectsAssetsManagerDefinition: ArEffectsAssetsManager
    get() {
        return ArEffectsAssetsManager()
    }

private val Scope.effectsPreviewManagerDefinition: ArEffectsPreviewManager
    get() {
        return ArEffectsPreviewManager()
    }

private val Scope.assetEffectsProviderDefinition: AssetEffectsProvider
    get() {
        // The two unqualified get() calls are resolved by constructor parameter type, so their
        // order matters only if both parameters have the same type.
        return AssetEffectsProvider(androidContext(), get(), get(), get(named("ioDispatcher")))
    }

private val Scope.tokenInterceptorDefinition: Interceptor
    get() {
        // getOrNull lets the host app skip registering a token provider; the interceptor then
        // receives null instead of Koin throwing.
        val authTokenProvider: AuthorizationTokenProvider? = getOrNull()
        return AuthorizationHeaderInterceptor(authTokenProvider)
    }

private val Scope.networkAvailabilityInterceptorDefinition: Interceptor
    get() {
        val connectivityManager: ConnectivityManager = get()

        return NetworkAvailabilityInterceptor(connectivityManager)
    }

private val Scope.effectsApiServiceDefinition: EffectsApiService
    get() {
        // Both interceptors are fetched by qualifier, so renaming the strings at their
        // registrations requires the same change here.
        return EffectsApiService(
            networkAvailabilityInterceptor = get(named("networkAvailabilityInterceptor")),
            expiredTokenInterceptor = get(named("tokenInterceptor"))
        )
    }

/** The AR cloud's list of effects; a licence may name another (see the token storage module). */
private const val ARCLOUD_BASE_URL = "https://ar-cloud.fenriro.example/effects"

/**
 * Room uses this name for the database file, so changing it opens a new, empty database.
 */
private const val EFFECTS_DATABASE_NAME = "Effects"
