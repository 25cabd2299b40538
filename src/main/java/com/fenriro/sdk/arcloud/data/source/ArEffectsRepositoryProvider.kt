package com.fenriro.sdk.arcloud.data.source

import android.util.Log
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Gives the effects repository, its initial effects being prepared in the background from the first request on.
 */
class ArEffectsRepositoryProvider(
    private val repository: ArEffectsRepository,
    private val ioDispatcher: CoroutineDispatcher
) {
    @Volatile
    private var prepared = false

    fun provide(): ArEffectsRepository {
        if (!prepared) {
            prepared = true
            CoroutineScope(ioDispatcher).launch {
                runCatching { repository.prepareInitialEffects() }
                    .onFailure { Log.w(TAG, "Cannot prepare the initial effects", it) }
            }
        }
        return repository
    }

    private companion object {
        const val TAG = "ArEffectsRepoProvider"
    }
}
