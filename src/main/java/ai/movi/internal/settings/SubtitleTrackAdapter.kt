/*
 * Shows the player's subtitle tracks as selectable rows in a settings list, with a shared "Off"
 * entry always at the top, and sends a tapped track to the player. Subscribing keeps only a weak
 * reference to the player and loads its tracks and current selection. Track updates reload both,
 * and unsubscribing clears the reference and the list. A row is highlighted when its track ID
 * equals the selected track's ID.
 */
package ai.movi.internal.settings

import ai.movi.MoviPlayer
import ai.movi.MoviPlayerTrackListener
import ai.movi.SubtitleTrack
import ai.movi.internal.utils.forEachNonNull
import ai.movi.movitech.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import java.lang.ref.WeakReference

internal class SubtitleTrackAdapter : OptionAdapter(), MoviPlayerTrackListener {

    private var playerRef: WeakReference<MoviPlayer>? = null

    private var tracks: Array<SubtitleTrack>? = null
    private var selectedTrack: SubtitleTrack? = null

    override fun getItemCount(): Int = tracks?.size ?: 0

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val track = tracks?.get(position)

        if (track != null) {
            // IDs are compared, not objects, so a track object returned by the player still
            // matches its row.
            holder.view.isSelected = track.iD == selectedTrack?.iD
            holder.view.findViewById<TextView>(R.id.text)!!.text = track.name
            holder.itemView.setOnClickListener {
                setSelectedTrack(track)
                // The player is held weakly, so a tap after it is gone only updates the highlight.
                tracks?.get(position).forEachNonNull { subtitleTrack ->
                    playerRef?.get()?.let { player ->
                        player.subtitleTrack = subtitleTrack
                    }
                }
            }
        } else {
            // Show nothing selected
            holder.view.isSelected = false
            holder.view.findViewById<TextView>(R.id.text)!!.text = ""
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.settings_text_view, parent, false) as LinearLayout
        return OptionViewHolder(view)
    }

    private fun setTracks(tracks: Array<SubtitleTrack>?) {
        this.tracks = tracks
        // The listener is told on every change, including when the list is cleared to null.
        getListener()?.onAttached()
        notifyDataSetChanged()
    }

    private fun setSelectedTrack(track: SubtitleTrack?) {
        selectedTrack = track
        notifyDataSetChanged()
    }

    override fun onSubtitleTracksUpdated(player: MoviPlayer, subtitleTracks: Array<SubtitleTrack>) {
        // The player's tracks never include "Off", so it is prepended at index 0; two real tracks
        // give three rows.
        setTracks(arrayOf(offTrack) + subtitleTracks)
        setSelectedTrack(player.subtitleTrack)
    }

    override fun subscribedTo(player: MoviPlayer) {
        playerRef = WeakReference(player)
        setTracks(arrayOf(offTrack) + player.subtitleTracks)
        setSelectedTrack(player.subtitleTrack)
    }

    override fun unsubscribedFrom(player: MoviPlayer) {
        playerRef = null
        setTracks(null)
        setSelectedTrack(null)
    }

    /**
     * While subscribed, one row is always "Off", so at least one real track is needed to offer a
     * choice.
     */
    override fun hasChoices() = itemCount > 1

    companion object {
        /**
         * One "Off" instance shared by all adapters; its ID is -1.
         */
        private val offTrack = SubtitleTrack().apply {
            iD = -1
            name = "Off"
        }
    }
}
