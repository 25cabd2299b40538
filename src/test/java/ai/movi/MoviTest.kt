/*
 * Robolectric tests of the Movi SDK lifecycle. They cover the licence check, suspend and resume
 * with and without background playback, shutdown, and fatal system errors reported through
 * MoviEngine. A listener collects every MoviError in a list, and waitFor polls until the engine's
 * threads have delivered them.
 */
package ai.movi

import android.app.Application
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.movi.MoviEngine

/** The SDK starts behind its licence, suspends and resumes playback with the app, and stops on shutdown. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MoviTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val errors = mutableListOf<MoviError>()
    private val listener = object : MoviSystemErrorListener {
        override fun onSystemErrorProduced(error: MoviError) {
            errors += error
        }
    }

    @Test
    fun startsBehindTheLicenceThenSuspendsResumesAndShutsDown() {
        Movi.shutdown() // whatever the app's start did
        // Empty licence values give exactly one LICENSE error of type INVALID. Movi.instance still
        // stays set, so the shutdown below is needed before initializing again.
        Movi.initialize(app, License("", "", ""), listener)
        waitFor("the licence error") { errors.isNotEmpty() }
        assertEquals(MoviError.Source.LICENSE, errors.single().source)
        assertEquals(MoviError.ErrorType.INVALID, errors.single().type)
        assertTrue(Movi.instance != null)
        Movi.shutdown()

        MoviEngine.setLicensed(true)
        Movi.initialize(app, License("customer", "licence", "secret"), listener)
        val player = MoviPlayer()
        player.media = Media(Uri.fromFile(mp4(folder.root, "clip.mp4", 4000)), "clip", "Clip")
        player.play()
        waitFor("playback") { player.state == PlayerState.PLAYING }
        assertEquals(4.0, player.duration.asSeconds, 0.001)

        Movi.suspend()
        waitFor("the pause") { player.state == PlayerState.PAUSED }
        Movi.resume()
        waitFor("playback again") { player.state == PlayerState.PLAYING }
        // With background playback enabled, suspend no longer pauses: the player is still PLAYING
        // 500 ms later.
        Movi.setBackgroundPlaybackEnabled(true)
        Movi.suspend()
        advance(500)
        assertEquals(PlayerState.PLAYING, player.state)

        Movi.shutdown()
        assertNull(Movi.instance)
        // The licence error stays the only error across the whole run.
        assertEquals(1, errors.size)
    }

    @Test
    fun aFatalSystemErrorReachesTheListenerAndShutsTheSdkDown() {
        MoviEngine.setLicensed(true)
        Movi.shutdown()
        Movi.initialize(app, License("customer", "licence", "secret"), listener)
        // Of the two reports, only the second reaches the listener, and it arrives as FATAL.
        MoviEngine.reportSystemError(0x9 or 0x10 or 0x300, "internal only")
        MoviEngine.reportSystemError(0x3 or 0x20 or 0x300 or 0xb0000, "device failed")
        waitFor("the fatal error") { errors.isNotEmpty() }
        assertEquals(listOf("device failed"), errors.map { it.errorMessage })
        assertEquals(MoviError.Severity.FATAL, errors.single().severity)
        // After the fatal error Movi.instance is null, as after shutdown.
        assertNull(Movi.instance)
    }
}
