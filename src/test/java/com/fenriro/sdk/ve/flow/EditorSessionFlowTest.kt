/*
 * Runs the editor flow across several starts of VideoCreationActivity to check what lasts between
 * them: the last editor session offered back, a draft saved from the editor, and the time and
 * visual effects in the session. Each test opens screens through EditorFlowBase's open or camera
 * and clicks through them, calling standIn.idle after each step so posted work runs. Results are
 * read back from Koin's singletons (EditorSessionHelper, DraftManager) and from files on disk. The
 * two draft tests share draftsListAfterSavedDraft, which saves a draft in one activity, finishes
 * it, then starts a second one and opens its drafts list.
 */
package com.fenriro.sdk.ve.flow

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.cameraui.ui.CameraViewModel
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.gallery.ui.drafts.DraftsFragment
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.veui.ui.editor.EditorFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import java.io.File
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.annotation.Config
import standin.fenriro.ShadowCameraSurfaceView
import standin.fenriro.ShadowMediaMuxerWrapper

/** The editor's session, drafts and effects, kept between starts of the editor flow (VideoCreationActivity). */
@Config(shadows = [ShadowCameraSurfaceView::class, ShadowMediaMuxerWrapper::class])
class EditorSessionFlowTest : EditorFlowBase() {
    @Test
    fun editorSessionIsOfferedBackAtNextStart() {
        // Finishing the editor just after it opens leaves its session behind, so the camera start
        // that follows shows EditorAlertDialogFragment offering it back.
        open(VideoCreationActivity.startFromEditor(app, arrayOf(video("a.mp4")))).finish()
        standIn.idle()
        val camera = open(VideoCreationActivity.startFromCamera(app, null, null))
        val alert = camera.supportFragmentManager.findFragmentByTag("EditorAlertDialogFragment") as DialogFragment
        // Accepting opens the editor on the stored clip, so editedRanges holds a single range
        // whose source is a.mp4.
        alert.requireView().findViewById<View>(com.fenriro.sdk.core.ui.R.id.alertPositiveButton).performClick()
        standIn.idle()
        assertEquals("a.mp4", editedRanges(camera).single().sourceUri.lastPathSegment)
    }

    @Test
    fun savedDraftIsRestoredFromDraftsList() {
        // Only the second activity's drafts list is used here.
        val (second, drafts) = draftsListAfterSavedDraft()
        // The drafts list holds the saved draft; picking it restores a copy of it, the camera's clip read from the copy.
        val list = laidOut(drafts.requireView().findViewById(com.fenriro.sdk.gallery.R.id.draftsRecyclerView))
        // DraftManager also holds the current draft, but the list shows one row: the saved draft.
        assertEquals(1, list.childCount)
        // The click goes to the row's thumbnail, not the whole row.
        list.getChildAt(0).findViewById<View>(com.fenriro.sdk.gallery.R.id.draftItemThumbnailImage).performClick()
        val camera = second.getViewModel<CameraViewModel>()
        // The restore is not done once idle returns, so the camera's timeline is polled until the
        // copied clip shows up.
        idleUntil { camera.videoRecordingTimeline.list().isNotEmpty() }
        val clip = camera.videoRecordingTimeline.list().single()
        // The restored draft is now the current one, and the clip's path lies inside its folder.
        assertTrue(clip.sourceUri.path!!.startsWith(GlobalContext.get().get<DraftManager>().current.value.dir.path))
        // The camera's photo became a slideshow clip, and it keeps that 3 s length through the
        // draft.
        assertEquals(3_000L, clip.durationMs)
    }

