package com.fenriro.sdk.ve.flow

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.android.sdk.ve.timeline.R as TimelineR
import com.fenriro.android.sdk.ve.timeline.`object`.ObjectEffectEditorFragment
import com.fenriro.android.sdk.ve.timeline.`object`.ObjectEffectEditorViewModel
import com.fenriro.sdk.core.ui.R as CoreR
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.veui.R as VeuiR
import com.fenriro.sdk.veui.domain.InteractionParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editor.EditorViewModel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The editor's colour filters, stickers and interactions, applied through its own screens. */
class EditorEffectsFlowTest : EditorFlowBase() {
    @Test
    fun colourFilterIsKeptInSession() {
        val activity = open(VideoCreationActivity.startFromEditor(app, arrayOf(video())))
        tap(activity.findViewById(VeuiR.id.editorLutsEffectsBtn))
        standIn.idle()
        // The picker lists "no filter" first, then the app's LUT assets by name (copied and stored on the IO threads).
        val list = activity.findViewById<RecyclerView>(VeuiR.id.editorOverlayEffectsList)
        idleUntil { (list.adapter?.itemCount ?: 0) > 1 }
        laidOut(list)
        assertEquals(listOf("", "Cool", "Mono", "Warm"), List(list.childCount) { title(list.getChildAt(it)) })
        list.getChildAt(3).performClick()
        standIn.idle()
        activity.findViewById<View>(VeuiR.id.editorOverlayDoneBtn).performClick()
        standIn.idle()
        assertEquals("Warm", sessionParams().getJSONObject("colorOnVideo").getString("title"))
    }

    @Test
    fun effectsAreListedByName() {
        // The licence's 123 (visual) and 202 (time): each panel names its effect.
        val activity = open(VideoCreationActivity.startFromEditor(app, arrayOf(video())), """{"ppEffects": [123, 202]}""")
        for ((button, name) in listOf(VeuiR.id.editorVisualEffectsBtn to "VHS", VeuiR.id.editorTimeEffectsBtn to "Slow Motion")) {
            tap(activity.findViewById(button))
            standIn.idle()
            val row = laidOut(activity.findViewById(VeuiR.id.editorOverlayEffectsList)).getChildAt(0)
            assertEquals(name, title(row))
            activity.findViewById<View>(VeuiR.id.editorOverlayDoneBtn).performClick()
            standIn.idle()
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the timeline shows the sticker's GIF file through ImageDecoder (legacy mode: none)
    fun giphyStickerIsKeptInSession() {
        // The stickers button shows only with a Giphy key, which a licence gives to TRIAL clients: the test's own licence.
        val activity = open(VideoCreationActivity.startFromEditor(app, arrayOf(video())), """{"giphyApiKey": "test-key"}""", trial = true)
        tap(activity.findViewById(VeuiR.id.editorStickersBtn))
        standIn.idle()
        // The sheet lists Giphy's trending stickers; a tap takes a sticker once Glide has decoded its preview GIF.
        val sheet = activity.supportFragmentManager.findFragmentByTag("EditorStickersDialog") as DialogFragment
        val grid = sheet.requireView().findViewById<RecyclerView>(VeuiR.id.editorStickersRv)
        idleUntil { grid.getChildAt(0)?.getTag(VeuiR.id.tag_editor_sticker_resource) != null }
        tap(grid.getChildAt(0))
        standIn.idle()
        activity.findViewById<ViewGroup>(TimelineR.id.playbackView).getChildAt(2).performClick() // the object editor's Done
        standIn.idle()
        val sticker = sessionParams().getJSONArray("gifOnVideo").getJSONObject(0)
        assertEquals("Wave", sticker.getString("title"))
        assertEquals("https://media.giphy.com/media/s1/giphy.gif", sticker.getString("hiResUrl"))
        val gif = File(android.net.Uri.parse(sticker.getString("uri")).path!!)
        assertTrue(gif.exists())
        // Twice: the stickers button (with a sticker in the session it opens the object editor on it), the sticker moved
        // (what the board reports at a drag's end), then Done, then Cancel and its confirmation (the changes discarded).
        // Its GIF file stays both times.
        for (save in listOf(true, false)) {
            pass(1_000) // the buttons take one click a second
            tap(activity.findViewById(VeuiR.id.editorStickersBtn))
            standIn.idle()
            val editor = activity.supportFragmentManager.fragments.filterIsInstance<ObjectEffectEditorFragment>().single()
            val model = editor.getViewModel<ObjectEffectEditorViewModel>()
            idleUntil { model.currentEffects.any { it.uuid.toString() == sticker.getString("uuid") } }
            val restored = model.currentEffects.single { it.uuid.toString() == sticker.getString("uuid") }
            model.updateEffectCoordinates(restored, restored.coordinatesParams.copy(x = restored.coordinatesParams.x + 10f))
            if (save) {
                objectEditorBar(activity).getChildAt(2).performClick()
            } else {
                objectEditorBar(activity).getChildAt(0).performClick()
                standIn.idle()
                val ask = editor.childFragmentManager.findFragmentByTag("EditorAlertDialogFragment") as DialogFragment
                ask.requireView().findViewById<View>(CoreR.id.alertPositiveButton).performClick()
            }
            standIn.idle()
            assertTrue("saved: $save", gif.exists())
        }
    }

    /** The object editor's bar: Cancel, play, Done. */
    private fun objectEditorBar(activity: VideoCreationActivity) = activity.findViewById<ViewGroup>(TimelineR.id.playbackView)

    @Test
    fun pollGoesOnVideo() {
        val activity = open(VideoCreationActivity.startFromEditor(app, arrayOf(video())))
        tap(activity.findViewById(VeuiR.id.editorInteractionsBtn))
        standIn.idle()
        // The interactions sheet lists the poll (the editor config's one interaction); its screen takes the question.
        val sheet = activity.supportFragmentManager.findFragmentByTag("EditorInteractionsDialog") as DialogFragment
        laidOut(sheet.requireView().findViewById(VeuiR.id.editorInteractionsRecyclerView)).getChildAt(0).performClick()
        standIn.idle()
        activity.findViewById<EditText>(VeuiR.id.pollQuestionView).setText("Tea?")
        activity.findViewById<View>(VeuiR.id.editorInteractionDoneBtn).performClick()
        standIn.idle()
        val poll = activity.getViewModel<EditorViewModel>().objectsEffectsData.value!!.filterIsInstance<ObjectEffect.InteractionEffect>().single()
        assertEquals("Tea?", (poll.interactionParams as InteractionParams.Poll).question)
    }

    /** The name a row of an effects list shows. */
    private fun title(row: View) = row.findViewById<TextView>(CoreR.id.effectTitleView).takeIf { it.isShown }?.text.toString()

    private fun sessionParams() = JSONObject(GlobalContext.get().get<EditorSessionHelper>().sessionParamsFile.readText())
}
