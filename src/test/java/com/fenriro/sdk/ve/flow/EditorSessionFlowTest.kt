package com.fenriro.sdk.ve.flow

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.gallery.ui.drafts.DraftsFragment
import com.fenriro.sdk.ve.R
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.veui.domain.EditorArgs
import com.fenriro.sdk.veui.ui.editor.EditorFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The editor's session, drafts and effects, kept between starts of the editor flow (VideoCreationActivity). */
class EditorSessionFlowTest : EditorFlowBase() {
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
        val activity = open(VideoCreationActivity.startFromEditor(app, arrayOf(video("a.mp4"))), """{"ppEffects": [201, 202]}""")
        val editor = activity.supportFragmentManager.fragments.filterIsInstance<EditorFragment>().single()
        fun view(id: Int) = editor.requireView().findViewById<View>(id)
        view(com.fenriro.sdk.veui.R.id.editorTimeEffectsBtn).performClick()
        standIn.idle()
        // Slow motion (the licence's 202) comes first; held, then released.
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
}
