/*
 * Shows one vertically paged item per Media, each page hosting a MoviPlayerView. The player view
 * settings are applied once when a page is created, and the player settings are applied again
 * every time a page is bound. The adapter holds only weak references to the pager and to
 * SlotMachineView's page-change callback. Through them it re-reports the current page after
 * binding and locks swiping while a remix plays. It remembers every holder it creates so that
 * release() can free them all.
 */
package ai.movi.ui.slotmachine

import ai.movi.AspectRatioMode
import ai.movi.Configuration.MoviPlayerSettings
import ai.movi.Configuration.MoviPlayerViewSettings
import ai.movi.FlipMode
import ai.movi.Media
import ai.movi.MixerMode
import ai.movi.MoviPlayer
import ai.movi.MoviPlayerPlaybackListener
import ai.movi.MoviPlayerView
import ai.movi.Quality
import ai.movi.RotationMode
import ai.movi.Time
import ai.movi.ZoomMode
import ai.movi.applyTo
import ai.movi.movitech.R

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback

import java.lang.ref.WeakReference

class SlotMachineAdapter constructor(
    weakPager : WeakReference<ViewPager2>,
    weakPageChangeListener: WeakReference<OnPageChangeCallback>)
    : RecyclerView.Adapter<SlotMachineViewHolder>(), MoviPlayerPlaybackListener {

    internal var adapterListener: WeakReference<SlotMachineListener>? = null
        set(value) {
            field = value
        }

    /**
     * Resolves the weak listener on each access, so it is null if no listener was set or it was
     * collected, and every listener call is then skipped.
     */
    private val listener get() = adapterListener?.get()

    /**
     * Initial value of playerSettings, which onBindViewHolder applies to each page's player on
     * every bind.
     */
    val defaultPlayerSettings =
        MoviPlayerSettings().apply {
            isAutoPlayEnabled = true
            isLooping = false
            volume = 1F
            aspectRatioMode = AspectRatioMode.DEFAULT_RATIO
            rotationMode = RotationMode.NONE
            flipMode = FlipMode.NONE
            zoomMode = ZoomMode.FIT
            posterZoomMode = ZoomMode.FIT
            playbackQuality = Quality.AUTO
            mixerMode = MixerMode.NONE
        }

    /**
     * Initial value of playerViewSettings, applied only in onCreateViewHolder, so later changes
     * reach only pages created afterwards.
     */
    val defaultPlayerViewSettings =
        MoviPlayerViewSettings().apply {
            isPlayButtonEnabled = false
            isTimelineEnabled = true
            isLoadingIndicatorEnabled = true
            isSettingsEnabled = true
            isPlaybackIndicatorsEnabled = true
            isPromptsEnabled = true
            isErrorViewEnabled = false
            isPlaybackHapticsEnabled = false
            isGestureHintsEnabled = false
            isMixerAudioEnabledByDefault = false
            isMixerAudioButtonVisible = false
            isMixerTextButtonVisible = false
            synchronisedFadeDelay = Time.seconds(5.0)
            accentColor = 0xFF50E3C2.toInt()
        }

    /**
     * Both are owned by SlotMachineView, and every use here tolerates them having been collected.
     */
    private val pagerRef : WeakReference<ViewPager2> = weakPager
    private val pageChangeCallbackRef : WeakReference<OnPageChangeCallback> = weakPageChangeListener


    var playerViewSettings: MoviPlayerViewSettings = defaultPlayerViewSettings
    var playerSettings: MoviPlayerSettings = defaultPlayerSettings
    
    /**
     * Replaced wholesale by swapMedias, and positions index straight into it, so item count and
     * binding always read the current list.
     */
    internal var data: List<Media> = emptyList()
    /**
     * Holds every holder ever created, including recycled ones, so that release() reaches all of
     * them.
     */
    private val viewHolders: MutableList<SlotMachineViewHolder> = mutableListOf()

    /**
     * A single layout is used for every item, and its resource id doubles as the view type that
     * onCreateViewHolder inflates.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.movi_slot_machine_item
    }

    override fun getItemCount(): Int {
        return data.size
    }

    internal fun swapMedias(medias: List<Media>) {
        data = medias
    }

    override fun onBindViewHolder(holder: SlotMachineViewHolder, position: Int) {
        // Falls back to -1 when the pager is gone, so the current-page check below never matches.
        val currentItem = pagerRef.get()?.currentItem ?: -1
        // Re-enables swiping on every bind, undoing a lock left by isPlayingRemix.
        pagerRef.get()?.isUserInputEnabled = true

        // The item layout must contain player_view, or the !! throws.
        val playerView = holder.pageItem.findViewById<MoviPlayerView>(R.id.player_view)!!

        playerSettings.applyTo(playerView.player)
        val media = data[position]
        holder.bind(media, position, currentItem, this)

        listener?.onBindViewHolder(holder, position, media)

        // Position 0 is excluded. For example, with the pager on item 3, rebinding page 3 posts
        // onPageSelected(3) to run after this bind returns.
        if (position != 0 && position == currentItem) {
            // The current page is bound without a scroll selecting it, so
            // report the selection explicitly.
            pagerRef.get()?.post {
                pageChangeCallbackRef.get()?.onPageSelected(position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlotMachineViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val layout = layoutInflater.inflate(viewType, parent, false)
        // Runs once per created page, before any media is bound.
        playerViewSettings.applyTo(layout.findViewById(R.id.player_view)!!)

        val viewHolder = SlotMachineViewHolder(layout)
        listener?.onCreateViewHolder(viewHolder, parent, viewType)

        // Kept so that release() can free this holder later.
        viewHolders.add(viewHolder)
        return viewHolder
    }

    override fun onViewRecycled(holder: SlotMachineViewHolder) {
        // Passes this adapter again, as bind did, so the holder can detach what it attached.
        holder.unbind(this)
        listener?.onViewRecycled(holder)
    }

    override fun isPlayingRemix(player: MoviPlayer, isPlayingRemix: Boolean) {
        // Swiping is locked while a remix plays and is unlocked here when it stops, or by the next
        // bind.
        pagerRef.get()?.isUserInputEnabled = !isPlayingRemix
    }

    /**
     * Releases each holder but leaves data and the holder list untouched.
     */
    internal fun release() {
        viewHolders.forEach { holder ->
            holder.release()
            Log.d("VideoPagerRelease", "")
        }
    }
}
