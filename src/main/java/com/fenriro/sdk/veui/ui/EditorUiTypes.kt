package com.fenriro.sdk.veui.ui

import androidx.annotation.AttrRes
import com.fenriro.sdk.veui.R
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The effects list of the editor's effects panel, or that it is still loading. */
data class EffectsData(val effects: List<com.fenriro.sdk.core.effects.Effect>, val isLoading: Boolean)

/** The editor player's state as the controls show it. */
/** Playback state; [iconAttrResId] is the theme attribute of the play button's icon, if it changes. */
enum class PlayState(@AttrRes val iconAttrResId: Int?) {
    PAUSED(R.attr.g_icon_play),
    PLAYING(R.attr.g_icon_pause),
    USER_TRACKING_TIMELINE(null),
    PLAYING_ALONG_WITH_EFFECT(R.attr.g_icon_pause)
}

/** Space around an item, in pixels. */
data class Offset(val left: Int, val top: Int, val right: Int, val bottom: Int)

/** Puts [offset] around every item of a grid. */
class RecyclerViewOffsetGridDecoration(private val offset: Offset) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(offset.left, offset.top, offset.right, offset.bottom)
    }
}
