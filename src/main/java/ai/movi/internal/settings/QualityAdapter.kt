/*
 * Lists playback qualities as selectable rows and sets the player's playbackQuality when a row is
 * tapped. The list starts with only AUTO. Once subscribed, the adapter registers as a playback
 * listener, so stream-count changes resize the list. The selection is kept locally, starts at
 * AUTO, and each change redraws the whole list.
 */
package ai.movi.internal.settings

import ai.movi.MoviPlayer
import ai.movi.Quality
import ai.movi.internal.PlayerEventListener
import ai.movi.internal.utils.forEachNonNull
import ai.movi.movitech.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import java.lang.ref.WeakReference

internal class QualityAdapter : OptionAdapter(), PlayerEventListener {

    private var playerRef: WeakReference<MoviPlayer>? = null

    private var qualities = arrayOf(Quality.AUTO)
    private var selectedQuality: Quality = Quality.AUTO

    override fun getItemCount(): Int {
        return qualities.size
    }

    /**
     * For example, 3 streams give every Quality value, while 1 or 0 streams give only AUTO.
     */
    override fun onNoOfStreamsAvailableChanged(player: MoviPlayer, noOfStreams: Int) {

        if (noOfStreams > 1)
            setQualities(Quality.values())
        else
            setQualities(arrayOf(Quality.AUTO))
    }

    override fun subscribedTo(player: MoviPlayer) {

        playerRef = WeakReference(player)

        // This is paired with removePlaybackListener in unsubscribedFrom, so a subscribe must be
        // followed by an unsubscribe to stop the callbacks.
        player.addPlaybackListener(this)
    }

    override fun unsubscribedFrom(player: MoviPlayer) {

        player.removePlaybackListener(this)

        playerRef = null
    }

    /**
     * This is true even when only AUTO is listed.
     */
    override fun hasChoices() = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {

        return OptionViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.settings_text_view, parent, false) as LinearLayout
        )
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {

        val quality = qualities[position]

        holder.view.isSelected = quality == selectedQuality
        // The row label is the enum value's toString.
        holder.view.findViewById<TextView>(R.id.text)!!.text = quality.toString()

        // The highlight is updated first, and then the player gets the quality through the weak
        // reference. If the player is gone or unsubscribed, only the highlight changes.
        holder.itemView.setOnClickListener {

            setSelectedQuality(quality)

            qualities[position] forEachNonNull { quality ->

                playerRef?.get()?.playbackQuality = quality
            }
        }
    }

    private fun setQualities(qualities: Array<Quality>) {

        this.qualities = qualities
        @Suppress("NotifyDataSetChanged")
        notifyDataSetChanged()
    }

    private fun setSelectedQuality(quality: Quality) {

        this.selectedQuality = quality
        @Suppress("NotifyDataSetChanged")
        notifyDataSetChanged()
    }
}
