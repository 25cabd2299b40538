/*
 * Sends a successful export through DefaultExportResultHandler from a bare AppCompatActivity, then
 * reads it back with the app's IntegrationAppExportVideoContract. The result intent is first
 * written to a Parcel and recreated, so the checks also cover the video data surviving parceling.
 * A canceled result with no intent must parse to null.
 */
package com.fenriro

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import androidx.appcompat.app.AppCompatActivity
import com.fenriro.impl.IntegrationAppExportVideoContract
import com.fenriro.sdk.ve.data.ExportResult
import com.fenriro.sdk.ve.data.ExportedVideo
import com.fenriro.sdk.ve.flow.export.DefaultExportResultHandler
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The flow's export result handler (FlowEditorModule's ExportResultHandler) hands the exported video back; the app's contract reads it from the result. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExportResultToAppTest {

    @Test
    fun exportedVideoReachesAppThroughContract() {
        // The activity is only constructed, not moved through its lifecycle.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        val video = Uri.parse("file:///data/export/video.mp4")
        // One 720x1280 video lasting 5000 ms; the other Uris are empty.
        val success = ExportResult.Success(
            "done", listOf(ExportedVideo(video, 720, 1280, Uri.EMPTY, Uri.EMPTY, 5_000L)),
            Uri.EMPTY, Uri.EMPTY, Bundle()
        )
        DefaultExportResultHandler().doAction(activity, success)

        val shadow = shadowOf(activity)
        // The handler must also finish the activity.
        assertTrue(activity.isFinishing)
        // The result crosses processes as a parcel.
        val parcel = Parcel.obtain()
        shadow.resultIntent.writeToParcel(parcel, 0)
        // Rewinding to position 0 makes createFromParcel read from the start.
        parcel.setDataPosition(0)
        val back = Intent.CREATOR.createFromParcel(parcel).also { parcel.recycle() }

        val contract = IntegrationAppExportVideoContract()
        // The cast throws if parseResult returns anything other than Success.
        val result = contract.parseResult(shadow.resultCode, back) as ExportResult.Success
        assertEquals("/data/export/video.mp4", result.videoList[0].sourceUri.path)
        assertEquals(5_000L, result.videoList[0].durationMs)
        assertNull(contract.parseResult(Activity.RESULT_CANCELED, null))
    }
}
