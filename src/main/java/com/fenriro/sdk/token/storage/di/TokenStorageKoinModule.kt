package com.fenriro.sdk.token.storage.di

import com.fenriro.sdk.token.storage.R
import com.fenriro.sdk.token.storage.data.TokenPreference
import com.fenriro.sdk.token.storage.license.EditorLicenseManager
import com.fenriro.sdk.token.storage.provider.FirebaseTokenProvider
import com.fenriro.sdk.token.storage.provider.RemoteTokenApi
import com.fenriro.sdk.token.storage.provider.RemoteTokenProvider
import com.fenriro.sdk.token.storage.provider.TokenProvider
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

class TokenStorageKoinModule {
    val module = module {
        single(named("firebaseVeSdkTargetUrl")) { "" }
        single(named("fenriroLocalToken")) { androidContext().getString(R.string.fenriro_token) }
        // override = true lets this replace any earlier "fenriroTokenProvider" definition, so token
        // lookups go through the Firebase provider.
        single<TokenProvider>(named("fenriroTokenProvider"), override = true) {
            get<TokenProvider>(named("firebaseTokenProvider"))
        }
        // The snapshot is optional. getOrNull passes null when no "firebaseVeSdkSnapshot" is
        // defined.
        single<TokenProvider>(named("firebaseTokenProvider")) {
            FirebaseTokenProvider(
                targetUrl = get(named("firebaseVeSdkTargetUrl")),
                localToken = get(named("fenriroLocalToken")),
                tokenPreference = get(),
                targetSnapshot = getOrNull(named("firebaseVeSdkSnapshot"))
            )
        }
        single<TokenProvider>(named("remoteTokenProvider")) {
            RemoteTokenProvider<RemoteTokenApi>(
                remoteUrl = get(named("remoteTokenUrl")),
                tokenRetrofitClass = get(named("remoteTokenRetrofitClass")),
                tokenMapper = get(named("remoteTokenMapper"))
            )
        }
        factory { TokenPreference(get()) }
        // A factory, so each injection reads the provider's token again rather than keeping the
        // first value.
        factory(named("fenriroToken")) { get<TokenProvider>(named("fenriroTokenProvider")).token }
        // Read from the license on first use (there is no license when Koin starts); replaces the AR
        // cloud module's default. A null cloud URL becomes an empty string.
        single(named("arEffectsCloudUrl"), override = true) {
            EditorLicenseManager.license.arCloudUrl ?: ""
        }
        single(named("licenseSupportsFaceAR")) {
            EditorLicenseManager.license.supportsFaceAR
        }
        single(named("maxFacesSupported")) {
            EditorLicenseManager.license.maxFaces
        }
        single<Interceptor>(named("tokenInterceptor"), createdAtStart = true, override = true) {
            // Answers locally with an error instead of sending the request once the token has expired
            Interceptor { chain ->
                if (EditorLicenseManager.isTokenExpired()) {
                    // The request is never sent on the network. Callers get this built 400 reply,
                    // tied to the original request.
                    Response.Builder()
                        .code(400)
                        .protocol(Protocol.HTTP_2)
                        .message("Token is expired")
                        .request(chain.request())
                        .body("".toResponseBody())
                        .build()
                } else {
                    chain.proceed(chain.request())
                }
            }
        }
    }
}
