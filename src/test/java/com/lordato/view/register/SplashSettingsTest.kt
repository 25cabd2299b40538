/*
 * Runs the splash screen against a different backend data folder in each test and checks which
 * path its settings fetch takes. The splash helper builds a StandIn for the folder, applies it by
 * hand and opens the splash inside it. It then waits and hands the host and activity to the test's
 * check. Each check reads the latest alert dialog or the requests the backend received. Koin is
 * stopped after every test, and the splash is detached from LocalMessageManager so later tests do
 * not reach it.
 */
package com.lordato.view.register

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import com.google.gson.Gson
import com.lordato.sharedpreference.LocalCacheDataHandler
import com.lordato.model.AppSettingModel
import com.lordato.view.R
import eu.inloop.localmessagemanager.LocalMessageManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.koin.core.context.stopKoin
import standin.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.StandIn
import java.io.File

/** The splash's settings branches: maintenance, force update, a failed fetch with and without cached settings. */
@RunWith(AppRunner::class)
class SplashSettingsTest {

    /**
     * Koin's context is global to the process, so it is stopped after each test rather than left
     * for the next.
     */
    @After
    fun stopProcessKoin() = stopKoin()

    /** Starts the stand-in with the overlay, opens the splash (it fetches the settings on message 21) and waits. */
    private fun splash(overlay: String, before: () -> Unit = {}, check: (StandIn, Activity) -> Unit) {
        // Built per call rather than as a @Rule field, since each test needs its own overlay
        // folder; apply() wraps the statement the same way a rule would.
        val host = StandIn(overlay)
        host.apply(object : Statement() {
            override fun evaluate() {
                // before() runs inside the rule but ahead of the launch, so anything it saves is
                // there when the splash starts.
                before()
                val splash = host.launch(Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity::class.java))
                // The finally block removes the listener even when a check fails.
                try {
                    host.idle()
                    check(host, splash)
                } finally {
                    // the splash stays alive after the test: keep it off the process-wide messages of the next one
                    LocalMessageManager.getInstance().removeListener(splash as SplashScreenActivity)
                }
            }
        }, Description.EMPTY).evaluate()
    }

    /**
     * Robolectric's record of the most recent alert dialog shown.
     */
    private fun dialog(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    @Test
    fun maintenanceStopsAtItsMessage() = splash("src/test/resources/a/maintenance") { _, splash ->
        assertEquals(splash.getString(R.string.maintence_error_message), shadowOf(dialog()).message.toString())
    }

    @Test
    fun forceUpdateSendsToTheStore() = splash("src/test/resources/a/forceupdate") { _, splash ->
        assertEquals("lordato update", shadowOf(dialog()).title.toString())
        assertEquals("Please update to go on", shadowOf(dialog()).message.toString())
        // After the positive button is clicked, the main looper is idled so its handler runs; only
        // then do the finishing state and the started intent show.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
        assertEquals("market://details?id=com.garlaren.lordato.view", shadowOf(splash).nextStartedActivity.dataString)
    }

    @Test
    fun failedFetchWithoutCacheShowsRequestError() = splash("src/test/resources/a/nosettings") { _, splash ->
        assertEquals(splash.getString(R.string.request_error_message), shadowOf(dialog()).message.toString())
    }

    /**
     * The cached entry is the first app of the settings JSON, saved through LocalCacheDataHandler,
     * so the failed fetch has something to fall back on.
     */
    @Test
    fun failedFetchGoesOnWithCachedSettings() = splash("src/test/resources/a/nosettings", before = {
        val json = File(StandIn.PROJECT, "stubs/backend/data/settings.example/Settings/AppSettingsV3.json").readText()
        LocalCacheDataHandler.saveAppSettingData(RuntimeEnvironment.getApplication(),
            Gson().fromJson(json, AppSettingModel::class.java).apps[0])
    }) { host, _ ->
        // the cached settings lead on to the next step of the start: the country list
        assertTrue(host.backend().received().toString(),
            host.backend().received().any { it.startsWith("POST backend.example/api/Countries/AllCountries") })
    }
}
