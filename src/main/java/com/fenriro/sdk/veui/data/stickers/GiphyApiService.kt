/*
 * Builds the Retrofit client for Giphy sticker endpoints, creating each piece only on first use.
 * Reading giphyStickerApi builds the Retrofit instance, which builds the OkHttp client, which in
 * turn creates the key interceptor from stickerKeyProvider at that moment. Requests first pass the
 * network availability interceptor and then the API key interceptor, with 60-second connect, read
 * and write timeouts.
 */
package com.fenriro.sdk.veui.data.stickers

import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class GiphyApiService(
    private val networkAvailabilityInterceptor: Interceptor,
    private val stickerKeyProvider: StickerKeyProvider
) {

    val giphyStickerApi: GiphyStickerApi by lazy {
        giphyRetrofit.create(GiphyStickerApi::class.java)
    }

    private val giphyRetrofit: Retrofit by lazy {
        provideGiphyRetrofit()
    }

    /**
     * The key is read once, when the client is first built. Any later change to
     * stickerKeyProvider.stickerKey is not seen by this instance.
     */
    private val giphyApiKeyInterceptor: GiphyApiKeyInterceptor by lazy(LazyThreadSafetyMode.NONE) {
        GiphyApiKeyInterceptor(stickerKeyProvider.stickerKey)
    }

    companion object {
        private const val GIPHY_ENDPOINT = "https://api.giphy.com/v1/stickers/"
        private const val DEFAULT_TIMEOUT = 60L
    }

    private fun provideGiphyOkHttpClientBuilder(): OkHttpClient.Builder {
        // Interceptors run in the order they are added, so the network check runs before the key
        // interceptor touches the request.
        return OkHttpClient()
            .newBuilder()
            .addInterceptor(networkAvailabilityInterceptor)
            .addInterceptor(giphyApiKeyInterceptor)
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
    }

    private fun provideGiphyRetrofit(): Retrofit {
        return Retrofit.Builder()
            .client(provideGiphyOkHttpClientBuilder().build())
            .baseUrl(GIPHY_ENDPOINT)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
    }
}
