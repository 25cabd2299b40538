/*
 * Fills a local effects store from bundled assets and answers every query from that store.
 * prepareInitialEffects loads mask and LUT effects at the same time on ioDispatcher, removes the
 * previous initial effects and saves the combined list. Every read and observe method passes
 * straight through to localDataSource, so callers see whatever that store currently holds.
 */
package com.fenriro.sdk.arcloud.data.source

import androidx.lifecycle.LiveData
import com.fenriro.sdk.arcloud.data.source.local.EffectsLocalDataSource
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import com.fenriro.sdk.arcloud.provider.AssetEffectsProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 *  **! Internal implementation of [ArEffectsRepository] !**
 */
class InternalArEffectsRepository(
    private val localDataSource: EffectsLocalDataSource,
    val assetEffectsProvider: AssetEffectsProvider,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ArEffectsRepository {

    override suspend fun prepareInitialEffects() {
        withContext(ioDispatcher) {
            // Both loads start before the delete and run alongside it; if either throws,
            // withContext cancels the other and the exception leaves prepareInitialEffects before
            // saveEffects runs.
            val efDeferred = async { assetEffectsProvider.loadMaskEffects() }
            val lutsDeferred = async { assetEffectsProvider.loadLutsEffects() }
            localDataSource.deleteInitialEffects()
            // Mask effects come before LUT effects in the saved list.
            localDataSource.saveEffects(
                efDeferred.await() + lutsDeferred.await()
            )
        }
    }

    override fun observeEffects(): LiveData<EffectsLoadingResult<List<ArEffect>>> {
        return localDataSource.observeEffects()
    }

    override fun observeEffect(effectName: String): LiveData<EffectsLoadingResult<ArEffect>> {
        return localDataSource.observeEffect(effectName)
    }

    override suspend fun getEffects(): EffectsLoadingResult<List<ArEffect>> {
        return localDataSource.getEffectsList()
    }

    override suspend fun getEffectData(effect: ArEffect): EffectsLoadingResult<ArEffect> {
        // Only the effect's name is used for the lookup; its other fields are ignored.
        return localDataSource.getEffectsByName(effect.name)
    }
}
