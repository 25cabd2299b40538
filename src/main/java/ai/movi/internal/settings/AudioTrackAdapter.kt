/*
 * Lists a player's audio tracks as selectable rows in a settings RecyclerView, and switches the
 * player's audio track when a row is tapped. Subscribing to a player takes its current tracks and
 * selected track, track updates from the player refresh both, and unsubscribing clears them. Each
 * change of the track list tells the module callback and then redraws the whole list.
 */
package ai.movi.internal.settings

import ai.movi.AudioTrack
import ai.movi.MoviPlayer
import ai.movi.MoviPlayerTrackListener
import ai.movi.internal.utils.forEachNonNull
import ai.movi.movitech.R
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import java.lang.ref.WeakReference

internal class AudioTrackAdapter : OptionAdapter(), MoviPlayerTrackListener {

    /**
     * Weak, so the adapter does not keep the player alive; it is null while unsubscribed, and then
     * taps change only the highlight.
     */
    private var playerRef: WeakReference<MoviPlayer>? = null

    private var tracks: Array<AudioTrack>? = null
    private var selectedTrack: AudioTrack? = null

    companion object {}

    override fun getItemCount(): Int = tracks?.size ?: 0

    override fun onAudioTracksUpdated(player: MoviPlayer, audioTracks: Array<AudioTrack>) {

        setTracks(audioTracks)
        setSelectedTrack(player.audioTrack)
    }

    override fun subscribedTo(player: MoviPlayer) {

        playerRef = WeakReference(player)

        setTracks(player.audioTracks)
        setSelectedTrack(player.audioTrack)
    }

    override fun unsubscribedFrom(player: MoviPlayer) {

        playerRef = null

        setTracks(null)
        setSelectedTrack(null)
    }

    /**
     * A single track offers nothing to pick, so this is false for zero or one track.
     */
    override fun hasChoices(): Boolean = itemCount > 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {

        return OptionViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.settings_text_view, parent, false) as LinearLayout
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {

        val track = tracks?.get(position)

        if (track != null) {

            // With one track the row is always highlighted, and an empty name shows as "Default".
            // With several tracks, names show as they are and the highlight follows selectedTrack.
            if (itemCount == 1) {

                holder.view.isSelected = true

                if (track.name.isEmpty())
                    holder.view.findViewById<TextView>(R.id.text)!!.text = "Default"
                else
                    holder.view.findViewById<TextView>(R.id.text)!!.text = track.name

            } else {

                // Rows are matched to the selection by iD.
                holder.view.isSelected = track.iD == selectedTrack?.iD
                holder.view.findViewById<TextView>(R.id.text)!!.text = track.name
            }

            // The local selection is set first so the highlight redraws. The player then gets the
            // track through the weak reference; if the player is gone, nothing else happens.
            holder.itemView.setOnClickListener {

                setSelectedTrack(track)

                tracks?.get(position) forEachNonNull { audioTrack ->

                    playerRef?.get()?.audioTrack = audioTrack
                }
            }

        } else {

            // Reached only when tracks is null, and the row is left blank and unhighlighted.
            holder.view.isSelected = false
            holder.view.findViewById<TextView>(R.id.text)!!.text = ""
        }
    }

    private fun setTracks(audioTracks: Array<AudioTrack>?) {

        tracks = audioTracks

        // Runs before the redraw on subscribe, on update and on unsubscribe alike, but only if a
        // callback has been set.
        getListener()?.onAttached()

        notifyDataSetChanged()
    }

    private fun setSelectedTrack(track: AudioTrack?) {

        selectedTrack = track
        notifyDataSetChanged()
    }
}
