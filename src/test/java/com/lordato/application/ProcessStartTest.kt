package com.lordato.application

import android.app.Activity
import androidx.fragment.app.Fragment
import com.dradetra.musictok.SoundLists.ActivityMusicProvider
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import com.lordato.constant.AppConstants
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import standin.AppRunner
import org.robolectric.RuntimeEnvironment

/** The process start (the manifest's Application, its Koin modules, the AppStartUp initializer). */
@RunWith(AppRunner::class)
class ProcessStartTest {

    @After
    fun stopProcessKoin() = stopKoin()

    @Test
    fun startLoadsKoinStartUpAndForegroundObserver() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, EndorsementApplication.getInstance())
        // every SDK module and the app's music provider load together; the app's provider wins
        val music = GlobalContext.get().get<ContentFeatureProvider<TrackData, Fragment>>(named("musicTrackProvider"))
        assertTrue(music is ActivityMusicProvider)
        // AppStartUp (androidx.startup, from the manifest) ran: Production settings, chat helper made
        assertEquals(50, AppConstants.Creation_Friend_Tag_Limit)
        assertNotNull(EndorsementApplication.getChatUtils())
        // AppLifecycleObserver follows the process into the foreground
        Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(AppLifecycleObserver.isApplicationVisible)
    }
}
