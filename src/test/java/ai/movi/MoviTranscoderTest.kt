/*
 * Robolectric test of MoviPlayerView's transcoder. With linear mixer mode and pre- and post-roll
 * images set, finalizeRemix transcodes the playing clip, shows the loading overlay, and reports
 * states and progress to a listener. It then starts a share intent for a file in the app cache. A
 * second finalizeRemix is cancelled with the overlay's cross button, after which the next media
 * must play from its start.
 */
package ai.movi

import ai.movi.internal.TranscodeState
import ai.movi.internal.TranscoderListener
import ai.movi.ui.CrossButton
import ai.movi.ui.LoadingOverlay
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.movi.MoviEngine

/** A remix of the playing media is transcoded with the app's roll images, can be cancelled, and is shared. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MoviTranscoderTest {
    @get:Rule
    val folder = TemporaryFolder()

    private fun all(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { all(root.getChildAt(it)) } else emptyList()

    /**
     * Both events land at (1,1). Unlike a tap that advances the looper, this one leaves any posted
     * reaction for the caller's advance.
     */
    private fun tap(target: View) {
        val now = SystemClock.uptimeMillis()
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        target.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    @Test
    fun transcodesARemixWithRollImagesAndProgressSharesItThenCancelsTheNext() {
        MoviEngine.setLicensed(true)
        Movi.shutdown()
        val app = RuntimeEnvironment.getApplication()
        Movi.initialize(app, License("customer", "licence", "secret"), object : MoviSystemErrorListener {
            override fun onSystemErrorProduced(error: MoviError) {}
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val view = MoviPlayerView(activity)
        activity.setContentView(view)
        view.player.mixerMode = MixerMode.LINEAR
        view.transcoder.preRollImage = RollImage(Uri.parse("https://storage.example/start.png"), Time.seconds(1.0))
        view.transcoder.postRollImage = RollImage(Uri.parse("https://storage.example/end.png"), Time.seconds(1.0))
        assertNotNull(view.transcoder.preRollImage)
        assertNotNull(view.transcoder.postRollImage)
        // The share Uri checked below must carry this same authority.
        view.enableSharing(activity, "com.garlaren.lordato.view.provider")
        val states = mutableListOf<TranscodeState>()
        val progress = mutableListOf<Float>()
        // The transcoder holds its listeners weakly.
        val listener = object : TranscoderListener {
            override fun onTranscodeStateChanged(transcoder: MoviTranscoder, state: TranscodeState) {
                states += state
            }

            override fun onTranscodeProgress(transcoder: MoviTranscoder, value: Float) {
                progress += value
            }
        }
        view.transcoder.addListener(listener)
        val clip = mp4(folder.root, "clip.mp4", 2000)
        view.player.media = Media(Uri.fromFile(clip), "clip", "Clip")
        view.player.play()
        waitFor("playback") { view.player.state == PlayerState.PLAYING }
        val overlay = all(view).filterIsInstance<LoadingOverlay>().single()

        view.player.finalizeRemix()
        // Polling stops at TRANSCODING, and the 300 ms advance lets the overlay appear.
        waitFor("transcoding") { TranscodeState.TRANSCODING in states }
        advance(300)
        assertEquals(View.VISIBLE, overlay.visibility)
        waitFor("the share") { shadowOf(activity).peekNextStartedActivity() != null }
        // The states come in this exact order with no repeats.
        assertEquals(listOf(TranscodeState.LOADING, TranscodeState.TRANSCODING, TranscodeState.DONE), states)
        // Progress values never decrease, and the last one is exactly 1.
        assertEquals(progress.sorted(), progress)
        assertEquals(1f, progress.last())
        // Reading nextStartedActivity consumes this share, so a later check sees only activities
        // started after it.
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        val video = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.garlaren.lordato.view.provider", video.authority)
        // The provider path matches the file at movi/MyRemix.mp4 under cacheDir, read below.
        assertEquals("/movi/MyRemix.mp4", video.path)
        // The shared file is byte-for-byte the source clip.
        assertArrayEquals(clip.readBytes(), java.io.File(app.cacheDir, "movi/MyRemix.mp4").readBytes())
        advance(500)
        assertEquals(View.GONE, overlay.visibility)

        // Cleared so that states.last() below reflects only the second run.
        states.clear()
        view.player.finalizeRemix()
        waitFor("transcoding again") { TranscodeState.TRANSCODING in states }
        advance(300)
        tap(all(overlay).filterIsInstance<CrossButton>().single())
        advance(500)
        assertEquals(TranscodeState.CANCELED, states.last())
        assertEquals(View.GONE, overlay.visibility)
        advance(3000)
        // Null here means the cancelled run started no share, even 3 seconds later.
        assertNull(shadowOf(activity).nextStartedActivity)
        // After the cancel, either PLAYING or PAUSED is accepted.
        assertTrue(view.player.state == PlayerState.PLAYING || view.player.state == PlayerState.PAUSED)

        // The next media plays on from its start: the cancelled remix's end time is not applied to it.
        view.player.media = Media(Uri.fromFile(mp4(folder.root, "next.mp4", 10000)), "next", "Next")
        view.player.play()
        waitFor("the next media") { view.player.state == PlayerState.PLAYING || view.player.state == PlayerState.PAUSED }
        advance(300)
        assertEquals(PlayerState.PLAYING, view.player.state)
        // Under 1 second into the 10-second clip.
        assertTrue(view.player.position.asSeconds < 1.0)
    }
}
