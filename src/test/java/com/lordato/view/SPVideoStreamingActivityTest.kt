/*
 * Drives SPVideoStreamingActivity with Movi clips written as mp4 files into a temporary folder,
 * reading the player from the MoviPlayerView after Robolectric setup. Each case first shuts Movi
 * down and initializes it again with its own License, replacing the engine state left by the app's
 * start. The first case plays a 2 s clip to its end and checks the notification title and the
 * local message sent at the end. It then posts a second preview on EventBus and expects the same
 * player to switch to that clip. The second case expects the player to end in an error state and
 * the screen to close.
 */
package com.lordato.view

import ai.movi.License
import ai.movi.Movi
import ai.movi.MoviError
import ai.movi.MoviPlayerView
import ai.movi.MoviSystemErrorListener
import ai.movi.PlayerState
import ai.movi.advance
import ai.movi.mp4
import ai.movi.waitFor
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.lordato.application.SharedInstance
import com.lordato.model.URLPreviewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import eu.inloop.localmessagemanager.LocalMessageCallback
import eu.inloop.localmessagemanager.LocalMessageManager
import org.greenrobot.eventbus.EventBus
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import standin.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import standin.movi.MoviEngine

/** The SP video screen plays the stream that the opening screen hands on, to its end, or closes on a player error. */
@RunWith(AppRunner::class)
class SPVideoStreamingActivityTest {
    /**
     * TemporaryFolder gives each test a new directory and deletes it afterwards, so clip files
     * never carry over between cases.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /** A video post's preview: a clip of the given length in the test's folder. */
    private fun preview(name: String, millis: Int) = URLPreviewModel().apply {
        // The clip is referenced by a file URI, and postId becomes the media ID the player
        // reports, as the checks on mediaID show.
        url = Uri.fromFile(mp4(folder.root, "$name.mp4", millis)).toString()
        title = name
        postId = "post-$name"
        videoType = 2
    }

    /** As the screens that start it do: the preview under "INTENT_SP_VIDEO_URL", then the activity. */
    private fun open(preview: URLPreviewModel, intent: Intent? = null): ActivityController<SPVideoStreamingActivity> {
        // The preview goes into the shared map before setup because the activity takes it from
        // there; the intent carries only flags and may be null.
        SharedInstance.getInstance().sharedHashMap["INTENT_SP_VIDEO_URL"] = preview
        return Robolectric.buildActivity(SPVideoStreamingActivity::class.java, intent).setup()
    }

    private fun initialize(license: License) {
        Movi.shutdown() // what the app's start did
        Movi.initialize(RuntimeEnvironment.getApplication(), license, object : MoviSystemErrorListener {
            override fun onSystemErrorProduced(error: MoviError) {}
        })
    }

    /** From SalamPlay, through the app's start (its Application, whose context the notification names). */
    @Test
    fun playsTheClipToItsEndAndThenTheNextOneTheListHandsOn() {
        MoviEngine.setLicensed(true)
        initialize(License("customer", "licence", "secret"))
        val messages = mutableListOf<Int>()
        // Records each local message id so the end of playback can be checked for exactly one
        // message.
        val salamPlay = LocalMessageCallback { messages += it.id }
        LocalMessageManager.getInstance().addListener(salamPlay)
        val screen = open(preview("first", 2000),
            Intent().putExtra("INTENT_SALAMPLAY_NAVIGATION", true))
        val activity = screen.get()
        val player = activity.findViewById<MoviPlayerView>(R.id.moviPlayerView).player
        // waitFor polls until the player reports PLAYING; duration and media are read only after
        // that.
        waitFor("playback") { player.state == PlayerState.PLAYING }
        assertEquals(2.0, player.duration.asSeconds, 0.001)
        assertEquals("post-first", player.media?.mediaID)
        // advance moves the engine's clock forward, so after 1000 ms of a 2000 ms clip the
        // position is past 0.5 s.
        advance(1000)
        assertTrue(player.position.asSeconds > 0.5)
        val notifications = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertEquals("first", shadowOf(notifications.allNotifications.single()).contentTitle)

        // Another 1500 ms takes playback past the clip's end at 2000 ms; the player holds at 2.0 s
        // in PAUSED rather than STOPPED.
        advance(1500)
        assertEquals(PlayerState.PAUSED, player.state)
        assertEquals(2.0, player.position.asSeconds, 0.001)
        assertEquals(listOf(77), messages) // the end asks SalamPlay for its next item
        // The listener is removed here, so only the messages up to the first clip's end are
        // collected.
        LocalMessageManager.getInstance().removeListener(salamPlay)
        // The next item arrives as an EventBus post of a preview, and the same player object takes
        // it; the single notification is then retitled to the new clip.
        EventBus.getDefault().post(preview("second", 3000))
        waitFor("the next clip") { player.state == PlayerState.PLAYING && player.media?.mediaID == "post-second" }
        assertEquals(3.0, player.duration.asSeconds, 0.001)
        assertEquals("second", shadowOf(notifications.allNotifications.single()).contentTitle)

        // Finishing the activity stops the player within 100 ms and sets RESULT_OK; the controller
        // is then taken through pause, stop and destroy to end its lifecycle.
        activity.finish()
        advance(100)
        assertEquals(PlayerState.STOPPED, player.state)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        screen.pause().stop().destroy()
    }

    @Test
    @Config(application = Application::class)
    fun behindTheLicenceThePlayerRefusesTheMediaAndTheScreenCloses() {
        initialize(License("", "", "")) // as the app's start does, with its (empty) key strings
        val screen = open(preview("clip", 2000))
        val activity = screen.get()
        // Unlike the first case, MoviEngine.setLicensed is not called here, and the player is
        // expected to end in ERROR while the activity finishes itself.
        waitFor("the screen to close") { activity.isFinishing }
        assertEquals(PlayerState.ERROR, activity.findViewById<MoviPlayerView>(R.id.moviPlayerView).player.state)
        screen.pause().stop().destroy()
    }
}
