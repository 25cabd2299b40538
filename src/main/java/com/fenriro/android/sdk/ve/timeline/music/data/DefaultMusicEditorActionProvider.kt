/*
 * Builds the ordered action list for the music timeline editor: add track and add voice recording
 * first, then Effects only when the editor has equalizer effects, then Edit and Delete last.
 */
package com.fenriro.android.sdk.ve.timeline.music.data

import com.fenriro.sdk.ve.effects.EditorEffects

class DefaultMusicEditorActionProvider(
    private val editorEffects: EditorEffects
) : MusicEditorActionProvider {

    override fun provide(): List<MusicEffectTimelineEditorAction> {
        val actionList = mutableListOf(
            MusicEffectTimelineEditorAction.AddTrack(),
            MusicEffectTimelineEditorAction.AddVoiceRecording(),
        )
        if (editorEffects.equalizer.isNotEmpty()) {
            actionList.add(MusicEffectTimelineEditorAction.Effects())
        }
        actionList.add(MusicEffectTimelineEditorAction.Edit())
        actionList.add(MusicEffectTimelineEditorAction.Delete())

        return actionList
    }
}
