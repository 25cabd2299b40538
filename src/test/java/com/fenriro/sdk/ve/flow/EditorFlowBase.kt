package com.fenriro.sdk.ve.flow

import android.Manifest
import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.veui.R as VeuiR
import com.fenriro.sdk.token.storage.license.EditorLicenseManager
import com.fenriro.sdk.token.storage.license.LicenseJsonParser
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import standin.AppRunner
import standin.StandIn
import standin.fenriro.ShadowHardwareCapabilitiesDetector
import java.io.File

/** The editor flow's tests: the app's host, the test's own licence, permissions granted, clips the extractor reads. */
@RunWith(AppRunner::class)
// The SDK's native libraries: no-op stand-ins (Robolectric's for an instrumented package) and the shadows of standin.fenriro
@Config(instrumentedPackages = ["com.fenriro"], shadows = [ShadowHardwareCapabilitiesDetector::class])
abstract class EditorFlowBase {
    @get:Rule
    val standIn = StandIn("src/test/resources/g/data") // with giphy's hosts, for the stickers
    protected val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        EditorLicenseManager::class.java.getDeclaredField("license").apply { isAccessible = true }.set(EditorLicenseManager, null)
        stopKoin()
    }

    /** A 5 s video file that the media extractor reads, by its file and its [uri] (a file's, unless given). */
    protected fun video(name: String = "clip.mp4", uri: Uri? = null): Uri {
        val file = File(app.filesDir, name).apply { writeBytes(ByteArray(16)) }
        val source = uri ?: Uri.fromFile(file)
        val format = MediaFormat.createVideoFormat("video/avc", 720, 1280).apply { setLong(MediaFormat.KEY_DURATION, 5_000_000L) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, source, null), format, ByteArray(16))
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.path), format, ByteArray(16))
        return source
    }

    /** Licensed (the test's own call, as the native token library would; [veSdk] its editor part, [trial] a trial
     *  client's), shown. */
    protected fun open(intent: Intent, veSdk: String = "{}", trial: Boolean = false): VideoCreationActivity {
        val license = LicenseJsonParser.parse("""{"client_id": "c1", "platforms": ["android"], "veSdk": $veSdk, "trial": $trial}""")
        EditorLicenseManager::class.java.getDeclaredField("license").apply { isAccessible = true }.set(EditorLicenseManager, license)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_MEDIA_LOCATION)
        val activity = standIn.launch(intent) as VideoCreationActivity
        standIn.idle()
        assertFalse(activity.isFinishing)
        return activity
    }

    /** With room for the export: the editor on a video -> Next -> the draft question "no" -> the cover
     *  (CoverProvider.SIMPLE) -> a frame picked -> Done, which takes it on the player's thread; the export follows. */
    protected fun exportFromEditor(): VideoCreationActivity {
        ShadowStatFs.registerStats(File("/"), 1_000_000, 1_000_000, 1_000_000) // 4 GB free for the export
        val activity = open(VideoCreationActivity.startFromEditor(app, arrayOf(video())))
        activity.findViewById<View>(VeuiR.id.editorOverlayNextBtn).performClick()
        standIn.idle()
        val ask = activity.supportFragmentManager.fragments.single().childFragmentManager.fragments.single()
        ask.requireView().findViewById<View>(com.fenriro.sdk.core.ui.R.id.alertNegativeButton).performClick()
        standIn.idle()
        activity.findViewById<SeekBar>(VeuiR.id.coverImageSeekBar).progress = 50
        activity.findViewById<View>(VeuiR.id.coverImageDoneView).performClick()
        return activity
    }

    /** A list laid out on a 1080 x 400 screen part, so that its rows exist. */
    protected fun laidOut(list: RecyclerView) = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 400)
    }
}
