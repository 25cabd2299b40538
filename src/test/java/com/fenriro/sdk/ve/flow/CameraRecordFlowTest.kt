package com.fenriro.sdk.ve.flow

import android.animation.Animator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.fenriro.sdk.cameraui.R as CameraR
import com.fenriro.sdk.cameraui.ui.CameraViewModel
import com.fenriro.sdk.core.domain.ArEffectActionParams
import com.fenriro.sdk.core.domain.BackgroundSeparationActionDataProvider
import com.fenriro.sdk.core.effects.ArEffectInfo
import com.fenriro.sdk.core.media.gallery.Picture
import com.fenriro.sdk.core.ui.AnimatorCallback
import com.fenriro.sdk.core.ui.TimerCounterAnimationView
import com.fenriro.sdk.core.ui.widget.TitledImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.fenriro.ShadowCameraSurfaceView
import standin.fenriro.ShadowMediaMuxerWrapper
import java.io.File

/** The camera screen (VideoCreationActivity.startFromCamera, as the dashboard calls it) on the camera, display and
 *  encoder stand-ins: what it records or photographs reaches the editor. */
@Config(shadows = [ShadowCameraSurfaceView::class, ShadowMediaMuxerWrapper::class])
class CameraRecordFlowTest : EditorFlowBase() {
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
        // Timer: one tap at its place gives 3 s.
        val camera = activity.getViewModel<CameraViewModel>()
        tap(activity.findViewById(CameraR.id.cameraOverlayTimerBtn))
        standIn.idle()
        assertEquals(3_000L, camera.timerStateData.value?.durationMs)
        // The record button held: the countdown (its own timer thread, real time), then recording for 7 s.
        touch(record(activity), MotionEvent.ACTION_DOWN); pass(400); touch(record(activity), MotionEvent.ACTION_UP)
        assertTrue(camera.videoRecordingChangedData.value != true) // the countdown first
        val end = System.currentTimeMillis() + 60_000 // the countdown's thread runs in real time: a bound that only guards a hang
        while (camera.videoRecordingChangedData.value != true && System.currentTimeMillis() < end) { pass(100); Thread.sleep(100) }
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
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the icon's pixels (the recording above stays in legacy mode: its countdown does not end in this one)
    fun timerShowsEachStateOnItsButton() {
        // Each tap on the timer moves it on (off, 3 s, 10 s), and its button shows each state differently.
        val activity = camera()
        val timer = activity.findViewById<TitledImageView>(CameraR.id.cameraOverlayTimerBtn)
        val off = drawn(timer.imageView)
        tap(timer) // 3 s
        standIn.idle()
        val three = drawn(timer.imageView)
        tap(timer) // 10 s
        standIn.idle()
        assertEquals(10_000L, activity.getViewModel<CameraViewModel>().timerStateData.value?.durationMs)
        val ten = drawn(timer.imageView)
        assertFalse(off.sameAs(three) || three.sameAs(ten) || ten.sameAs(off))
    }

    @Test
    fun countdownEndingOffScreenEndsOnceShown() {
        // The countdown ends while its view is off the window (its screen left): the end comes, on the main thread, once
        // the view is shown again.
        var ended = false
        val countdown = TimerCounterAnimationView(app)
        countdown.setAnimatorListener(object : AnimatorCallback { override fun onAnimationEnd(animation: Animator) { ended = true } })
        countdown.playAnimation(0) // its timer thread ends it at once
        idleUntil { !countdown.isAnimating }
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(countdown)
        idleUntil { ended }
        assertTrue(ended)
    }

    /** What [view] shows: its pixels. */
    private fun drawn(view: View) = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    @Test
    fun photoBecomesSlideshowClipInEditor() {
        val activity = camera()
        // A tap on the record button takes a photo (takePhotoOnTap): the frame is made into a slideshow clip.
        photo(activity)
        val clip = editorClips(activity).single()
        assertEquals(3_000L, clip.durationMs) // the editor config's slideshow length
        assertTrue(File(clip.sourceUri.path!!).exists())
    }

    @Test
    fun backgroundPhotoThatDoesNotOpenGivesDefaultBackground() {
        // A background photo picked for the background effect whose media store row is gone: the effect's own texture.
        mediaStore()
        val gone = Picture(Uri.parse("content://media/external/images/media/99"), "gone.jpg", "Camera")
        val provider = BackgroundSeparationActionDataProvider(app, ArEffectInfo("effects/Background"), "/effects", GlobalContext.get().get())
        val action = provider.doAction(ArEffectActionParams.BackgroundFile(gone)).single()
        assertEquals("/effects/Background/default_tex.png", action.params)
    }
}
