package com.fenriro.sdk.ve.flow

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.android.sdk.ve.timeline.music.EditEqualizerEffectsBottomSheet
import com.fenriro.android.sdk.ve.timeline.music.MusicEditorViewModel
import com.fenriro.android.sdk.ve.timeline.music.data.EmptyVoiceRecordTimerAnimationProvider
import com.fenriro.android.sdk.ve.timeline.music.widget.VoiceRecordingButton
import com.fenriro.sdk.ve.data.EditorSessionHelper
import com.fenriro.sdk.veui.R as VeuiR
import com.fenriro.android.sdk.ve.timeline.R as TimelineR
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord
import standin.fenriro.ShadowAudioDecodeWork
import standin.fenriro.ShadowFFmpeg
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The music editor's voice-over and its equalizer, through the editor's screens (audio decoding and FFmpeg: stand-ins). */
@Config(shadows = [ShadowAudioDecodeWork::class, ShadowFFmpeg::class])
class MusicEditorVoiceFlowTest : EditorFlowBase() {
    @Test
    fun equalizerOnVoiceOverIsKeptInSession() {
        val activity = open(VideoCreationActivity.startFromEditor(app, arrayOf(video())), """{"ppEffects": [302]}""") // echo
        recordVoice(activity)
        // The voice track is selected: a tap on its Effects action opens the equalizer sheet; "echo" after "no effect".
        val effects = activity.findViewById<RecyclerView>(TimelineR.id.timelineEffectEditorActionButtonsRecyclerView).getChildAt(2)
        assertEquals("Effects", effects.findViewById<TextView>(TimelineR.id.actionBtnTextView).text)
        tap(effects)
        standIn.idle()
        val sheet = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<EditEqualizerEffectsBottomSheet>().single()
        val echo = laidOut(sheet.requireView().findViewById(TimelineR.id.editTrackEqualizerRecyclerView)).getChildAt(1)
        assertEquals("Echo", echo.findViewById<TextView>(com.fenriro.sdk.core.ui.R.id.effectTitleView).takeIf { it.isShown }?.text)
        echo.performClick()
        wait { activity.getViewModel<MusicEditorViewModel>().currentEffects.single().equalizerEffect != null }
        tap(sheet.requireView().findViewById(TimelineR.id.editTrackDoneBtn))
        standIn.idle()
        val voice = musicDone(activity).getJSONObject(0)
        assertEquals("VOICE", voice.getString("type"))
        assertEquals(1000, voice.getInt("effectDurationMs"))
        assertEquals("aecho=1.0:0.7:60:0.6", voice.getString("equalizerEffectFilter"))
        // The filtered copy (FFmpeg's output) of the recording (WAV header + the samples) plays now.
        val played = File(android.net.Uri.parse(voice.getString("sourceUri")).path!!)
        assertTrue(played.name.startsWith("transformed_voice_record") && played.length() > 44)
    }

    @Test
    fun voiceRecordingIconTakesSizeFromLayout() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(TimelineR.attr.voice_recording_icon_width, "40px")
            .addAttribute(TimelineR.attr.voice_recording_icon_height, "30px").build()
        val icon = VoiceRecordingButton(app, attrs).findViewById<View>(TimelineR.id.voiceRecordingIcon)
        assertEquals(40 to 30, icon.layoutParams.width to icon.layoutParams.height)
    }

    @Test
    fun voiceRecordingAnimationProviderIsReplacedAndCleared() {
        val button = VoiceRecordingButton(app)
        val bare = button.childCount
        val first = EmptyVoiceRecordTimerAnimationProvider().also { button.setTimerAnimationProvider(it) }.provideView(app)
        button.setTimerAnimationProvider(EmptyVoiceRecordTimerAnimationProvider())
        assertEquals(null, first.parent) // the replaced provider's view is gone
        button.setTimerAnimationProvider(null) // cleared: clicks start the recording at once
        assertEquals(bare, button.childCount)
    }

    /** The music editor -> voice recording -> record 1 s of the video -> stop -> the recording's done, each by a tap. */
    private fun recordVoice(activity: VideoCreationActivity) {
        // The microphone (Robolectric's AudioRecord) gives silence, read at the pace it is recorded.
        val reads = CountDownLatch(2)
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                Thread.sleep(sizeInBytes / 192L) // 48 kHz, 16 bit stereo: 192 bytes a ms
                reads.countDown()
                return sizeInBytes
            }
        })
        activity.findViewById<View>(VeuiR.id.editorMusicBtn).performClick()
        standIn.idle()
        val voice = activity.findViewById<RecyclerView>(TimelineR.id.timelineEffectEditorActionButtonsRecyclerView).getChildAt(1)
        assertEquals("Record voice", voice.findViewById<TextView>(TimelineR.id.actionBtnTextView).text)
        tap(voice)
        standIn.idle()
        val record = activity.findViewById<View>(TimelineR.id.timelineEffectEditorVoiceRecordingBtn)
        tap(record)
        pass(0) // the tap's click (posted)
        val music = activity.getViewModel<MusicEditorViewModel>()
        assertTrue(reads.await(60, TimeUnit.SECONDS)) // recording (on the IO threads): the first samples are kept once the second read comes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        music.handlePositionUpdate(1000) // the player's report after 1 s of playback (its frames come from GL, a device part)
        tap(record)
        pass(0)
        wait { music.selectedEffect.value != null } // the recording, kept as WAV, selected
        tap(activity.findViewById(TimelineR.id.voiceRecordingControllerDoneButton))
        wait { music.currentEffects.isNotEmpty() }
    }

    /** The music editor's Done; the session's music. */
    private fun musicDone(activity: VideoCreationActivity) = activity.findViewById<ViewGroup>(TimelineR.id.playbackView).getChildAt(2).run {
        performClick()
        standIn.idle()
        JSONObject(GlobalContext.get().get<EditorSessionHelper>().sessionParamsFile.readText()).getJSONArray("musicOnVideo")
    }

    /** Main-thread work and the clock (the buttons take one click a second) run until [done]. */
    private fun wait(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000 // a bound that only guards a hang
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); if (done()) return; Thread.sleep(100) }
        throw AssertionError("not reached")
    }
}
