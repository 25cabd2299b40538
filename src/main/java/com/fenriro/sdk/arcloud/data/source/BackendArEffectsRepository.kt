package com.fenriro.sdk.arcloud.data.source

import android.webkit.URLUtil
import androidx.lifecycle.LiveData
import com.fenriro.sdk.arcloud.data.source.local.EffectsLocalDataSource
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import com.fenriro.sdk.arcloud.data.source.remote.EffectsRemoteDataSource
import com.fenriro.sdk.arcloud.manager.ArEffectsResourceManager
import com.fenriro.sdk.arcloud.provider.AssetEffectsProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The effects of the app's assets and of the AR cloud: the cloud's list is kept in the store with the server
 * addresses, and an effect is downloaded and unpacked when it is first asked for.
 */
internal class BackendArEffectsRepository(
    private val remoteDataSource: EffectsRemoteDataSource,
    private val localDataSource: EffectsLocalDataSource,
    private val assetEffectsProvider: AssetEffectsProvider,
    private val arEffectsResourceManager: ArEffectsResourceManager,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ArEffectsRepository {

    override suspend fun prepareInitialEffects() {
        withContext(ioDispatcher) {
            val masks = async { assetEffectsProvider.loadMaskEffects() }
            val luts = async { assetEffectsProvider.loadLutsEffects() }
            localDataSource.deleteInitialEffects()
            localDataSource.saveEffects(masks.await() + luts.await())
            val remote = remoteDataSource.getEffectsList()
            if (remote is EffectsLoadingResult.Success) {
                val stored = (localDataSource.getEffectsList() as? EffectsLoadingResult.Success)?.data.orEmpty()
                    .associateBy { it.name }
                // An effect already downloaded in the same version keeps its files.
                localDataSource.saveEffects(remote.data.map { effect ->
                    val old = stored[effect.name]?.takeIf { !URLUtil.isNetworkUrl(it.uri) && !it.isDefault }
                    if (old != null && old.eTag != effect.eTag) {
                        // a new version on the server: the old files go
                        File(old.uri).takeIf { it.startsWith(arEffectsResourceManager.storageEffectsDir) }?.deleteRecursively()
                    }
                    old?.takeIf { it.eTag == effect.eTag } ?: effect
                })
            }
        }
    }

    override fun observeEffects(): LiveData<EffectsLoadingResult<List<ArEffect>>> = localDataSource.observeEffects()

    override fun observeEffect(effectName: String): LiveData<EffectsLoadingResult<ArEffect>> =
        localDataSource.observeEffect(effectName)

    override suspend fun getEffects(): EffectsLoadingResult<List<ArEffect>> =
        withContext(ioDispatcher) { localDataSource.getEffectsList() }

    override suspend fun getEffectData(effect: ArEffect): EffectsLoadingResult<ArEffect> = withContext(ioDispatcher) {
        if (!URLUtil.isNetworkUrl(effect.uri)) {
            return@withContext localDataSource.getEffectsByName(effect.name)
        }
        when (val download = remoteDataSource.getEffectData(effect.uri)) {
            is EffectsLoadingResult.Success -> {
                val local = effect.copy(uri = download.data)
                localDataSource.saveEffects(listOf(local))
                EffectsLoadingResult.Success(local)
            }
            is EffectsLoadingResult.Error -> download
        }
    }
}
