package ai.movi.ui.slotmachine

import ai.movi.Media

import android.view.ViewGroup

/**
 * Every method has an empty default, so implementers override only what they need. It is held
 * weakly, so the caller must keep a strong reference.
 */
interface SlotMachineListener {
    /**
     * Called when a new [SlotMachineViewHolder] is created for this [SlotMachineView].
     */
    fun onCreateViewHolder(viewHolder: SlotMachineViewHolder, parent: ViewGroup, viewType: Int) {}

    /**
     * Called when [SlotMachineViewHolder] is bound to [Media].
     */
    fun onBindViewHolder(viewHolder: SlotMachineViewHolder, position: Int, media: Media) {}

    /**
     * Called when the [SlotMachineView] has not enough data to display.
     */
    fun onNeedsMoreData() {}

    /**
     * Called when a [SlotMachineViewHolder] has been recycled.
     */
    fun onViewRecycled(viewHolder: SlotMachineViewHolder) {}

    /**
     * Called when the user has requested to play new media.
     */
    fun onRequestedPlay(media: Media, autoPlay: Boolean) {}
}
