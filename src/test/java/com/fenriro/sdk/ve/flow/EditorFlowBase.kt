package com.fenriro.sdk.ve.flow

import android.Manifest
import android.content.Intent
import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.CodecProfileLevel.AVCLevel51
import android.media.MediaCodecInfo.CodecProfileLevel.AVCProfileHigh
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.provider.MediaStore
import androidx.core.content.contentValuesOf
import androidx.viewpager2.widget.ViewPager2
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.cameraui.R as CameraR
import com.fenriro.sdk.cameraui.ui.CameraViewModel
import com.fenriro.sdk.gallery.R as GalleryR
import com.fenriro.sdk.gallery.ui.GalleryPagerFragment
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.veui.R as VeuiR
import com.fenriro.sdk.veui.domain.EditorArgs
import com.fenriro.sdk.veui.ui.editor.EditorFragment
import com.fenriro.sdk.veui.ui.trimmer.VideoTrimmerFragment
import com.fenriro.sdk.token.storage.license.EditorLicenseManager
import com.fenriro.sdk.token.storage.license.LicenseJsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDisplayEventReceiver
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.util.ReflectionHelpers
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.time.Duration
import org.robolectric.shadows.util.DataSource
import standin.AppRunner
import standin.StandIn
import standin.fenriro.ShadowClipExtractor
import standin.fenriro.ShadowHardwareCapabilitiesDetector
import standin.fenriro.ShadowLinuxDup
import standin.fenriro.MediaStoreProvider
import java.io.File
import java.awt.image.BufferedImage
import javax.imageio.ImageIO

