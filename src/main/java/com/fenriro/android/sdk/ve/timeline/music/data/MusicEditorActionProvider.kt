package com.fenriro.android.sdk.ve.timeline.music.data

/** The actions of the music editor's action bar, in their order. */
interface MusicEditorActionProvider {
    fun provide(): List<MusicEffectTimelineEditorAction>
}
