package com.fenriro

import androidx.fragment.app.Fragment
import com.dradetra.musictok.SoundLists.ActivityMusicProvider
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.fenriro.sdk.veui.data.EditorConfig
import com.lordato.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app's start loads every video editor module in one startKoin; the app's music picker replaces the SDK's. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class VideoEditorKoinStartTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun startLoadsEditorModulesWithAppMusicProvider() {
        val koin = GlobalContext.get()
        val music = koin.get<ContentFeatureProvider<TrackData, Fragment>>(named("musicTrackProvider"))
        assertTrue(music is ActivityMusicProvider)
        // The editor config comes from the videoeditor.json asset.
        assertEquals(120_000L, koin.get<EditorConfig>().maxTotalVideoDurationMs)
    }
}
