/*
 * Robolectric tests that drive MoviPlayerView inside a real activity. Each test starts a licensed
 * SDK and plays a stream or MP4 generated in a temporary folder. It then sends synthetic taps and
 * checks visibility, alpha, menu tabs and the player's chosen quality and tracks. The helpers walk
 * the view tree to find widgets by type and pick a settings row by its text. UI time moves only
 * through advance and waitFor, so each visibility check follows an explicit step of the looper
 * clock.
 */
package ai.movi

import ai.movi.internal.PlayerTouchView
import ai.movi.internal.settings.ModulePage
import ai.movi.internal.settings.SettingsMenu
import ai.movi.ui.SettingsButton
import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.movi.MoviEngine
import java.io.File

/** The player view's overlay: controls shown on a tap and hidden again, the timeline and the settings menu. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MoviPlayerViewTest {
    /**
     * A fresh folder for each test holds the playlists and MP4 files.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var view: MoviPlayerView

    @Before
    fun start() {
        // Licensing and then shutting down before initialize give each test a newly started SDK,
        // whatever earlier tests left. Errors are ignored here.
        MoviEngine.setLicensed(true)
        Movi.shutdown()
        Movi.initialize(RuntimeEnvironment.getApplication(), License("customer", "licence", "secret"), object : MoviSystemErrorListener {
            override fun onSystemErrorProduced(error: MoviError) {}
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The theme is set before MoviPlayerView is built, so the view's widgets are created under
        // an AppCompat theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        view = MoviPlayerView(activity)
        activity.setContentView(view)
    }

    /** An HLS stream in three qualities with two audio tracks and, unless left out, English subtitles. */
    private fun stream(subtitles: Boolean = true, live: Boolean = false): Uri {
        // The media playlist has two 3-second segments. Without EXT-X-ENDLIST the playlist stays
        // open, which is what makes the live case live.
        File(folder.root, "low.m3u8").writeText("#EXTM3U\n#EXTINF:3.0,\na.ts\n#EXTINF:3.0,\nb.ts\n" + if (live) "" else "#EXT-X-ENDLIST\n")
        val media = """#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="a",NAME="English",LANGUAGE="en"
            |#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="a",NAME="French",LANGUAGE="fr"
            |""".trimMargin() + if (subtitles) "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",NAME=\"English\",LANGUAGE=\"en\"\n" else ""
        val master = File(folder.root, "master.m3u8")
        // All three variants point at the same media playlist and differ only in BANDWIDTH. The
        // values 200, 800 and 2000 get three zeros appended, giving 200000, 800000 and 2000000.
        master.writeText("#EXTM3U\n$media" + listOf(200, 800, 2000).joinToString("") { "#EXT-X-STREAM-INF:BANDWIDTH=${it}000\nlow.m3u8\n" })
        return Uri.fromFile(master)
    }

    private fun play(uri: Uri) {
        view.player.media = Media(uri, "stream", "Stream")
        view.player.play()
        // waitFor runs on real time until the engine reports PLAYING. The 300 ms advance then lets
        // posted UI updates run.
        waitFor("playback") { view.player.state == PlayerState.PLAYING }
        advance(300)
    }

    /**
     * Depth-first list of the view and every descendant, with the root first.
     */
    private fun all(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { all(root.getChildAt(it)) } else emptyList()

    private inline fun <reified T : View> find(root: View = view): List<T> = all(root).filterIsInstance<T>()

    private fun touch(target: View, x: Float, y: Float, action: Int, time: Long) {
        val now = SystemClock.uptimeMillis()
        // The down time is set `time` ms before now, so the up event of a tap carries a 50 ms
        // gesture.
        target.dispatchTouchEvent(MotionEvent.obtain(now - time, now, action, x, y, 0))
    }

    private fun tap(target: View) {
        touch(target, target.width / 2f, target.height / 2f, MotionEvent.ACTION_DOWN, 0)
        touch(target, target.width / 2f, target.height / 2f, MotionEvent.ACTION_UP, 50)
        // The 300 ms advance lets any work posted in response to the tap run before the caller
        // checks the view.
        advance(300)
    }

    /**
     * Searches only the rows currently laid out as children of the page's single RecyclerView. The
     * first child of each row is read as a TextView, and single throws unless exactly one row's
     * text matches.
     */
    private fun option(page: ModulePage, text: String): View =
        find<RecyclerView>(page).single().let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
            .single { (it as ViewGroup).getChildAt(0).let { t -> (t as TextView).text == text } }

    @Test
    fun controlsShowOnATapAndHideThenTheSettingsMenuPicksQualityAudioAndSubtitles() {
        play(stream())
        val timeline = find<TimelineView>().single()
        // Without a tap, the timeline is gone after 6 seconds of looper time.
        advance(6000)
        assertEquals(View.GONE, timeline.visibility)

        tap(view)
        assertEquals(View.VISIBLE, timeline.visibility)
        assertEquals(1f, timeline.alpha)
        advance(6000)
        assertEquals(View.GONE, timeline.visibility)

        tap(view)
        tap(find<SettingsButton>().single())
        val menu = find<SettingsMenu>().single()
        // The menu's top plus its height equals the view's height, so the menu sits flush with the
        // bottom edge.
        assertEquals(view.height - menu.height, menu.top)
        val tabs = find<TabLayout>(menu).single()
        val pages = find<ModulePage>(menu)
        // Three tabs appear when the stream has subtitles and two audio tracks. Page 0 is quality,
        // page 1 subtitles and page 2 audio.
        assertEquals(3, tabs.tabCount)

        option(pages[0], "High").performClick()
        assertEquals(Quality.HIGH, view.player.playbackQuality)
        tabs.getTabAt(1)!!.select()
        advance(300)
        // English names both an audio track and a subtitle track; on page 1 it selects the
        // subtitle, which the language check confirms.
        option(pages[1], "English").performClick()
        assertEquals("en", view.player.subtitleTrack!!.language)
        tabs.getTabAt(2)!!.select()
        advance(300)
        assertEquals(View.VISIBLE, pages[2].visibility)
        option(pages[2], "French").performClick()
        assertEquals("French", view.player.audioTrack!!.name)
    }

    @Test
    fun mediaThatCannotBeLoadedShowsTheErrorAndRestartPlaysItOnceItIsThere() {
        val missing = File(folder.root, "later.mp4")
        view.player.media = Media(Uri.fromFile(missing), "later", "Later")
        view.player.play()
        waitFor("the error") { view.player.state == PlayerState.ERROR }
        advance(300)
        val errorView = find<ai.movi.ui.ErrorView>().single()
        assertEquals(View.VISIBLE, errorView.visibility)
        // A local file that does not exist is reported with Source: NETWORK in the error's first
        // text.
        assertTrue(find<TextView>(errorView)[0].text.contains("Source: NETWORK"))

        // The file is written only now, so the load started by Restart finds a 1-second MP4.
        mp4(folder.root, "later.mp4", 1000)
        find<android.widget.Button>(errorView).single { it.text == "Restart" }.performClick()
        waitFor("playback") { view.player.state == PlayerState.PLAYING }
        advance(300)
        assertEquals(View.GONE, errorView.visibility)
        assertEquals(1.0, view.player.duration.asSeconds, 0.001)
    }

    @Test
    fun aLiveStreamShowsTheLiveIndicatorAndNoLoadingSpinnerInTheTimeline() {
        play(stream(live = true))
        val timeline = find<TimelineView>().single()
        // For the open playlist, the timeline's CoreComponentView is fully opaque and its progress
        // bar is gone.
        assertEquals(1f, find<ai.movi.ui.CoreComponentView>(timeline).single().alpha)
        assertEquals(View.GONE, find<android.widget.ProgressBar>(timeline).single().visibility)
    }

    @Test
    fun withoutSubtitlesTheSecondTabShowsTheAudioPage() {
        play(stream(subtitles = false))
        tap(view)
        tap(find<SettingsButton>().single())
        val menu = find<SettingsMenu>().single()
        val tabs = find<TabLayout>(menu).single()
        // Three ModulePage views exist even though only two tabs show. With no subtitles, tab 1
        // maps to the third page, the audio one.
        val (quality, subtitles, audio) = find<ModulePage>(menu)
        assertEquals(2, tabs.tabCount)
        tabs.getTabAt(1)!!.select()
        advance(300)
        assertEquals(View.INVISIBLE, quality.visibility)
        assertEquals(View.INVISIBLE, subtitles.visibility)
        assertEquals(View.VISIBLE, audio.visibility)
    }

    @Test
    fun theShownAudioPageIsHiddenWhenTheNextStreamHasOneAudioTrack() {
        play(stream())
        tap(view)
        tap(find<SettingsButton>().single())
        val menu = find<SettingsMenu>().single()
        val tabs = find<TabLayout>(menu).single()
        val (quality, subtitles, audio) = find<ModulePage>(menu)
        tabs.getTabAt(2)!!.select()
        advance(300)
        assertEquals(View.VISIBLE, audio.visibility)

        // The same stream in English alone: no audio choice, so no audio tab.
        val english = stream()
        // stream() rewrote the same master.m3u8 that is already playing. This rewrite drops the
        // French line, leaving one audio track.
        File(english.path!!).apply { writeText(readLines().filterNot { "French" in it }.joinToString("\n")) }
        view.player.media = Media(english, "english", "English")
        view.player.play()
        // The tab count drops from 3 to 2 only once the new media has loaded, so it is polled.
        waitFor("the tabs without audio") { tabs.tabCount == 2 }
        advance(300)
        assertEquals(View.INVISIBLE, audio.visibility)
        // With the audio page hidden, the quality page becomes visible again while the subtitles
        // page stays hidden.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), listOf(quality.visibility, subtitles.visibility))
    }
}
