package com.lordato.view.register

import android.content.Intent
import android.net.Uri
import android.util.Base64
import com.google.gson.Gson
import com.lordato.data.SessionHandler
import com.lordato.model.AppSettingModel
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.sharedpreference.SharedPreferenceUserProfile
import com.zenvitix.AuthStateManager
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.GrantTypeValues
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import standin.AppRunner
import standin.StandIn
import java.io.File

/** Job 4: a signed-in AD B2C user opens GetStarted; the profile is fetched and, having no location, goes on to SelectCountry. */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SignInJobTest {
    @get:Rule
    val standIn = StandIn("src/test/resources/a/signin")

    @After
    fun endProcess() {
        // the session and the AD B2C state are process-wide: the next test starts signed out, as a new process does
        SharedPreferenceUserProfile.DeleteUserProfile(RuntimeEnvironment.getApplication())
        SessionHandler.clearSession()
        AuthStateManager.getInstance(RuntimeEnvironment.getApplication()).replace(AuthState())
        stopKoin()
    }

    private fun jwt(claims: String): String {
        val part = { s: String -> Base64.encodeToString(s.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) }
        return part("""{"alg":"none","typ":"JWT"}""") + "." + part(claims) + ".x"
    }

    @Test
    fun signedInUserWithoutLocationChoosesACountry() {
        val app = RuntimeEnvironment.getApplication()
        val json = File(StandIn.PROJECT, "stubs/backend/data/settings.example/Settings/AppSettingsV3.json").readText()
        LocalCacheDataHandler.saveAppSettingData(app, Gson().fromJson(json, AppSettingModel::class.java).apps[0])
        // the state AppAuth leaves after a sign-in: a token response with the id token
        val config = AuthorizationServiceConfiguration(Uri.parse("https://identity.example/authorize"), Uri.parse("https://identity.example/token"))
        val request = TokenRequest.Builder(config, "lordato-android").setGrantType(GrantTypeValues.REFRESH_TOKEN).setRefreshToken("r-1").build()
        val state = AuthState(config)
        state.update(TokenResponse.Builder(request).setTokenType("Bearer").setAccessToken("a-1")
            .setIdToken(jwt("""{"extension_UserId":"u-1","sub":"u-1"}""")).build(), null)
        AuthStateManager.getInstance(app).replace(state)

        standIn.launch(Intent(app, GetStartedActivity::class.java))
        val top = standIn.follow(2, 30)

        val received = standIn.backend().received()
        assertTrue(received.toString(), received.any { it.startsWith("GET identity.example/api/ADUserDetail?") && it.contains("Userid=u-1") && it.endsWith(" 200") })
        assertEquals(standIn.log().toString(), SelectCountryActivity::class.java, top?.javaClass)
    }
}
