package com.fenriro.sdk.arcloud.data.source.local

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.fenriro.sdk.arcloud.data.source.EffectNotFoundException
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The effects kept on the device, in the effects database.
 */
class EffectsLocalDataSource(effectsDatabase: EffectsDatabase) {

    private val dao = effectsDatabase.effectDao()

    fun observeEffects(): LiveData<EffectsLoadingResult<List<ArEffect>>> =
        dao.observeEffects().map { EffectsLoadingResult.Success(it) }

    fun observeEffect(name: String): LiveData<EffectsLoadingResult<ArEffect>> =
        dao.observeEffect(name).map { effect ->
            effect?.let { EffectsLoadingResult.Success(it) } ?: EffectsLoadingResult.Error(EffectNotFoundException(name))
        }

    /** Reads run on the IO dispatcher: Room refuses queries on the main thread. */
    suspend fun getEffectsList(): EffectsLoadingResult<List<ArEffect>> =
        withContext(Dispatchers.IO) { EffectsLoadingResult.Success(dao.getEffects()) }

    suspend fun getEffectsByName(name: String): EffectsLoadingResult<ArEffect> = withContext(Dispatchers.IO) {
        dao.getEffectByName(name)?.let { EffectsLoadingResult.Success(it) }
            ?: EffectsLoadingResult.Error(EffectNotFoundException(name))
    }

    fun saveEffects(effects: List<ArEffect>) = dao.insertEffects(effects)

    /** Removes the effects that came with the app (the defaults), before they are put in again. */
    fun deleteInitialEffects() = dao.deleteInitialEffects()
}
