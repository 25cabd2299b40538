package com.fenriro.sdk.ve.flow

import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import android.widget.EditText
import com.fenriro.sdk.veui.R as VeuiR
import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.fenriro.sdk.ve.data.EditorSessionHelper
import org.json.JSONObject
import org.koin.core.context.GlobalContext
import androidx.recyclerview.widget.RecyclerView
import com.dradetra.musictok.Discover.DiscoverActivity
import com.dradetra.musictok.SimpleClasses.Variables
import com.fenriro.android.sdk.ve.timeline.music.MusicEditorViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import com.fenriro.android.sdk.ve.timeline.R as TimelineR
import com.fenriro.sdk.cameraui.ui.CameraFragment
import com.fenriro.sdk.veui.ui.editor.EditorFragment
import com.fenriro.sdk.veui.ui.trimmer.VideoTrimmerFragment
import com.fenriro.sdk.veui.ui.trimmer.VideoTrimmerViewModel
import com.fenriro.sdk.veui.ui.widget.TrimmerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import android.media.MediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import standin.fenriro.ShadowExportTask
import standin.fenriro.ShadowMediaMuxerWrapper
import com.fenriro.impl.IntegrationAppExportVideoContract
import com.fenriro.sdk.ve.data.ExportResult
import java.io.File
import android.provider.MediaStore
import android.widget.TextView
import androidx.core.content.contentValuesOf
import com.fenriro.sdk.cameraui.R as CameraR
import com.fenriro.sdk.gallery.R as GalleryR
import com.fenriro.sdk.gallery.ui.GalleryPagerFragment
import org.robolectric.shadows.ShadowStatFs

/** The editor flow (VideoCreationActivity) from the intents the app builds; the licence is the test's own. */
@Config(shadows = [ShadowExportTask::class, ShadowMediaMuxerWrapper::class])
class VideoCreationFlowTest : EditorFlowBase() {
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
        // A tap at Cancel's place leaves the trimmer, nothing trimmed: the flow ends.
        tap(activity.findViewById(VeuiR.id.trimmerActionCancelButton))
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun predefinedVideoOpensEditor() {
        val activity = open(VideoCreationActivity.startFromEditor(app, arrayOf(video())))
        assertTrue(activity.supportFragmentManager.fragments.any { it is EditorFragment })
    }

    @Test
    fun editorMusicComesFromAppPicker() {
        assertEquals(listOf("Beat"), musicFromAppPicker("audio/aac"))
    }

    @Test
    fun editorMusicWithoutMimeTypeComesFromAppPicker() {
        // The sound's metadata names no MIME type: its waveform is still decoded and the track added.
        assertEquals(listOf("Beat"), musicFromAppPicker(null))
    }

