/*
 * Fetches a token over HTTP once, at construction, and hands it to EditorLicenseManager. The init
 * block starts an IO coroutine that reads tokenApi. That lazily builds the Retrofit instance from
 * remoteUrl and an OkHttp client with 10-second timeouts plus the optional dispatcher and
 * interceptor. The raw response goes through tokenMapper; the result is stored and license
 * initialization is launched on the immediate dispatcher. Until that finishes, or if it fails,
 * token returns the empty string.
 */
package com.fenriro.sdk.token.storage.provider

import android.util.Log
import com.fenriro.sdk.token.storage.CoroutineDispatcherProvider
import com.fenriro.sdk.token.storage.license.EditorLicenseManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Remote token provider that allows to obtain the token from the authorized URL
 *
 * Add the internet permission to the app build manifest before using:
 *
 * `<uses-permission android:name="android.permission.INTERNET" />`
 */
class RemoteTokenProvider<T : RemoteTokenApi>(
    private val remoteUrl: String,
    private val tokenRetrofitClass: Class<T>,
    private val tokenMapper: RemoteTokenMapper,
    private val interceptor: Interceptor? = null,
    private val dispatcher: Dispatcher? = null
) : TokenProvider {

    companion object {
        private const val EMPTY_TOKEN = ""
        private const val TAG = "RemoteTokenProvider"
        private const val DEFAULT_TIMEOUT = 10L
    }

    private var tokenValue = EMPTY_TOKEN

    private val tokenApi: RemoteTokenApi by lazy {
        tokenRetrofit.create(tokenRetrofitClass)
    }

    private val tokenRetrofit: Retrofit by lazy {
        provideTokenRetrofit()
    }

    init {
        CoroutineScope(CoroutineDispatcherProvider.IO).launch {
            try {
                val tokenMapperValue = tokenMapper.map(tokenApi.getToken())
                setTokenValue(tokenMapperValue)
            } catch (e: Exception) {
                // Any exception from client setup, the request, Moshi conversion or the mapper
                // ends here; there is no retry, so token stays empty.
                Log.e(TAG, "Error while downloading token: ${e.message}")
            }
        }
    }

    private fun setTokenValue(value: String) {
        tokenValue = value
        // The write to tokenValue happens on the IO thread, while the license call is moved to the
        // immediate dispatcher.
        CoroutineScope(CoroutineDispatcherProvider.immediate).launch {
            EditorLicenseManager.initialize(value)
        }
    }

    override val token: String
        get() = tokenValue

    private fun provideTokenOkHttpClientBuilder(): OkHttpClient.Builder {
        return OkHttpClient()
            .newBuilder()
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .apply {
                dispatcher?.let { this.dispatcher(it) }
                interceptor?.let { addInterceptor(it) }
            }
    }

    private fun provideTokenRetrofit(): Retrofit {
        // Retrofit's baseUrl rejects a URL whose path does not end in "/". That error is raised
        // lazily inside the init coroutine and only logged.
        return Retrofit.Builder()
            .client(provideTokenOkHttpClientBuilder().build())
            .baseUrl(remoteUrl)
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
    }
}
