package com.fenriro.sdk.arcloud.data.source

import androidx.lifecycle.LiveData
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult

/**
 * The AR effects (masks and colour filters) the camera and the editor offer.
 */
interface ArEffectsRepository {
    /** Puts the effects that come with the app (and those the cloud offers) into the store. */
    suspend fun prepareInitialEffects()

    fun observeEffects(): LiveData<EffectsLoadingResult<List<ArEffect>>>

    fun observeEffect(effectName: String): LiveData<EffectsLoadingResult<ArEffect>>

    suspend fun getEffects(): EffectsLoadingResult<List<ArEffect>>

    /** The effect with its files on the device (downloaded first when they are on the server). */
    suspend fun getEffectData(effect: ArEffect): EffectsLoadingResult<ArEffect>
}
