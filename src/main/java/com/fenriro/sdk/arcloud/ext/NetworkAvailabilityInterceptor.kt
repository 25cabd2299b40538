/*
 * Checks connectivity before each OkHttp request and fails the call with
 * NetworkUnavailableException when offline. On API 23 and above it looks at the active network's
 * transports; below that it reads the active NetworkInfo.
 */
package com.fenriro.sdk.arcloud.ext

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

internal class NetworkAvailabilityInterceptor(
    private val connectivityManager: ConnectivityManager
) : Interceptor {

    private val isConnected: Boolean
        @SuppressLint("MissingPermission")
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A missing active network or missing capabilities throws here instead of returning
            // false.
            val network = connectivityManager.activeNetwork ?: throw NetworkUnavailableException
            val capabilities = connectivityManager.getNetworkCapabilities(network)
                ?: throw NetworkUnavailableException

            with(capabilities) {
                // The network counts as connected if it has any one of these four transports; any
                // other transport yields false.
                hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
            }
        } else {
            connectivityManager.activeNetworkInfo?.isConnected == true
        }

    override fun intercept(chain: Interceptor.Chain): Response {
        if (!isConnected) {
            throw NetworkUnavailableException
        }
        return chain.proceed(chain.request())
    }
}
