package com.fenriro.sdk.arcloud.ext

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Gives the token the AR cloud's requests are authorized with (null or empty for none).
 */
interface AuthorizationTokenProvider {
    val token: String?
}

/**
 * Adds the "Authorization: Bearer" header when a token provider gives a token.
 */
internal class AuthorizationHeaderInterceptor(private val tokenProvider: AuthorizationTokenProvider?) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = tokenProvider?.token
        val request = if (token.isNullOrEmpty()) {
            chain.request()
        } else {
            chain.request().newBuilder().header("Authorization", "Bearer $token").build()
        }
        return chain.proceed(request)
    }
}
