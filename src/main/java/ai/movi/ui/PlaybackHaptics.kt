/*
 * Wraps a native playback-haptics handle in an Android View so it can follow a player. The handle
 * is created at construction with this view as owner. It is registered as a core listener on
 * subscription, removed on unsubscription, and freed by release.
 */
package ai.movi.ui

import ai.movi.MoviPlayer
import ai.movi.MoviPlayerListener
import ai.movi.ui.componentBase.UIHaptic

import android.content.Context
import android.view.View

/**
 * Haptic feedback driven by the events of the player it is subscribed to.
 */
class PlaybackHaptics(context: Context) : View(context), MoviPlayerListener,
    UIHaptic {
    override var baseView: View = this

    /**
     * Created eagerly, so each instance holds a native handle until release sets it to 0.
     */
    var coreNativeHapticObjRef = MoviUICore.createPlaybackHaptics(this)

    override fun subscribedTo(player: MoviPlayer) {
        player.addCoreListener(coreNativeHapticObjRef)
    }

    override fun unsubscribedFrom(player: MoviPlayer) {
        player.removeCoreListener(coreNativeHapticObjRef)
    }

    override fun release() {
        // The zero check makes repeated release calls harmless; only the first one frees the
        // handle.
        if(coreNativeHapticObjRef != 0.toLong()) {
            MoviUICore.deleteHaptics(coreNativeHapticObjRef)
            coreNativeHapticObjRef = 0.toLong()
        }
    }
}
