/*
 * Binds one RecyclerView page to the player view and overlay inside it. bind records the position
 * in the view tag, may hand the player its media and attaches a playback listener; unbind reverses
 * those steps. Every lookup uses findViewById with !!, so the page layout must contain player_view
 * and player_overlay.
 */
package ai.movi.ui.slotmachine

import ai.movi.Media
import ai.movi.MoviPlayerPlaybackListener
import ai.movi.MoviPlayerView
import ai.movi.movitech.R

import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

class SlotMachineViewHolder(val pageItem: View) : RecyclerView.ViewHolder(pageItem) {

    internal fun bind(
        media: Media, position: Int, current: Int, listener: MoviPlayerPlaybackListener) {
        // The position tag lets code holding only the view find its adapter position; unbind
        // resets it to null.
        pageItem.tag = position

        // With auto-play on, bind leaves the player's media as it is and only adds the listener.
        if (!pageItem.findViewById<MoviPlayerView>(R.id.player_view)!!.player.isAutoPlayEnabled) {
            pageItem.findViewById<MoviPlayerView>(R.id.player_view)!!.player.media = media
        }

        pageItem.findViewById<MoviPlayerView>(R.id.player_view)!!.player.addPlaybackListener(listener)
    }

    internal fun unbind(listener: MoviPlayerPlaybackListener) {
        // Clearing media, tag and listener undoes bind, so a recycled holder starts from nothing
        // before its next bind.
        pageItem.findViewById<MoviPlayerView>(R.id.player_view)!!.player.media = null
        pageItem.tag = null
        pageItem.findViewById<MoviPlayerView>(R.id.player_view)!!.player.removePlaybackListener(listener)
    }

    fun getPlayerView() : MoviPlayerView {
        return pageItem.findViewById(R.id.player_view)!!
    }

    fun getPlayerOverlay() : RelativeLayout {
        return pageItem.findViewById(R.id.player_overlay)!!
    }

    internal fun release(){
        pageItem.findViewById<MoviPlayerView>(R.id.player_view)!!.release()
    }
}
