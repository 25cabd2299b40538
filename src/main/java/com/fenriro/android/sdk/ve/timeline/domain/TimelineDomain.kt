package com.fenriro.android.sdk.ve.timeline.domain

/** A button of a timeline editor's action bar: the action and whether it can be pressed (or is on). */
data class TimelineEffectEditorActionButton(
    val action: TimelineEffectEditorAction,
    val isEnabled: Boolean
)

/** Why an effect cannot be added at the player's position. */
abstract class EffectError {
    /** Not enough video is left after the position for the shortest effect. */
    object InvalidDurationError : EffectError()

    /** All the timeline's lines are taken at the position. */
    object NoSpaceError : EffectError()
}
