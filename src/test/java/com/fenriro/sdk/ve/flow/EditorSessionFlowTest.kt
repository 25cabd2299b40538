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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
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
        val (second, drafts) = draftsTabAfterTwoSessions()
        // The drafts tab lists the first session (not the current one); picking it reopens that session.
        val list = laidOut(drafts.requireView().findViewById(com.fenriro.sdk.gallery.R.id.draftsRecyclerView))
        assertEquals(1, list.childCount)
        list.getChildAt(0).findViewById<View>(com.fenriro.sdk.gallery.R.id.draftItemThumbnailImage).performClick()
        standIn.idle()
        assertEquals("a.mp4", editedClip(second))
    }

    @Test
    fun savedDraftIsDeletedFromListAndStorage() {
        val (_, drafts) = draftsTabAfterTwoSessions()
        val manager = GlobalContext.get().get<DraftManager>()
        val saved = manager.allDrafts.value.single { !it.sameAs(manager.current.value) }
        assertTrue(saved.dir.exists())
        // Row's options -> the options sheet's Remove -> the confirmation's positive button.
        val list = laidOut(drafts.requireView().findViewById(com.fenriro.sdk.gallery.R.id.draftsRecyclerView))
        list.getChildAt(0).findViewById<View>(com.fenriro.sdk.gallery.R.id.draftOptionsButton).performClick()
        standIn.idle()
        val options = drafts.childFragmentManager.findFragmentByTag("DraftsOptionDialog") as DialogFragment
        options.requireView().findViewById<View>(com.fenriro.sdk.gallery.R.id.draftOptionsRemoveButton).performClick()
        standIn.idle()
        val alert = drafts.childFragmentManager.findFragmentByTag("EditorAlertDialogFragment") as DialogFragment
        alert.requireView().findViewById<View>(com.fenriro.sdk.core.ui.R.id.alertPositiveButton).performClick()
        standIn.idle()
        assertEquals(0, list.adapter!!.itemCount)
        assertTrue(drafts.requireView().findViewById<View>(com.fenriro.sdk.gallery.R.id.draftsEmptyDescriptionView).isShown)
        assertFalse(saved.dir.exists())
        val stored = JSONObject(File(saved.dir.parentFile, "sessions.json").readText()).getJSONArray("available")
        assertEquals(listOf(manager.current.value.creationTimestampMs), List(stored.length()) { stored.getJSONObject(it).getLong("created_at") })
    }

    @Test
    fun timeAndVisualEffectsAreKeptInSession() {
        // The licence's 123 (VHS, visual) and 201/202 (time): each panel lists only those.
        val activity = open(VideoCreationActivity.startFromEditor(app, arrayOf(video("a.mp4"))), """{"ppEffects": [123, 201, 202]}""")
        val editor = activity.supportFragmentManager.fragments.filterIsInstance<EditorFragment>().single()
        fun view(id: Int) = editor.requireView().findViewById<View>(id)
        // Slow motion (202) comes first in the time panel; each panel's first effect is held, released, Done.
        for (button in listOf(com.fenriro.sdk.veui.R.id.editorTimeEffectsBtn, com.fenriro.sdk.veui.R.id.editorVisualEffectsBtn)) {
            view(button).performClick()
            standIn.idle()
            val effect = laidOut(view(com.fenriro.sdk.veui.R.id.editorOverlayEffectsList) as RecyclerView).getChildAt(0)
            val down = SystemClock.uptimeMillis()
            effect.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
            standIn.idle()
            effect.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10f, 10f, 0))
            standIn.idle()
            view(com.fenriro.sdk.veui.R.id.editorOverlayDoneBtn).performClick()
            standIn.idle()
        }
        val params = JSONObject(GlobalContext.get().get<EditorSessionHelper>().sessionParamsFile.readText())
        val timed = params.getJSONArray("timedEffectsOnVideo").let { a -> List(a.length()) { a.getJSONObject(it) } }
        assertEquals(listOf("VHSDrawable" to 1, "SlowMotionEffect" to 3), timed.map { it.getString("effectClass") to it.getInt("type") })
    }

    /** The editor with a.mp4 left, the editor with b.mp4 open and the drafts tab (gallery DraftsFragment) shown over it. */
    private fun draftsTabAfterTwoSessions(): Pair<VideoCreationActivity, DraftsFragment> {
        // Drafts are named by the time they are made: the SDK's first draft exists before the user's pick.
        GlobalContext.get().get<DraftManager>()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        open(VideoCreationActivity.startFromEditor(app, arrayOf(video("a.mp4")))).finish()
        standIn.idle()
        val second = open(VideoCreationActivity.startFromEditor(app, arrayOf(video("b.mp4"))))
        val drafts = DraftsFragment.newInstance()
        second.supportFragmentManager.beginTransaction().add(R.id.videoCreationFragmentContainer, drafts).commitNow()
        standIn.idle()
        return second to drafts
    }

    private fun editedClip(activity: FragmentActivity): String? {
        val editor = activity.supportFragmentManager.fragments.filterIsInstance<EditorFragment>().single()
        val args = editor.requireArguments().getParcelable<EditorArgs>(EditorFragment.EXTRA_EDITOR_ARGS)!!
        return args.videoRanges.data.single().sourceUri.lastPathSegment
    }
}
