package com.fenriro.sdk.ve.flow

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import com.fenriro.sdk.cameraui.ui.CameraFragment
import com.fenriro.sdk.token.storage.license.EditorLicenseManager
import com.fenriro.sdk.token.storage.license.LicenseJsonParser
import com.fenriro.sdk.ve.R
import com.fenriro.sdk.veui.ui.editor.EditorFragment
import com.fenriro.sdk.veui.ui.trimmer.VideoTrimmerFragment
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import standin.AppRunner
import standin.StandIn
import standin.fenriro.ShadowHardwareCapabilitiesDetector
import java.io.File

/** The editor flow (VideoCreationActivity) from the intents the app builds; the licence is the test's own. */
@RunWith(AppRunner::class)
// The SDK's native libraries: no-op stand-ins (Robolectric's for an instrumented package) and the shadows of standin.fenriro
@Config(instrumentedPackages = ["com.fenriro"], shadows = [ShadowHardwareCapabilitiesDetector::class])
class VideoCreationFlowTest {
    @get:Rule
    val standIn = StandIn()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        EditorLicenseManager::class.java.getDeclaredField("license").apply { isAccessible = true }.set(EditorLicenseManager, null)
        stopKoin()
    }

    @Test
    fun dashboardIntentOpensCameraBehindLicence() {
        val intent = VideoCreationActivity.startFromCamera(context = app, additionalExportData = null, audioTrackData = null)
        // Android stops an activity that finishes in onCreate there (no onStart).
        assertTrue(Robolectric.buildActivity(VideoCreationActivity::class.java, intent).create().get().isFinishing)

        assertTrue(open(intent).supportFragmentManager.fragments.any { it is CameraFragment })
    }

    @Test
    fun predefinedVideoOpensTrimmer() {
        val activity = open(VideoCreationActivity.startFromTrimmer(app, arrayOf(video())))
        assertTrue(activity.supportFragmentManager.fragments.any { it is VideoTrimmerFragment })
    }

    @Test
    fun predefinedVideoOpensEditor() {
        val activity = open(VideoCreationActivity.startFromEditor(app, arrayOf(video())))
        assertTrue(activity.supportFragmentManager.fragments.any { it is EditorFragment })
    }

    /** A 5 s video file that the media extractor reads. */
    private fun video(): Uri {
        val file = File(app.filesDir, "clip.mp4").apply { writeBytes(ByteArray(16)) }
        val uri = Uri.fromFile(file)
        val format = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, 5_000_000L) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, uri, null), format, ByteArray(16))
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.path), format, ByteArray(16))
        return uri
    }

    /** Licensed (the test's own call, as the native token library would), permissions granted, the activity shown. */
    private fun open(intent: Intent): VideoCreationActivity {
        val license = LicenseJsonParser.parse("""{"client_id": "c1", "platforms": ["android"], "veSdk": {}}""")
        EditorLicenseManager::class.java.getDeclaredField("license").apply { isAccessible = true }.set(EditorLicenseManager, license)
        // The manifest's theme for the activity (requested of the lead: android:theme="@style/VideoCreationTheme").
        val info = app.packageManager.getActivityInfo(ComponentName(app, VideoCreationActivity::class.java), 0)
        if (info.theme == 0) shadowOf(app.packageManager).addOrUpdateActivity(info.apply { theme = R.style.VideoCreationTheme })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_MEDIA_LOCATION)
        val activity = standIn.launch(intent) as VideoCreationActivity
        standIn.idle()
        assertFalse(activity.isFinishing)
        return activity
    }
}
