/*
 * Tests how GetStartedActivity routes a user by the AppAuth state held in AuthStateManager, with
 * cached settings and a StandIn backed by the signin resources. A guest, with a browser registered
 * on the device, is handed to AuthorizationManagementActivity. The VIEW intent to identity.example
 * is logged but not followed. A user whose AuthState holds a token response is handled
 * differently: the ADUserDetail profile is fetched for the id in the token, and the user reaches
 * SelectCountryActivity. After each test, endProcess clears the stored profile, the session and
 * the AuthState, and stops Koin.
 */
package com.lordato.view.register

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.util.Base64
import com.google.gson.Gson
import com.lordato.data.SessionHandler
import com.lordato.model.AppSettingModel
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.sharedpreference.SharedPreferenceUserProfile
import com.zenvitix.AuthStateManager
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationManagementActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import standin.AppRunner
import standin.StandIn
import java.io.File

/** A signed-in AD B2C user opens GetStarted; the profile is fetched and, having no location, goes on to SelectCountry. */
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
        // Koin is stopped as well, so the next test can start its own container.
        stopKoin()
    }

    /**
     * Builds a token from a header with alg none and the given claims, each encoded as URL-safe
     * Base64 without padding or line breaks, followed by a literal third segment.
     */
    private fun jwt(claims: String): String {
        val part = { s: String -> Base64.encodeToString(s.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) }
        return part("""{"alg":"none","typ":"JWT"}""") + "." + part(claims) + ".x"
    }

    /** The settings as the splash caches them from the settings host. */
    private fun cacheSettings() {
        val json = File(StandIn.PROJECT, "stubs/backend/data/settings.example/Settings/AppSettingsV3.json").readText()
        // Only the first app entry of the fixture is cached, matching what the splash caches.
        LocalCacheDataHandler.saveAppSettingData(RuntimeEnvironment.getApplication(), Gson().fromJson(json, AppSettingModel::class.java).apps[0])
    }

    @Test
    fun guestOpensTheAuthorizationPage() {
        cacheSettings()
        // the device's browser, which AppAuth opens the page in
        val app = RuntimeEnvironment.getApplication()
        val browser = ComponentName("com.android.browser", "com.android.browser.Browser")
        // Registers a browser package with one signature, because without a package and signature
        // the app can find no browser to open the page in.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = browser.packageName; signatures = arrayOf(Signature("00")) })
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            // The filter takes VIEW intents for browsable http and https links, which is the kind
            // of intent the authorization page is opened with.
            addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("http"); addDataScheme("https") })
        standIn.launch(Intent(app, GetStartedActivity::class.java))
        // GetStarted hands AppAuth's activity the browser page of the settings' authorization endpoint
        val top = standIn.follow(1, 30)
        assertEquals(standIn.log().toString(), AuthorizationManagementActivity::class.java, top?.javaClass)
        assertTrue(standIn.log().toString(), standIn.log().any { it.startsWith("not followed") && it.contains("VIEW dat=https://identity.example/") })
    }

    @Test
    fun signedInUserWithoutLocationChoosesACountry() {
        val app = RuntimeEnvironment.getApplication()
        cacheSettings()
        // the state AppAuth leaves after a sign-in: a token response with the id token
        val config = AuthorizationServiceConfiguration(Uri.parse("https://identity.example/authorize"), Uri.parse("https://identity.example/token"))
        // A refresh-token request is built because TokenResponse.Builder needs a request. The
        // values a-1 and r-1 only need to be present.
        val request = TokenRequest.Builder(config, "lordato-android").setGrantType(GrantTypeValues.REFRESH_TOKEN).setRefreshToken("r-1").build()
        val state = AuthState(config)
        // Updating the state with a response and no exception marks it as authorized, with the id
        // token whose extension_UserId is u-1.
        state.update(TokenResponse.Builder(request).setTokenType("Bearer").setAccessToken("a-1")
            .setIdToken(jwt("""{"extension_UserId":"u-1","sub":"u-1"}""")).build(), null)
        // Replaces the shared state before launch, so GetStarted sees a signed-in user.
        AuthStateManager.getInstance(app).replace(state)

        standIn.launch(Intent(app, GetStartedActivity::class.java))
        // Follows two steps this time, through the profile fetch to the country screen.
        val top = standIn.follow(2, 30)

        val received = standIn.backend().received()
        // The profile request must use the id u-1 from the token and must have returned 200.
        assertTrue(received.toString(), received.any { it.startsWith("GET identity.example/api/ADUserDetail?") && it.contains("Userid=u-1") && it.endsWith(" 200") })
        assertEquals(standIn.log().toString(), SelectCountryActivity::class.java, top?.javaClass)
    }
}
