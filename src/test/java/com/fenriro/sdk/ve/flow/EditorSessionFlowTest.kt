package com.fenriro.sdk.ve.flow

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.gallery.ui.drafts.DraftsFragment
import com.fenriro.sdk.token.storage.license.EditorLicenseManager
import com.fenriro.sdk.token.storage.license.LicenseJsonParser
import com.fenriro.sdk.ve.R
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.veui.domain.EditorArgs
import com.fenriro.sdk.veui.ui.editor.EditorFragment
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.util.DataSource
import standin.AppRunner
import standin.StandIn
import standin.fenriro.ShadowHardwareCapabilitiesDetector
import java.io.File
import java.time.Duration

/** The editor's session, drafts and effects, kept between starts of the editor flow (VideoCreationActivity). */
@RunWith(AppRunner::class)
@Config(instrumentedPackages = ["com.fenriro"], shadows = [ShadowHardwareCapabilitiesDetector::class])
class EditorSessionFlowTest {
    @get:Rule
    val standIn = StandIn()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        EditorLicenseManager::class.java.getDeclaredField("license").apply { isAccessible = true }.set(EditorLicenseManager, null)
        stopKoin()
    }

    @Test
    fun editorSessionIsOfferedBackAtNextStart() {
        open(VideoCreationActivity.startFromEditor(app, arrayOf(video("a.mp4")))).finish()
        standIn.idle()
        val camera = open(VideoCreationActivity.startFromCamera(app, null, null))
        val alert = camera.supportFragmentManager.findFragmentByTag("EditorAlertDialogFragment") as DialogFragment
        alert.requireView().findViewById<View>(com.fenriro.sdk.core.ui.R.id.alertPositiveButton).performClick()
        standIn.idle()
        assertEquals("a.mp4", editedClip(camera))
    }

    @Test
    fun savedDraftIsListedAndReopened() {
        // Drafts are named by the time they are made: the SDK's first draft exists before the user's pick.
        GlobalContext.get().get<DraftManager>()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        open(VideoCreationActivity.startFromEditor(app, arrayOf(video("a.mp4")))).finish()
        standIn.idle()
        val second = open(VideoCreationActivity.startFromEditor(app, arrayOf(video("b.mp4"))))
        // The drafts tab lists the first session (not the current one); picking it reopens that session.
        val drafts = DraftsFragment.newInstance()
        second.supportFragmentManager.beginTransaction().add(R.id.videoCreationFragmentContainer, drafts).commitNow()
        standIn.idle()
        val list = laidOut(drafts.requireView().findViewById(com.fenriro.sdk.gallery.R.id.draftsRecyclerView))
        assertEquals(1, list.childCount)
        list.getChildAt(0).findViewById<View>(com.fenriro.sdk.gallery.R.id.draftItemThumbnailImage).performClick()
        standIn.idle()
        assertEquals("a.mp4", editedClip(second))
    }

    @Test
    fun timeEffectIsKeptInSession() {
        val activity = open(VideoCreationActivity.startFromEditor(app, arrayOf(video("a.mp4"))))
        val editor = activity.supportFragmentManager.fragments.filterIsInstance<EditorFragment>().single()
        fun view(id: Int) = editor.requireView().findViewById<View>(id)
        view(com.fenriro.sdk.veui.R.id.editorTimeEffectsBtn).performClick()
        standIn.idle()
        // The licence's time effects (ids 201 rapid, 202 slow motion), slow motion first; held, then released.
        val effect = laidOut(view(com.fenriro.sdk.veui.R.id.editorOverlayEffectsList) as RecyclerView).getChildAt(0)
        val down = SystemClock.uptimeMillis()
        effect.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        standIn.idle()
        effect.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10f, 10f, 0))
        standIn.idle()
        view(com.fenriro.sdk.veui.R.id.editorOverlayDoneBtn).performClick()
        standIn.idle()
        val params = JSONObject(GlobalContext.get().get<EditorSessionHelper>().sessionParamsFile.readText())
        val timed = params.getJSONArray("timedEffectsOnVideo").getJSONObject(0)
        assertEquals("SlowMotionEffect", timed.getString("effectClass"))
        assertEquals(3, timed.getInt("type"))
    }

    private fun editedClip(activity: FragmentActivity): String? {
        val editor = activity.supportFragmentManager.fragments.filterIsInstance<EditorFragment>().single()
        val args = editor.requireArguments().getParcelable<EditorArgs>(EditorFragment.EXTRA_EDITOR_ARGS)!!
        return args.videoRanges.data.single().sourceUri.lastPathSegment
    }

    private fun laidOut(list: RecyclerView) = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 400)
    }

    /** A 5 s video file that the media extractor reads. */
    private fun video(name: String): Uri {
        val file = File(app.filesDir, name).apply { writeBytes(ByteArray(16)) }
        val uri = Uri.fromFile(file)
        val format = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, 5_000_000L) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, uri, null), format, ByteArray(16))
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.path), format, ByteArray(16))
        return uri
    }

    /** Licensed with the time effects (the test's own call, as the native token library would), permissions granted, shown. */
    private fun open(intent: Intent): VideoCreationActivity {
        val license = LicenseJsonParser.parse("""{"client_id": "c1", "platforms": ["android"], "veSdk": {"ppEffects": [201, 202]}}""")
        EditorLicenseManager::class.java.getDeclaredField("license").apply { isAccessible = true }.set(EditorLicenseManager, license)
        val info = app.packageManager.getActivityInfo(ComponentName(app, VideoCreationActivity::class.java), 0)
        if (info.theme == 0) shadowOf(app.packageManager).addOrUpdateActivity(info.apply { theme = R.style.VideoCreationTheme })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_MEDIA_LOCATION)
        val activity = standIn.launch(intent) as VideoCreationActivity
        standIn.idle()
        return activity
    }
}
