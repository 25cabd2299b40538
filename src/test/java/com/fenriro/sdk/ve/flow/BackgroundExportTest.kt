package com.fenriro.sdk.ve.flow

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.media.MediaFormat
import androidx.core.app.NotificationCompat
import com.fenriro.sdk.export.R as ExportR
import com.fenriro.sdk.export.data.ExportFlowManager
import com.fenriro.sdk.ve.data.ExportResult
import com.fenriro.sdk.ve.media.VideoDecoderFactory
import com.fenriro.sdk.ve.processing.ExportDecodingException
import com.fenriro.sdk.ve.processing.ExportManager
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import java.io.File
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNotificationManager
import standin.fenriro.ShadowClipExtractor
import standin.fenriro.ShadowExportTask

/** Background export (VeExportKoinModule's background flow bound as the ExportFlowManager): the editor hands over, notifications tell of the export. */
@Config(shadows = [ShadowExportTask::class, BackgroundExportTest.PostedNotifications::class])
class BackgroundExportTest : EditorFlowBase() {

    @Test
    fun editorExportRunsInBackgroundWithNotifications() {
        loadKoinModules(module(override = true) { single<ExportFlowManager> { get(named("backgroundExportFlowManager")) } })
        val activity = exportFromEditor()
        // The screen hands over and the export goes on behind a progress notification that the success notification replaces.
        val manager = app.getSystemService(NotificationManager::class.java)
        val posted = Shadow.extract<PostedNotifications>(manager).titles
        val success = app.getString(ExportR.string.export_notification_success)
        idleUntil { success in posted }
        assertTrue(activity.isFinishing)
        assertEquals(listOf(app.getString(ExportR.string.export_notification_started), success), posted)
        // The success notification opens the export action with the exported video.
        val open = shadowOf(shadowOf(manager).allNotifications.single().contentIntent).savedIntent
        val result = open.getParcelableExtra<ExportResult.Success>("EXTRA_EXPORTED_SUCCESS")!!
        assertTrue(File(result.videoList[0].sourceUri.path!!).exists())
    }

    @Test
    fun secondExportNotificationOpensItsOwnVideo() {
        loadKoinModules(module(override = true) { single<ExportFlowManager> { get(named("backgroundExportFlowManager")) } })
        val manager = app.getSystemService(NotificationManager::class.java)
        val posted = Shadow.extract<PostedNotifications>(manager).titles
        val success = app.getString(ExportR.string.export_notification_success)
        fun opened() = shadowOf(shadowOf(manager).allNotifications.single().contentIntent).savedIntent
            .getParcelableExtra<ExportResult.Success>("EXTRA_EXPORTED_SUCCESS")!!
        exportFromEditor()
        idleUntil { success in posted }
        val first = opened()
        // A second export from the editor: its success notification opens the second video, not the first.
        exportFromEditor()
        idleUntil { posted.count { it == success } == 2 }
        val second = opened()
        assertNotEquals(first.videoList[0].sourceUri, second.videoList[0].sourceUri)
        assertTrue(File(second.videoList[0].sourceUri.path!!).exists())
    }

    @Test
    @Config(shadows = [UndecodedExportTask::class])
    fun editorExportThatCannotDecodeNotifiesFailure() {
        loadKoinModules(module(override = true) { single<ExportFlowManager> { get(named("backgroundExportFlowManager")) } })
        exportFromEditor()
        // Both decoders fail on the clip: the export ends with the failure notification, not the success one.
        val posted = Shadow.extract<PostedNotifications>(app.getSystemService(NotificationManager::class.java)).titles
        val success = app.getString(ExportR.string.export_notification_success)
        val fail = app.getString(ExportR.string.export_notification_fail)
        idleUntil { success in posted || fail in posted }
        assertEquals(listOf(app.getString(ExportR.string.export_notification_started), fail), posted)
    }

    /** The export when the device's decoder (and the fallback one) stops on the clip after its first second: the
     *  encoder's finish still closes the result file with that second, then the decoding error comes. */
    @Implements(className = "com.fenriro.sdk.ve.processing.ExportTask", isInAndroidSdk = false)
    class UndecodedExportTask {
        @Implementation
        protected fun execute(context: Context, decoders: VideoDecoderFactory, masks: IMaskRendererFactory, resultFilePath: String,
                              params: ExportManager.Params, customMediaFormat: MediaFormat?, useFallbackDecoder: Boolean) {
            ShadowClipExtractor.write(File(resultFilePath), params.size.width, params.size.height, 1_000)
            throw ExportDecodingException(IOException("Can't decode video"))
        }
    }

    /** The system's notification manager, keeping each notification's title in the order posted (it shows the last). */
    @Implements(NotificationManager::class)
    class PostedNotifications : ShadowNotificationManager() {
        val titles: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

        override fun notify(tag: String?, id: Int, notification: Notification) {
            titles += notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString()
            super.notify(tag, id, notification)
        }
    }
}
