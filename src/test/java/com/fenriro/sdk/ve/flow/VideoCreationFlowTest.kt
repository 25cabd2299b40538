package com.fenriro.sdk.ve.flow

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import com.fenriro.sdk.veui.ui.cover.SimpleCoverImageFragment
import android.widget.SeekBar
import android.widget.EditText
import com.fenriro.android.sdk.ve.timeline.`object`.ObjectEffectEditorFragment
import com.fenriro.android.sdk.ve.timeline.`object`.ObjectEffectEditorViewModel
import com.fenriro.sdk.veui.R as VeuiR
import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dradetra.musictok.Discover.DiscoverActivity
import com.dradetra.musictok.SimpleClasses.Variables
import com.fenriro.android.sdk.ve.timeline.music.MusicEditorViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import com.fenriro.android.sdk.ve.timeline.R as TimelineR
import com.fenriro.sdk.cameraui.ui.CameraFragment
import com.fenriro.sdk.token.storage.license.EditorLicenseManager
import com.fenriro.sdk.token.storage.license.LicenseJsonParser
import com.fenriro.sdk.ve.R
import com.fenriro.sdk.veui.ui.editor.EditorFragment
import com.fenriro.sdk.veui.ui.trimmer.VideoTrimmerFragment
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import android.media.MediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import standin.AppRunner
import standin.StandIn
import standin.fenriro.ShadowExportTask
import standin.fenriro.ShadowHardwareCapabilitiesDetector
import com.fenriro.impl.IntegrationAppExportVideoContract
import com.fenriro.sdk.ve.data.ExportResult
import java.io.File

/** The editor flow (VideoCreationActivity) from the intents the app builds; the licence is the test's own. */
@RunWith(AppRunner::class)
// The SDK's native libraries: no-op stand-ins (Robolectric's for an instrumented package) and the shadows of standin.fenriro
@Config(instrumentedPackages = ["com.fenriro"], shadows = [ShadowHardwareCapabilitiesDetector::class, ShadowExportTask::class])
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

    @Test
    fun editorMusicComesFromAppPicker() {
        val activity = open(VideoCreationActivity.startFromEditor(app, arrayOf(video())))
        activity.findViewById<View>(VeuiR.id.editorMusicBtn).performClick()
        standIn.idle()
        // The music editor's first action, "add track", opens the app's sound list (ActivityMusicProvider).
        activity.findViewById<RecyclerView>(TimelineR.id.timelineEffectEditorActionButtonsRecyclerView).getChildAt(0).performClick()
        val picker = shadowOf(app).nextStartedActivity
        assertEquals(DiscoverActivity::class.java.name, picker.component?.className)
        // The sound list downloads the sound to SelectedAudio.aac and answers as SoundSearch_F does.
        val sound = File(Variables.app_hided_folder, "SelectedAudio.aac").apply { parentFile?.mkdirs(); writeBytes(ByteArray(16)) }
        val format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2).apply { setLong(MediaFormat.KEY_DURATION, 4_000_000L) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(sound.path), format, ByteArray(16))
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, Uri.fromFile(sound), null), format, ByteArray(16))
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(sound)), MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "audio/aac")
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
            Intent().putExtra("isSelected", "yes").putExtra("sound_name", "Beat").putExtra("sound_id", "7"))
        standIn.idle()
        assertEquals(listOf("Beat"), activity.getViewModel<MusicEditorViewModel>().currentEffects.map { it.sourceTitle })
    }

    @Test
    fun editorNextCoverDoneExportsToApp() {
        ShadowStatFs.registerStats(File("/"), 1_000_000, 1_000_000, 1_000_000) // 4 GB free for the export
        val activity = open(VideoCreationActivity.startFromEditor(app, arrayOf(video())))
        activity.findViewById<View>(VeuiR.id.editorOverlayNextBtn).performClick()
        standIn.idle()
        // The editor asks whether to keep a draft; "no" goes on to the cover (CoverProvider.SIMPLE).
        val ask = activity.supportFragmentManager.fragments.single().childFragmentManager.fragments.single()
        ask.requireView().findViewById<View>(com.fenriro.sdk.core.ui.R.id.alertNegativeButton).performClick()
        standIn.idle()
        assertTrue(activity.supportFragmentManager.fragments.any { it is SimpleCoverImageFragment })
        // A frame is picked on the seek bar; Done takes it on the player's thread, then the export runs (ShadowExportTask
        // stands in for the encoder) and the flow hands its result to the app.
        activity.findViewById<SeekBar>(VeuiR.id.coverImageSeekBar).progress = 50
        activity.findViewById<View>(VeuiR.id.coverImageDoneView).performClick()
        for (i in 1..100) { standIn.idle(); if (activity.isFinishing) break; Thread.sleep(100) }
        val back = shadowOf(activity)
        val result = IntegrationAppExportVideoContract().parseResult(back.resultCode, back.resultIntent) as ExportResult.Success
        assertTrue(File(result.videoList[0].sourceUri.path!!).exists())
        assertEquals(5_000L, result.videoList[0].durationMs)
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
