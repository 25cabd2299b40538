package com.lordato.fragment.bottomtab

import android.app.AlertDialog
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.elrirex.IMManager
import com.lordato.data.SessionHandler
import com.lordato.data.remote.response.SignUpTokenModel
import com.lordato.data.repo.RegistrationRepository
import com.lordato.model.PhoneBookContacts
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowAlertDialog
import standin.AppRunner
import standin.StandIn

/** Job 6: a signed-in user logs out, or deletes the account, from the settings list: the server is told, the session is wiped, the splash starts again. */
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

    /** A signed-in user (as GetStarted leaves one) taps the settings row titled [title] and answers Yes. */
    private fun confirmRow(title: Int) {
        val app = RuntimeEnvironment.getApplication()
        SplashViewModel().fetchAppSettings()
        standIn.idle()
        // a signed-in user as GetStarted leaves one: tokens, the user's contact row and the AD B2C state
        RegistrationRepository().saveTokens(app, SignUpTokenModel().apply { setUserId("u-1"); setAccessToken("a-1") })
        IMManager.getIMManager().saveContactById(PhoneBookContacts().apply { userId = "u-1"; countryId = "1" })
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
        var row = textView(host.window.decorView, host.getString(title))!!
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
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
    fun deleteAccountRemovesTheUserOnTheServerThenSignsOut() {
        confirmRow(R.string.delete_account_title)
        assertTrue(standIn.backend().stored("backend.example/api/User/Delete"),
            standIn.backend().stored("backend.example/api/User/Delete").contains("\"UserId\":\"u-1\""))
        assertSignedOutAtTheSplash()
    }
}