/** The editor flow's tests: the app's host, the test's own licence, permissions granted, clips the extractor reads. */
@RunWith(AppRunner::class)
// The SDK's native libraries: no-op stand-ins (Robolectric's for an instrumented package) and the shadows of standin.fenriro
@Config(instrumentedPackages = ["com.fenriro"], shadows = [ShadowHardwareCapabilitiesDetector::class, ShadowClipExtractor::class, ShadowLinuxDup::class])
abstract class EditorFlowBase {
    @get:Rule
    val standIn = StandIn("src/test/resources/g/data") // with giphy's hosts, for the stickers
    protected val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        EditorLicenseManager::class.java.getDeclaredField("license").apply { isAccessible = true }.set(EditorLicenseManager, null)
        stopKoin()
    }

    /** A 5 s video file (720 x 1280) in the app's files, which the media extractor reads. */
    protected fun video(name: String = "clip.mp4"): Uri {
        val file = File(app.filesDir, name)
        ShadowClipExtractor.write(file, 720, 1280, 5_000)
        return Uri.fromFile(file)
    }

    /** The device's media store (its stand-in) holding [video]'s beach.mp4 and a 400 x 300 photo, and the device's AVC
     *  decoder that the gallery's check asks for; gives the video's URI. */
    protected fun mediaStore(): Uri {
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        fun row(collection: Uri, file: File, mime: String, vararg columns: Pair<String, Any>) = app.contentResolver.insert(collection,
            contentValuesOf(MediaStore.MediaColumns.DATA to file.path, MediaStore.MediaColumns.MIME_TYPE to mime,
                MediaStore.MediaColumns.DATE_ADDED to 1, *columns))!!
        val video = row(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, File(video("beach.mp4").path!!), "video/mp4",
            MediaStore.MediaColumns.DURATION to 5000, MediaStore.MediaColumns.WIDTH to 720, MediaStore.MediaColumns.HEIGHT to 1280)
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, video), MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4")
        val photo = File(app.filesDir, "sunset.png").also { ImageIO.write(BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", it) }
        row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo, "image/png",
            MediaStore.MediaColumns.WIDTH to 400, MediaStore.MediaColumns.HEIGHT to 300)
        val level = MediaCodecInfo.CodecProfileLevel().apply { profile = AVCProfileHigh; this.level = AVCLevel51 }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.test.avc.decoder").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1920))
                .setProfileLevels(arrayOf(level)).setColorFormats(intArrayOf()).build()).build())
        return video
    }

    /** With room for the clips, from the dashboard's intent: a tap on the camera's gallery button -> the gallery's [page] (0 its
     *  videos, 1 its photos): the first picked -> Next: the trimmer; a tap on its Done: the editor (whose clips are given). */
    protected fun galleryToEditor(page: Int): List<VideoRecordRange> {
        ShadowStatFs.registerStats(File("/"), 1_000_000, 1_000_000, 1_000_000)
        val activity = open(VideoCreationActivity.startFromCamera(app, null, null))
        tap(activity.findViewById(CameraR.id.cameraOverlayGalleryBtn))
        standIn.idle()
        activity.findViewById<ViewPager2>(GalleryR.id.galleryViewPager).setCurrentItem(page, false)
        standIn.idle()
        val gallery = activity.supportFragmentManager.fragments.filterIsInstance<GalleryPagerFragment>().single()
        val shown = gallery.childFragmentManager.fragments.single { it.isResumed }
        shown.requireView().findViewById<RecyclerView>(GalleryR.id.galleryRecyclerView).getChildAt(0).performClick()
        standIn.idle()
        activity.findViewById<View>(GalleryR.id.galleryNextButtonView).performClick()
        idleUntil { activity.supportFragmentManager.fragments.any { it is VideoTrimmerFragment } }
        tap(activity.findViewById(VeuiR.id.trimmerActionDoneButton))
        idleUntil { activity.supportFragmentManager.fragments.any { it is EditorFragment } }
        return editedRanges(activity)
    }

    /** Lets the app run (StandIn.idle) until [condition] holds, as a device would in the time; at most 100 rounds. */
    protected fun idleUntil(condition: () -> Boolean) {
        for (i in 1..100) { standIn.idle(); if (condition()) return; Thread.sleep(100) }
    }

    protected fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A finger's tap where [view] is drawn: down and up at its centre on the screen, given to its window. */
    protected fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val now = SystemClock.uptimeMillis()
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    protected fun touch(view: View, action: Int, x: Float = view.width / 2f) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.height / 2f, 0))
    }

    /** The camera screen (with ShadowCameraSurfaceView and ShadowMediaMuxerWrapper), with room for the clips. */
    protected fun camera(): VideoCreationActivity {
        ShadowStatFs.registerStats(File("/"), 1_000_000, 1_000_000, 1_000_000)
        // Frames at the clock's pace: the camera's render thread asks for every vsync, and an unpaused
        // choreographer moves the shared clock on for each of them.
        mainVsyncOnly()
        ShadowChoreographer.setPaused(true)
        return open(VideoCreationActivity.startFromCamera(app, null, null))
    }

    /** Paused, Robolectric gives each vsync to the first receiver listening to the clock, and those of earlier tests'
     *  threads (their choreographers, never disposed) come first: they stop listening; the main thread's stays. */
    private fun mainVsyncOnly() {
        val main = ReflectionHelpers.getField<Long>(ReflectionHelpers.getField(Choreographer.getInstance(), "mDisplayEventReceiver"), "mReceiverPtr")
        val registry = ReflectionHelpers.getStaticField<Any>(ShadowDisplayEventReceiver::class.java, "nativeObjRegistry")
        synchronized(registry) { ReflectionHelpers.getField<Map<Long, Any>>(registry, "nativeObjToIdMap").toMap() }
            .forEach { (id, receiver) -> if (id != main) ReflectionHelpers.callInstanceMethod<Any>(receiver, "dispose") }
    }

    /** Its record button (the recording animation provider's view). */
    protected fun record(activity: VideoCreationActivity) =
        activity.findViewById<ViewGroup>(CameraR.id.cameraOverlayRecordButtonContainer).getChildAt(0)

    /** A tap on the record button takes a photo (takePhotoOnTap): the frame is made into a slideshow clip. */
    protected fun photo(activity: VideoCreationActivity) {
        touch(record(activity), MotionEvent.ACTION_DOWN); pass(100); touch(record(activity), MotionEvent.ACTION_UP)
        idleUntil { activity.getViewModel<CameraViewModel>().videoRecordingTimeline.list().isNotEmpty() }
    }

    /** Next: the editor, with the clips of the camera's timeline. */
    protected fun editorClips(activity: VideoCreationActivity): List<VideoRecordRange> {
        activity.findViewById<View>(CameraR.id.cameraOverlayNextBtn).performClick()
        standIn.idle()
        return editedRanges(activity)
    }

    /** The clips the shown editor was opened with. */
    protected fun editedRanges(activity: FragmentActivity): List<VideoRecordRange> {
        val editor = activity.supportFragmentManager.fragments.filterIsInstance<EditorFragment>().single()
        return editor.requireArguments().getParcelable<EditorArgs>(EditorFragment.EXTRA_EDITOR_ARGS)!!.videoRanges.data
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
     *  (CoverProvider.SIMPLE) -> a frame picked by a tap on the slider -> Done, which takes it on the player's thread; the export follows.
     *  [edit] works in the editor before its Next. */
    protected fun exportFromEditor(edit: (VideoCreationActivity) -> Unit = {}): VideoCreationActivity {
        ShadowStatFs.registerStats(File("/"), 1_000_000, 1_000_000, 1_000_000) // 4 GB free for the export
        val activity = open(VideoCreationActivity.startFromEditor(app, arrayOf(video())))
        edit(activity)
        activity.findViewById<View>(VeuiR.id.editorOverlayNextBtn).performClick()
        standIn.idle()
        val ask = activity.supportFragmentManager.fragments.single().childFragmentManager.fragments.single()
        ask.requireView().findViewById<View>(com.fenriro.sdk.core.ui.R.id.alertNegativeButton).performClick()
        standIn.idle()
        val slider = activity.findViewById<SeekBar>(VeuiR.id.coverImageSeekBar)
        tap(slider) // its middle: the frame halfway
        assertEquals(50, slider.progress)
        activity.findViewById<View>(VeuiR.id.coverImageDoneView).performClick()
        return activity
    }

    /** A list laid out on a 1080 x 400 screen part, so that its rows exist. */
    protected fun laidOut(list: RecyclerView) = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 400)
    }
}
