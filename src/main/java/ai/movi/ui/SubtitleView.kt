/*
 * Hosts subtitles for a player. It holds the player only weakly and reports its own position and
 * size whenever the view is resized, then asks the player to invalidate its subtitle layout.
 */
package ai.movi.ui

import ai.movi.MoviPlayer
import ai.movi.MoviPlayerListener
import ai.movi.ui.componentBase.UIView
import ai.movi.ui.drawing.ContainerView
import ai.movi.ui.drawing.UIDrawer

import android.content.Context

import androidx.collection.LongSparseArray

import java.lang.ref.WeakReference

internal class SubtitleView(context: Context) : ContainerView(context), MoviPlayerListener, UIDrawer {
    override val baseView: ContainerView = this
    override val children = LongSparseArray<UIView>()
    override val viewContext: Context
        get() = context
    var cVerbose = false
        private set
    var coreNativeUIObjRef: Long = 0L
        private set
    /**
     * A weak reference, so this view does not keep the player alive. The player getter yields null
     * once the player is collected or after unsubscribedFrom.
     */
    private var playerRef: WeakReference<MoviPlayer>? = null
    private var player: MoviPlayer?
        get() = playerRef?.get()
        set(value) {
            playerRef = if (value != null) WeakReference(value) else null
        }

    override fun subscribedTo(player: MoviPlayer) {
        this.player = player
    }

    override fun unsubscribedFrom(player: MoviPlayer) {
        this.player = null
    }

    override fun release() {
        if (coreNativeUIObjRef != 0L) {
            MoviUICore.deleteUIObject(coreNativeUIObjRef)
            coreNativeUIObjRef = 0L
        }
    }

    /**
     * After the base class handles the change, the new position and size go to the player,
     * followed by a subtitle layout invalidation. The safe calls skip both when no player is held.
     */
    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        player?.setSubtitleViewLocation(left, top, width, height)
        player?.invalidateSubtitlesLayout()
    }
}