    @Test
    fun savedDraftIsDeletedFromListAndStorage() {
        val (_, drafts) = draftsListAfterSavedDraft()
        val manager = GlobalContext.get().get<DraftManager>()
        // The saved draft is the only one that is not the current draft; single fails if that does
        // not hold.
        val saved = manager.allDrafts.value.single { !it.sameAs(manager.current.value) }
        assertTrue(saved.dir.exists())
        // Row's options -> the options sheet's Remove -> the confirmation's positive button.
        val list = laidOut(drafts.requireView().findViewById(com.fenriro.sdk.gallery.R.id.draftsRecyclerView))
        list.getChildAt(0).findViewById<View>(com.fenriro.sdk.gallery.R.id.draftOptionsButton).performClick()
        standIn.idle()
        val options = drafts.childFragmentManager.findFragmentByTag("DraftsOptionDialog") as DialogFragment
        options.requireView().findViewById<View>(com.fenriro.sdk.gallery.R.id.draftOptionsRemoveButton).performClick()
        standIn.idle()
        assertEquals(0, drafts.childFragmentManager.backStackEntryCount) // the sheet went with its back-stack entry
        val alert = drafts.childFragmentManager.findFragmentByTag("EditorAlertDialogFragment") as DialogFragment
        tap(alert.requireView().findViewById(com.fenriro.sdk.core.ui.R.id.alertPositiveButton))
        standIn.idle()
        // After the removal the adapter is empty, the empty-list text shows, and the draft's
        // folder is gone.
        assertEquals(0, list.adapter!!.itemCount)
        assertTrue(drafts.requireView().findViewById<View>(com.fenriro.sdk.gallery.R.id.draftsEmptyDescriptionView).isShown)
        assertFalse(saved.dir.exists())
        // sessions.json, beside the draft folders, indexes them by created_at under "available";
        // only the current draft's timestamp should be left.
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
            // The UP event reuses the DOWN's downTime so the pair is one gesture, and the idle
            // between them lets the press's posted work run.
            val down = SystemClock.uptimeMillis()
            effect.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
            standIn.idle()
            effect.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10f, 10f, 0))
            standIn.idle()
            view(com.fenriro.sdk.veui.R.id.editorOverlayDoneBtn).performClick()
            standIn.idle()
        }
        // The session params are read from the file EditorSessionHelper writes.
        val params = JSONObject(GlobalContext.get().get<EditorSessionHelper>().sessionParamsFile.readText())
        val timed = params.getJSONArray("timedEffectsOnVideo").let { a -> List(a.length()) { a.getJSONObject(it) } }
        // Only each panel's first effect was picked, so exactly two timed entries are expected,
        // given as effectClass and type.
        assertEquals(listOf("VHSDrawable" to 1, "SlowMotionEffect" to 3), timed.map { it.getString("effectClass") to it.getInt("type") })
    }

    /** From the app's start, a draft saved: the camera's photo in the editor, Next, the draft question "yes"; at the next
     *  start the last session is not taken back, and the camera's gallery -> its drafts button shows the drafts list. */
    private fun draftsListAfterSavedDraft(): Pair<VideoCreationActivity, DraftsFragment> {
        // camera() registers free disk space and pauses the choreographer before the camera screen
        // opens.
        val first = camera()
        photo(first)
        // editorClips clicks the camera's Next, opening the editor on the photo clip.
        editorClips(first)
        first.findViewById<View>(com.fenriro.sdk.veui.R.id.editorOverlayNextBtn).performClick()
        standIn.idle()
        // The draft question is the only child fragment of the activity's only fragment.
        val ask = first.supportFragmentManager.fragments.single().childFragmentManager.fragments.single()
        tap(ask.requireView().findViewById(com.fenriro.sdk.core.ui.R.id.alertPositiveButton)) // Save, by touch
        standIn.idle()
        // The first activity is finished before the second start, which then shows the restore
        // question.
        first.finish()
        standIn.idle()
        val second = camera()
        val restore = second.supportFragmentManager.findFragmentByTag("EditorAlertDialogFragment") as DialogFragment
        // Declining keeps the last session out, so the gallery opens on a camera with no clips.
        tap(restore.requireView().findViewById(com.fenriro.sdk.core.ui.R.id.alertNegativeButton))
        standIn.idle()
        second.findViewById<View>(com.fenriro.sdk.cameraui.R.id.cameraOverlayGalleryBtn).performClick()
        standIn.idle()
        second.findViewById<View>(com.fenriro.sdk.gallery.R.id.galleryDraftsButtonView).performClick()
        standIn.idle()
        // The drafts list is found by its fragment tag.
        return second to second.supportFragmentManager.findFragmentByTag("DraftsFragment") as DraftsFragment
    }
}
