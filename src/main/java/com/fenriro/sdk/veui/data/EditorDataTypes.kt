package com.fenriro.sdk.veui.data

import androidx.fragment.app.Fragment
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import java.io.File
import java.lang.ref.WeakReference
import kotlin.reflect.KClass

/** What happens when the user adds or taps a text or sticker effect in the editor. */
interface ObjectEffectEditorFeatureProvider {
    /** Whether the video pauses while an object effect is being edited. */
    val requirePauseOnObjectEffectEditing: Boolean

    fun handleAction(
        from: WeakReference<Fragment>,
        effectType: KClass<out ObjectEffect>,
        effect: ObjectEffect?,
        videoRanges: VideoRangeList
    )
}

/** Told when voice recording fails (may be called on any thread). */
interface VoiceRecorderErrorListener {
    fun onError(e: Throwable)
}

/** Records the voice-over from the microphone as PCM samples. */
interface VoiceRecorder {
    val isRecordingInProgress: Boolean
    val channels: Int
    val sampleRate: Int

    fun getRecordingFile(): File
    fun getRecordedBytesArray(): ByteArray
    fun prepare(errorListener: VoiceRecorderErrorListener)
    fun startRecording(maxDurationMs: Long, doOnMaxDurationReached: () -> Unit)
    fun stopRecording()
    fun release()
}

/** The trimmed part is shorter than the shortest allowed video. */
class InvalidTrimmerDurationException : Exception("Invalid trimmer duration")

/** There is no free space left for the trimmer's work. */
class NoSpaceLeftException : Exception("No space left on the device")

/** The trimmer's task was stopped before it finished. */
class StoppedTrimmerTaskException : Exception("Trimmer task was stopped")
