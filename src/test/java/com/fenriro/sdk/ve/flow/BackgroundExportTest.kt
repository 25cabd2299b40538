package com.fenriro.sdk.ve.flow

import android.app.Notification
import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import com.fenriro.sdk.export.R as ExportR
import com.fenriro.sdk.export.data.ExportFlowManager
import com.fenriro.sdk.ve.data.ExportResult
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.loadKoinModules
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNotificationManager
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
