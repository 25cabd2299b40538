/*
 * Builds the EffectsApi client on first use, through a chain of getters. Reading effectsApi builds
 * Retrofit, which builds OkHttp from okHttpClient with logging, network-availability and
 * expired-token interceptors plus timeouts.
 */
package com.fenriro.sdk.arcloud.data.source.remote

import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class EffectsApiService(
    private val networkAvailabilityInterceptor: Interceptor,
    private val expiredTokenInterceptor: Interceptor,
    private val isLoggingEnabled: Boolean = false,
    private val connectTimeout: Long = DEFAULT_TIMEOUT,
    private val readTimeout: Long = DEFAULT_TIMEOUT,
    private val writeTimeout: Long = DEFAULT_TIMEOUT
) {

    /**
     * Created once under the default synchronized lazy, so the getters below normally run once.
     */
    val effectsApi: EffectsApi by lazy {
        retrofit.create(EffectsApi::class.java)
    }

    /**
     * A getter, not a stored value: each read builds a new Retrofit and client.
     */
    private val retrofit: Retrofit
        get() = Retrofit.Builder().apply {
            client(okHttpClient.build())
            // Requests use full URLs, so the base url is only a placeholder
            baseUrl("http://localhost/")
            addConverterFactory(MoshiConverterFactory.create())
        }.build()

    private val okHttpClient: OkHttpClient.Builder
        get() = OkHttpClient().newBuilder().apply {
            // Interceptors run in the order added, so logging sees requests before the other two.
            addInterceptor(loggingInterceptor)
            addInterceptor(networkAvailabilityInterceptor)
            addInterceptor(expiredTokenInterceptor)
            // Timeouts are in seconds, 30 unless given.
            connectTimeout(connectTimeout, TimeUnit.SECONDS)
            readTimeout(readTimeout, TimeUnit.SECONDS)
            writeTimeout(writeTimeout, TimeUnit.SECONDS)
        }

    /**
     * NONE skips locking; the only read happens inside effectsApi's synchronized initializer.
     */
    private val loggingInterceptor: HttpLoggingInterceptor by lazy(mode = LazyThreadSafetyMode.NONE) {
        val level = if (isLoggingEnabled) {
            HttpLoggingInterceptor.Level.BODY
        } else HttpLoggingInterceptor.Level.NONE
        HttpLoggingInterceptor().apply { this.level = level }
    }

    companion object {
        private const val DEFAULT_TIMEOUT = 30L
    }
}
