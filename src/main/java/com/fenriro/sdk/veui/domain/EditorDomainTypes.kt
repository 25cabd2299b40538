package com.fenriro.sdk.veui.domain

import android.content.Context
import android.net.Uri
import android.os.ParcelUuid
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenriro.sdk.veui.R

/** Gives an effect's colour on the timeline from any seed (e.g. the mask uri). */
interface ColorGenerator {
    fun generateColor(randomizer: Any): Int
}

/** The kinds of interaction the editor can put on a video. */
enum class InteractionOnVideoType { POLL, INTEREST, QUIZ, QUESTION }

/** The picture of an interaction type in the interactions list. */
fun InteractionOnVideoType.getBgResIdForInteractionType(context: Context): Int = when (this) {
    InteractionOnVideoType.POLL -> R.drawable.ic_interaction_poll
    InteractionOnVideoType.INTEREST -> R.drawable.ic_interaction_interest
    InteractionOnVideoType.QUIZ -> R.drawable.ic_interaction_quiz
    InteractionOnVideoType.QUESTION -> R.drawable.ic_interaction_question
}

/** Who looks at an interaction: its author (editing) or a viewer. */
enum class InteractionRole { AUTHOR, VIEWER }

/** The state of making the cover picture. */
sealed class CoverDataState {
    object Progress : CoverDataState()
    object Stopped : CoverDataState()
    data class Success(val uri: Uri) : CoverDataState()
    data class Failed(val error: Throwable? = null) : CoverDataState()
}

/** The actions on a video in the trimmer, with their icons and names. */
enum class TrimmerAction(@DrawableRes val iconResId: Int, @StringRes val nameResId: Int) {
    DELETE(R.drawable.ic_trimmer_delete, R.string.trimmer_action_delete),
    ROTATE(R.drawable.ic_trimmer_rotate, R.string.trimmer_action_rotate),
    TRIM(R.drawable.ic_trimmer_trim, R.string.trimmer_action_trim),
    SPLIT(R.drawable.ic_trimmer_split, R.string.trimmer_action_split)
}

/** A voice-over take: where it starts and stops on the timeline and its WAV file. */
data class VoiceRecord(
    val id: ParcelUuid,
    val startPositionMs: Long,
    val stopPositionMs: Long,
    val voiceRecordingFilepath: String
)
