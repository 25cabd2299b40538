package com.lordato.fragment.bottomtab

import android.app.AlertDialog
import android.app.ProgressDialog
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.elrirex.IMManager
import com.lordato.data.SessionHandler
import com.lordato.data.remote.response.SignUpTokenModel
import com.lordato.data.repo.RegistrationRepository
import com.lordato.model.PhoneBookContacts
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.view.R
import com.lordato.view.register.SplashScreenActivity
import com.lordato.viewmodels.SplashViewModel
import com.zenvitix.AuthStateManager
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.GrantTypeValues
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import standin.AppRunner
import standin.StandIn

/** The settings list: a signed-in user logs out, or deletes the account (the server is told, the session is wiped, the splash starts again); its help pages and the update row open. */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LogoutJobTest {
    class Host : AppCompatActivity()

    @get:Rule
    val standIn = StandIn()

    @After
    fun stopProcessKoin() = stopKoin()

    private fun textView(v: View, text: String): View? {
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) textView(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** A signed-in user (as GetStarted leaves one) opens the settings list, scrolled down to its last rows; [live] is the settings' live version, [countryId] the country of the user's contact row. */
    private fun openSettings(live: String = "3.3.1", countryId: String? = "1"): Host {
        val app = RuntimeEnvironment.getApplication()
        SplashViewModel().fetchAppSettings()
        standIn.idle()
        LocalCacheDataHandler.saveAppSettingData(app, LocalCacheDataHandler.getAppSettings(app).apply { this.live.android = live })
        // a signed-in user as GetStarted leaves one: tokens, the user's contact row and the AD B2C state
        RegistrationRepository().saveTokens(app, SignUpTokenModel().apply { setUserId("u-1"); setAccessToken("a-1") })
        IMManager.getIMManager().saveContactById(PhoneBookContacts().apply { userId = "u-1"; this.countryId = countryId })
        SessionHandler.updateProfile()
        val config = AuthorizationServiceConfiguration(Uri.parse("https://identity.example/authorize"), Uri.parse("https://identity.example/token"))
        val state = AuthState(config)
        state.update(TokenResponse.Builder(TokenRequest.Builder(config, "lordato-android")
            .setGrantType(GrantTypeValues.REFRESH_TOKEN).setRefreshToken("r-1").build()).setAccessToken("a-1").build(), null)
        AuthStateManager.getInstance(app).replace(state)
        assertFalse(SessionHandler.isGuestUser())

        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, UserSettingsFragment()).commitNow()
        // the user scrolls down to the last rows
        val list = host.findViewById<RecyclerView>(com.garlaren.lordato.view.R.id.recycler_view)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        standIn.idle()
        return host
    }

    private fun tapRow(host: Host, title: Int) {
        var row = textView(host.window.decorView, host.getString(title))!!
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The user taps the settings row titled [title] and answers Yes. */
    private fun confirmRow(title: Int, countryId: String? = "1") {
        tapRow(openSettings(countryId = countryId), title)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        standIn.idle()
    }

    private fun assertSignedOutAtTheSplash() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(SessionHandler.isGuestUser())
        assertFalse(AuthStateManager.getInstance(app).current.isAuthorized)
        assertTrue(standIn.log().toString(), standIn.log().any { it.contains("cmp=" + app.packageName + "/" + SplashScreenActivity::class.java.name) })
    }

    @Test
    fun logoutWipesTheSessionAndRestartsAtTheSplash() {
        confirmRow(R.string.log_out_title)
        assertTrue(standIn.backend().received().toString(),
            standIn.backend().received().any { it.startsWith("POST notification.example/api/Device/Remove") })
        assertSignedOutAtTheSplash()
    }

    @Test
    fun logoutWithoutACountryOnTheUsersContactStillSignsOut() {
        confirmRow(R.string.log_out_title, countryId = null)
        // the device cannot be removed on the server, so the logout falls back to wiping the local session
        val app = RuntimeEnvironment.getApplication()
        assertTrue(SessionHandler.isGuestUser())
        assertTrue(standIn.log().toString(), standIn.log().any { it.contains("cmp=" + app.packageName + "/" + SplashScreenActivity::class.java.name) })
    }

    @Test
    fun helpCentrePageOpensTheSettingsLink() {
        val host = openSettings()
        // the Help centre row starts closed; a tap opens its rows below its title
        val help = textView(host.window.decorView, host.getString(R.string.tv_menu_help_title))!!
        val rows = (help.parent as View).findViewById<View>(R.id.expandable_recycler_view)
        assertEquals(View.GONE, rows.visibility)
        tapRow(host, R.string.tv_menu_help_title)
        standIn.idle()
        assertEquals(View.VISIBLE, rows.visibility)
        assertTrue("${rows.top} < ${help.bottom}", rows.top >= help.bottom)
        tapRow(host, R.string.privacy_policy_title)
        val page = standIn.follow(1, 10)
        assertEquals("https://www.app.example/en/privacy.html", shadowOf(page!!.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun newerLiveVersionOffersTheUpdate() {
        val host = openSettings(live = "3.4.0")
        tapRow(host, R.string.update_title)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("market://details?id=com.garlaren.lordato.view", shadowOf(host).nextStartedActivity.dataString)
    }

    @Test
    fun deleteAccountRemovesTheUserOnTheServerThenSignsOut() {
        confirmRow(R.string.delete_account_title)
        assertTrue(standIn.backend().stored("backend.example/api/User/Delete"),
            standIn.backend().stored("backend.example/api/User/Delete").contains("\"UserId\":\"u-1\""))
        assertSignedOutAtTheSplash()
    }

    /** With no network the deletion fails: its progress closes and the user stays signed in. */
    @Test
    fun aFailedDeletionClosesItsProgress() {
        tapRow(openSettings(), R.string.delete_account_title)
        val port = System.getProperty("https.proxyPort")
        System.setProperty("https.proxyPort", "1") // no network: the dead port the tests start with
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            standIn.idle()
        } finally {
            System.setProperty("https.proxyPort", port)
        }
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress is ProgressDialog)
        assertFalse(progress.isShowing)
        assertFalse(SessionHandler.isGuestUser())
    }
}
