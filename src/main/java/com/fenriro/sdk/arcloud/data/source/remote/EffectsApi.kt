package com.fenriro.sdk.arcloud.data.source.remote

import com.fenriro.sdk.arcloud.data.source.model.RemoteEffectsResponse
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The AR cloud: the list of effects at the cloud's address, and each effect's archive at its own address.
 */
interface EffectsApi {
    @GET
    suspend fun getEffects(@Url url: String): RemoteEffectsResponse

    @Streaming
    @GET
    suspend fun getEffectData(@Url url: String): ResponseBody
}
