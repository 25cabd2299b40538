/*
 * Builds the API client lazily. The first read of mubertApi creates the Retrofit instance. That in
 * turn builds an OkHttp client with the supplied interceptor and ten-second connect, read and
 * write timeouts, and Moshi converts the bodies.
 */
package com.fenriro.sdk.audiobrowser.mubert

import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class MubertApiService(private val networkAvailabilityInterceptor: Interceptor) {

    /**
     * NONE mode skips locking, so the first access must not race across threads, or two instances
     * may be built.
     */
    val mubertApi: MubertApi by lazy(LazyThreadSafetyMode.NONE) {
        mubertRetrofit.create(MubertApi::class.java)
    }

    private val mubertRetrofit: Retrofit by lazy(LazyThreadSafetyMode.NONE) {
        provideMubertRetrofit()
    }

    private fun provideMubertOkHttpClientBuilder(): OkHttpClient.Builder {
        return OkHttpClient().newBuilder()
            .addInterceptor(networkAvailabilityInterceptor)
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
    }

    private fun provideMubertRetrofit(): Retrofit = Retrofit.Builder()
        .client(provideMubertOkHttpClientBuilder().build())
        .baseUrl(MUBERT_ENDPOINT)
        .addConverterFactory(MoshiConverterFactory.create())
        .build()

    companion object {
        private const val DEFAULT_TIMEOUT = 10L
        private const val MUBERT_ENDPOINT = "https://api-b2b.mubert.com/v2/"
    }
}
