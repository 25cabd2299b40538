package com.fenriro.sdk.ve.flow

import android.os.Looper
import android.os.SystemClock
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.fenriro.sdk.cameraui.R as CameraR
import com.fenriro.sdk.cameraui.ui.CameraViewModel
import com.fenriro.sdk.veui.domain.EditorArgs
import com.fenriro.sdk.veui.ui.editor.EditorFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDisplayEventReceiver
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.util.ReflectionHelpers
import standin.fenriro.ShadowCameraSurfaceView
import standin.fenriro.ShadowMediaMuxerWrapper
import java.io.File
import java.time.Duration

/** The camera screen (VideoCreationActivity.startFromCamera, as the dashboard calls it) on the camera, display and
 *  encoder stand-ins: what it records or photographs reaches the editor. */
@Config(shadows = [ShadowCameraSurfaceView::class, ShadowMediaMuxerWrapper::class])
class CameraRecordFlowTest : EditorFlowBase() {
    private fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun touch(view: View, action: Int, x: Float = view.width / 2f) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.height / 2f, 0))
    }

    /** The camera screen, with room for the clips. */
    private fun camera(): VideoCreationActivity {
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
    private fun record(activity: VideoCreationActivity) =
        activity.findViewById<ViewGroup>(CameraR.id.cameraOverlayRecordButtonContainer).getChildAt(0)

    /** Next: the editor, with the clips of the camera's timeline. */
    private fun editorClips(activity: VideoCreationActivity): List<com.fenriro.sdk.ve.domain.VideoRecordRange> {
        activity.findViewById<View>(CameraR.id.cameraOverlayNextBtn).performClick()
        standIn.idle()
        val editor = activity.supportFragmentManager.fragments.filterIsInstance<EditorFragment>().single()
        return editor.requireArguments().getParcelable<EditorArgs>(EditorFragment.EXTRA_EDITOR_ARGS)!!.videoRanges.data
    }

    @Test
    fun recordedClipWithSpeedAndTimerReachesEditor() {
        val activity = camera()
        // Speed: the speed button opens the picker; x2 is picked.
        activity.findViewById<View>(CameraR.id.cameraOverlaySpeedBtn).performClick()
        standIn.idle()
        val picker = activity.findViewById<ViewGroup>(CameraR.id.cameraOverlaySpeedPickerView)
        val x2 = (0 until picker.childCount).map { picker.getChildAt(it) }.single { it.tag.toString() == "X2" }
        touch(picker, MotionEvent.ACTION_DOWN, x2.left + x2.width / 2f)
        standIn.idle()
        // Timer: one tap gives 3 s.
        activity.findViewById<View>(CameraR.id.cameraOverlayTimerBtn).performClick()
        standIn.idle()
        // The record button held: the countdown (its own timer thread, real time), then recording for 7 s.
        touch(record(activity), MotionEvent.ACTION_DOWN); pass(400); touch(record(activity), MotionEvent.ACTION_UP)
        val camera = activity.getViewModel<CameraViewModel>()
        assertTrue(camera.videoRecordingChangedData.value != true) // the countdown first
        for (i in 1..100) { pass(100); if (camera.videoRecordingChangedData.value == true) break; Thread.sleep(100) }
        assertEquals(true, camera.videoRecordingChangedData.value)
        pass(7_000)
        // Pressed again: it stops.
        touch(record(activity), MotionEvent.ACTION_DOWN); pass(400); touch(record(activity), MotionEvent.ACTION_UP)
        standIn.idle()
        val clip = editorClips(activity).single()
        assertEquals(2.0f, clip.speed)
        assertTrue("${clip.durationMs}", clip.durationMs in 3_500..6_999) // 7 s and more recorded at x2
        assertTrue(File(clip.sourceUri.path!!).exists())
    }

    @Test
    fun photoBecomesSlideshowClipInEditor() {
        val activity = camera()
        // A tap on the record button takes a photo (takePhotoOnTap): the frame is made into a slideshow clip.
        touch(record(activity), MotionEvent.ACTION_DOWN); pass(100); touch(record(activity), MotionEvent.ACTION_UP)
        for (i in 1..50) { standIn.idle(); if (activity.getViewModel<CameraViewModel>().videoRecordingTimeline.list().isNotEmpty()) break; Thread.sleep(100) }
        val clip = editorClips(activity).single()
        assertEquals(3_000L, clip.durationMs) // the editor config's slideshow length
        assertTrue(File(clip.sourceUri.path!!).exists())
    }
}