    /** The editor's music: a sound picked from the app's list, its metadata naming [mimeType]; the music editor's tracks. */
    private fun musicFromAppPicker(mimeType: String?): List<String> {
        val activity = open(VideoCreationActivity.startFromEditor(app, arrayOf(video())))
        tap(activity.findViewById(VeuiR.id.editorMusicBtn))
        standIn.idle()
        // The music editor's first action, "add track", tapped: it opens the app's sound list (ActivityMusicProvider).
        tap(activity.findViewById<RecyclerView>(TimelineR.id.timelineEffectEditorActionButtonsRecyclerView).getChildAt(0))
        pass(0) // the tap's click (posted); the started picker stays unfollowed
        val picker = shadowOf(app).nextStartedActivity
        assertEquals(DiscoverActivity::class.java.name, picker.component?.className)
        // The sound list downloads the sound to SelectedAudio.aac and answers as SoundSearch_F does.
        val sound = File(Variables.app_hided_folder, "SelectedAudio.aac").apply { parentFile?.mkdirs(); writeBytes(ByteArray(16)) }
        val format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2).apply { setLong(MediaFormat.KEY_DURATION, 4_000_000L) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(sound.path), format, ByteArray(16))
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, Uri.fromFile(sound), null), format, ByteArray(16))
        if (mimeType != null) {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(sound)), MediaMetadataRetriever.METADATA_KEY_MIMETYPE, mimeType)
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
            Intent().putExtra("isSelected", "yes").putExtra("sound_name", "Beat").putExtra("sound_id", "7"))
        standIn.idle()
        return activity.getViewModel<MusicEditorViewModel>().currentEffects.map { it.sourceTitle }
    }

    @Test
    fun trimmerAspectIsChosenByTouch() {
        val activity = open(VideoCreationActivity.startFromTrimmer(app, arrayOf(video())))
        val aspects = activity.findViewById<RecyclerView>(VeuiR.id.trimmerAspectsRecyclerView)
        // Taps: Canvas opens the aspects, 16:9 (after Original) is chosen, Done writes it to the session.
        for (control in listOf({ activity.findViewById<View>(VeuiR.id.trimCanvasButton) }, { aspects.getChildAt(1) },
                { activity.findViewById<View>(VeuiR.id.trimmerActionDoneButton) })) {
            tap(control())
            standIn.idle()
        }
        val params = JSONObject(GlobalContext.get().get<EditorSessionHelper>().sessionParamsFile.readText())
        assertEquals(16.0 / 9, params.getJSONObject("aspect").getDouble("aspect"), 0.001)
    }

    @Test
    fun trimmedRangeEndsWithinVideo() {
        val activity = open(VideoCreationActivity.startFromTrimmer(app, arrayOf(video())))
        val model = activity.supportFragmentManager.fragments.filterIsInstance<VideoTrimmerFragment>().single()
            .getViewModel<VideoTrimmerViewModel>()
        val actions = activity.findViewById<RecyclerView>(VeuiR.id.trimmerTimelineActionButtonsRecyclerView)
        idleUntil { actions.childCount == 4 }
        tap(actions.getChildAt(2)) // Trim (after Rotate and Split): the single trimmer on the whole 5 s, once its thumbs are known
        idleUntil { model.trimmerParamsData.value != null }
        val trimmer = activity.findViewById<TrimmerView>(VeuiR.id.singleTrimmerView)
        // On the 320 px screen its thumbs span x 65..255, a 48 px handle outside each end: the left one dragged 60 px
        // right, then the right one 150 px past the end; Done applies the trim.
        for ((from, by) in listOf(25f to 60f, 290f to 150f)) {
            touch(trimmer, MotionEvent.ACTION_DOWN, from)
            touch(trimmer, MotionEvent.ACTION_MOVE, from + by)
            touch(trimmer, MotionEvent.ACTION_UP, from + by)
            standIn.idle()
        }
        tap(activity.findViewById(VeuiR.id.trimmerActionDoneButton))
        standIn.idle()
        assertEquals(5_000L, model.videoRecordRangesData.value!!.single().playToMs)
    }

    @Test
    fun galleryVideoGoesThroughTrimmerToEditor() {
        val video = mediaStore()
        // The gallery's video page lists it; picked, Next opens the trimmer with it, and the trimmer's Done the editor.
        val clip = galleryToEditor(0).single()
        assertEquals(video, clip.sourceUri)
        assertEquals(5_000L, clip.durationMs)
    }

    @Test
    fun galleryShowsVideoLengthRoundedToWholeMinute() {
        val video = mediaStore()
        // 59.6 s rounds to one minute: the gallery's video page labels it 1:00.
        app.contentResolver.update(video, contentValuesOf(MediaStore.MediaColumns.DURATION to 59_600), null, null)
        ShadowStatFs.registerStats(File("/"), 1_000_000, 1_000_000, 1_000_000)
        val activity = open(VideoCreationActivity.startFromCamera(app, null, null))
        tap(activity.findViewById(CameraR.id.cameraOverlayGalleryBtn))
        standIn.idle()
        val gallery = activity.supportFragmentManager.fragments.filterIsInstance<GalleryPagerFragment>().single()
        val shown = gallery.childFragmentManager.fragments.single { it.isResumed }
        val item = shown.requireView().findViewById<RecyclerView>(GalleryR.id.galleryRecyclerView).getChildAt(0)
        assertEquals("1:00", item.findViewById<TextView>(GalleryR.id.durationLabelView).text.toString())
    }

    @Test
    fun galleryPhotoBecomesSlideshowClipInEditor() {
        mediaStore()
        // The photo page: the photo is made into a clip of the editor config's slideshow length (the recording encoder).
        val clip = galleryToEditor(1).single()
        assertEquals(3_000L, clip.durationMs)
        assertTrue(File(clip.sourceUri.path!!).exists())
    }

    @Test
    fun editorTextGoesOnVideo() {
        val activity = open(VideoCreationActivity.startFromEditor(app, arrayOf(video())))
        tap(activity.findViewById(VeuiR.id.editorTextBtn))
        standIn.idle()
        // The text screen over the object editor: typed, its font button shows the fonts, a tap picks the second; Done;
        // then the object editor's Done keeps it in the session.
        activity.findViewById<EditText>(VeuiR.id.editorTextInputText).setText("Hello")
        tap(activity.findViewById(VeuiR.id.editorTextTypefaceBtn))
        standIn.idle()
        tap(activity.findViewById<RecyclerView>(VeuiR.id.editorTextTypefaceRecyclerView).getChildAt(1))
        standIn.idle()
        activity.findViewById<View>(VeuiR.id.editorTextDoneBtn).performClick()
        standIn.idle()
        activity.findViewById<ViewGroup>(TimelineR.id.playbackView).getChildAt(2).performClick()
        standIn.idle()
        val params = JSONObject(GlobalContext.get().get<EditorSessionHelper>().sessionParamsFile.readText())
        val text = params.getJSONArray("textOnVideo").getJSONObject(0)
        assertEquals("Hello", text.getString("text"))
        assertEquals(1, text.getInt("typefaceIndex"))
    }

    @Test
    fun editorNextCoverDoneExportsToApp() {
        val activity = exportFromEditor() // the export runs with ShadowExportTask for the encoder
        idleUntil { activity.isFinishing }
        val back = shadowOf(activity)
        val result = IntegrationAppExportVideoContract().parseResult(back.resultCode, back.resultIntent) as ExportResult.Success
        assertTrue(File(result.videoList[0].sourceUri.path!!).exists())
        assertEquals(5_000L, result.videoList[0].durationMs)
    }

    @Test
    fun colourFilterIsNamedInExportResult() {
        // The colour filters' picker: "Warm" (after "no filter", Cool and Mono) picked, Done; then the export.
        val activity = exportFromEditor { editor ->
            tap(editor.findViewById(VeuiR.id.editorLutsEffectsBtn))
            standIn.idle()
            val list = editor.findViewById<RecyclerView>(VeuiR.id.editorOverlayEffectsList)
            idleUntil { (list.adapter?.itemCount ?: 0) > 1 }
            laidOut(list).getChildAt(3).performClick()
            standIn.idle()
            editor.findViewById<View>(VeuiR.id.editorOverlayDoneBtn).performClick()
            standIn.idle()
        }
        idleUntil { activity.isFinishing }
        val back = shadowOf(activity)
        val result = IntegrationAppExportVideoContract().parseResult(back.resultCode, back.resultIntent) as ExportResult.Success
        // The export's output data names the effects used, the colour filter among them.
        val effects = result.additionalExportData.getBundle("export_output")!!.getStringArrayList("effects")!!
        assertEquals(listOf("color:Warm"), effects)
    }
}
