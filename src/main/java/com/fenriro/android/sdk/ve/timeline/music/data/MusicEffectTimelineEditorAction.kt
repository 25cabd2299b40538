/*
 * Defines the closed set of actions the music timeline editor offers. Each action binds a themed
 * icon attribute, a name string and a category number, and passes them unchanged to
 * TimelineEffectEditorAction.
 */
package com.fenriro.android.sdk.ve.timeline.music.data

import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import com.fenriro.android.sdk.ve.timeline.R
import com.fenriro.android.sdk.ve.timeline.domain.TimelineEffectEditorAction
import kotlinx.parcelize.Parcelize

/**
 * The sealed class with a private constructor allows only the subclasses declared inside it. A
 * when over this type can therefore list every case.
 */
sealed class MusicEffectTimelineEditorAction private constructor(
    @AttrRes iconAttrResId: Int,
    @StringRes nameResId: Int,
    category: Int
) : TimelineEffectEditorAction(iconAttrResId, nameResId, category) {

    /**
     * AddTrack, AddEffect and AddVoiceRecording all pass category 1. Edit, Effects and Delete pass
     * category 2.
     */
    @Parcelize
    class AddTrack : MusicEffectTimelineEditorAction(
        R.attr.music_editor_icon_tracks,
        R.string.action_add_music_track,
        1
    )

    @Parcelize
    class AddEffect : MusicEffectTimelineEditorAction(
        R.attr.music_editor_icon_effects,
        R.string.action_add_music_effect,
        1
    )

    @Parcelize
    class AddVoiceRecording : MusicEffectTimelineEditorAction(
        R.attr.music_editor_icon_track_recording,
        R.string.action_add_voice_recording,
        1
    )

    @Parcelize
    class Edit : MusicEffectTimelineEditorAction(
        R.attr.music_editor_icon_track_edit,
        R.string.action_edit,
        2
    )

    @Parcelize
    class Effects : MusicEffectTimelineEditorAction(
        R.attr.music_editor_icon_track_effects,
        R.string.action_effects,
        2
    )

    @Parcelize
    class Delete : MusicEffectTimelineEditorAction(
        R.attr.music_editor_icon_track_delete,
        R.string.action_delete,
        2
    )
}
